/*
 * Draws a horizontal progress bar as round-capped lines whose stroke is as thick as the view is
 * tall. The filled part uses mPaint and the remainder uses mEmptyPaint. Every setter requests a
 * redraw.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {

    private Paint mPaint;
    private Paint mEmptyPaint;
    private float mPercentage;

    public ProgressBar(Context context){
        super(context);
        init();
    }

    public ProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mEmptyPaint = new Paint();
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeCap(Paint.Cap.ROUND);
        mEmptyPaint.setAntiAlias(true);
    }

    public void setColor(int color){
        mPaint.setColor(color);
        invalidate();
    }

    public void setEmptyColor(int color){
        mEmptyPaint.setColor(color);
        invalidate();
    }

    /**
     * Clamps the input: values below 0.01 become 0 and values of 1 or more become 1. For example,
     * 0.005 gives 0 and 1.2 gives 1.
     */
    public void setPercentage(float percentage){
        if (percentage < 0.01f) {
            mPercentage = 0;
        } else if (percentage >= 1.0f) {
            mPercentage = 1.0f;
        } else {
            mPercentage = percentage;
        }
        invalidate();
    }

    public float getPercentage() {
        return mPercentage;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        float origin = height/2;

        // Both ends are inset by half the height so that the round caps, whose radius is half the
        // stroke, stay inside the view. With width 200 and height 10 the line runs from 5 to 195,
        // and 50% lands at 100.
        float startX = height/2;
        float endX = width - height/2;
        float percentageX = startX + (endX - startX)*mPercentage;

        float startY = origin;
        float endY = origin;
        float percentageY = origin;

        mPaint.setStrokeWidth(height);
        mEmptyPaint.setStrokeWidth(height);

        // At 0 only the empty track is drawn, and at 1 only the filled line. In between, the two
        // lines meet at percentageX.
        if (mPercentage < 1.0f) {
            canvas.drawLine(percentageX, percentageY, endX, endY, mEmptyPaint);
        }
        if (mPercentage >= 0.01) {
            canvas.drawLine(startX, startY, percentageX, percentageY, mPaint);
        }
    }
}
