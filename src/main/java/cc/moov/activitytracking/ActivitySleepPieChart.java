/*
 * Draws a pie split into two wedges that both start at the top (−90°). setSleepTimes turns the
 * minutes into a light fraction and requests a redraw. Until it is called the fraction is 0, so
 * the whole circle takes one colour.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class ActivitySleepPieChart extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF mRectF = new RectF();

    private float mLightPercentage;

    public ActivitySleepPieChart(Context context) {
        super(context);
    }

    public ActivitySleepPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivitySleepPieChart(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSleepTimes(int light_minutes, int deep_minutes) {
        // For example, 90 light and 270 deep minutes give 0.25.
        mLightPercentage = (float)light_minutes / (light_minutes + deep_minutes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval fills the view bounds, so a non-square view draws an ellipse.
        mRectF.set(0, 0, getWidth(), getHeight());

        float restFullRate = 1 - mLightPercentage;
        float startArc     = -90;
        // With a light fraction of 0.25, one wedge sweeps 270° clockwise and the other sweeps −90°
        // counter-clockwise from the same start. Together they cover the full circle.
        float arcLenRest   = 360 * restFullRate;
        float arcLenFull   = arcLenRest - 360;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.MoovActivity));

        canvas.drawArc(mRectF, startArc, arcLenRest, true, mPaint);

        mPaint.setColor(getResources().getColor(R.color.MoovBlue));

        canvas.drawArc(mRectF, startArc, arcLenFull, true, mPaint);
    }
}
