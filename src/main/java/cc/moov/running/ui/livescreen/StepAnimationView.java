/*
 * Draws a vertical column of yellow rectangles, tilted 80 degrees about the x axis with a Camera
 * so they recede in perspective like steps. setPhase shifts where the column starts and redraws
 * only when the change is larger than 0.005, so callers can feed it continuously. All sizes scale
 * from the view height divided by 29.5.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class StepAnimationView extends View
{
    private Paint mPaint;
    private int mGrayColor;
    private int mYellowColor;
    private Camera mCamera;
    private Matrix mMatrix;
    private float mPhase;

    public StepAnimationView(Context context)
    {
        super(context);
        init(null, 0);
    }

    public StepAnimationView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        init(attrs, 0);
    }

    public StepAnimationView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setPhase( float phase )
    {
        if( Math.abs(phase - mPhase) > 0.005 )
        {
            mPhase = phase;
            invalidate();
        }
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        mGrayColor = this.getResources().getColor(R.color.MoovBlack_300);
        mYellowColor = this.getResources().getColor(R.color.MoovYellow);

        mPaint = new Paint();
        mPaint.setStyle( Paint.Style.FILL );
        mPaint.setColor( mYellowColor );

        mCamera = new Camera();
        mMatrix = new Matrix();
        // Starting phase used before any setPhase call.
        mPhase = 0.30f;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
       // Example: a height of 59 px gives a unit of 2 px, so steps are 8 wide, 10 tall and 16
       // apart.
       final float mH = ((float)getHeight())/29.5f;

        float stepWidth = 4*mH;
        float stepHeight = 5*mH;
        float stepGap = 8*mH;


        // Tilt the canvas around its center to give the steps perspective
        mCamera.save();
        mCamera.rotate( 80, 0, 0 );
        mCamera.getMatrix( mMatrix );

        // The translations before and after the rotation make it pivot on the view centre instead
        // of the top-left corner.
        mMatrix.preTranslate( -getWidth()/2, -getHeight()/2 );
        mMatrix.postTranslate( getWidth()/2, getHeight()/2 );

        canvas.concat( mMatrix );

        super.onDraw( canvas );

        // mid holds the width and W the height; each step is centred horizontally.
        float mid = getWidth();
        float W = getHeight();

        // With phase 0.3 the first step starts 2.2 gaps above the top, and drawing continues until
        // y reaches twice the height.
        for (float y = (-stepGap*(2.5f-mPhase)); y < W*2; y+= stepGap)
        {
            canvas.drawRect( mid/2 - stepWidth/2, y, mid/2 + stepWidth/2, y + stepHeight, mPaint );
        }

        // Pairs with save above, so the camera is back in its untilted state for the next frame.
        mCamera.restore();
    }
}
