/*
 * Draws a dashed vertical line whose horizontal position marks an average lap time, on a scale
 * where the view's full width equals a maximum time; each setter stores its value and requests a
 * redraw.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class LapAverageLineView extends View {

    private float m1dp;

    private Paint mPaint;
    private float mMaxTime, mAverageTime;

    public LapAverageLineView(Context context) {
        super(context);

        init();
    }

    public LapAverageLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LapAverageLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        m1dp = getResources().getDimension(R.dimen.dp_1);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(m1dp);
        mPaint.setColor(getResources().getColor(R.color.MoovBlack));
    }

    public void setMaxTime(float maxTime) {
        mMaxTime = maxTime;

        invalidate();
    }

    public void setAverageTime(float averageTime) {
        mAverageTime = averageTime;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both times are nonzero, which also avoids dividing by a zero
        // maximum.
        if (mMaxTime == 0 || mAverageTime == 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // For example, width 300 px, average 40 s and maximum 120 s put the line at x = 100.
        float x = width * mAverageTime / mMaxTime;
        float dy = height;

        // Dashes are 1dp long and start every 3dp; because y is an int, the step is truncated to
        // whole pixels.
        for (int y = 0; y < dy; y += 3 * m1dp) {
            canvas.drawLine(x, y, x, y + m1dp, mPaint);
        }
    }
}
