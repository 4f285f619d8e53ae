/*
 * Draws a white dashed circle outline and rotates it around its centre with a view animation that
 * is started at construction. The dash length, gap and stroke width all derive from 4dp.
 */
package cc.moov.swimming.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class RotatingDashedCircle extends View {
    private Paint mPaint;

    public RotatingDashedCircle(Context context) {
        super(context);
        setup();
    }

    public RotatingDashedCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public RotatingDashedCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.MoovWhite));
        float dashLength = ApplicationContextReference.getPixelsOfDp(4);
        // Dashes and gaps are both 4dp long, with a dash phase of 1; the stroke is half a dash
        // wide.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength},1));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashLength/2f);
        RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(32000);
        // REVERSE with INFINITE repeats turns the circle 360 degrees one way over 32 s, then back,
        // and keeps alternating.
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        startAnimation(rotateAnimation);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth()/2;
        int centerY = getHeight()/2;
        // The radius is half the height minus half the stroke, so the stroke stays inside the top
        // and bottom edges; for example, height 100 and stroke 2 give radius 49. The width is not
        // used for the radius.
        canvas.drawCircle(centerX,centerY,(float)centerY-(mPaint.getStrokeWidth()/2f),mPaint);
    }
}
