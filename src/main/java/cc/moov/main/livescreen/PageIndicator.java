/*
 * Draws one dot per page in a row, and the dots nearest a fractional current page are drawn larger
 * and more opaque. The current page is a float, so a position between two pages blends them.
 * Setting the page count or the position invalidates the view, and onDraw interpolates each dot's
 * size and alpha between the inactive and active values by its distance from that position.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class PageIndicator extends View {
    /**
     * Active dots are 8dp across, inactive dots 4dp, and dot centers sit 10dp apart, each
     * converted to pixels once per instance.
     */
    private final int ACTIVE_SIZE = ApplicationContextReference.getPixelsOfDp(8);
    private final int INACTIVE_SIZE = ApplicationContextReference.getPixelsOfDp(4);
    private final int DISTANCE_BETWEEN_ITEM = ApplicationContextReference.getPixelsOfDp(10);

    private int mTotalPages = 0;
    private float mCurrentPage = 0;
    private Paint mPaint;

    /**
     * Colors related variables
     */
    private int mColor;
    private int mActiveAlpha;
    private int mInactiveAlpha;


    public PageIndicator(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setup();
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setup();
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setup();
    }

    private void setup() {
        mColor = getResources().getColor(R.color.MoovWhite);

        // The active alpha is the white color's own alpha and the inactive alpha is that of the
        // disabled white. onDraw blends between these two bounds.
        mActiveAlpha = Color.alpha(mColor);
        mInactiveAlpha = Color.alpha(getResources().getColor(R.color.MoovWhite_Disabled));
    }

    public void setTotalPage(int number) {
        mTotalPages = number;
        invalidate();
    }
    public void setCurrentPage(float index) {
        mCurrentPage = index;
        invalidate();
    }
    public void setColor(int color) {
        // This does not invalidate, so the new color appears on the next redraw. The alpha bounds
        // read in setup still apply, because onDraw overrides the color's alpha.
        mColor = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The width spans the first dot's full size plus one spacing
        // for each further page, so three pages give 8 + 2 × 10 = 28dp, and the height is one
        // active dot. A count of zero or less gives width 0.
        setMeasuredDimension(mTotalPages > 0 ? ACTIVE_SIZE + (mTotalPages - 1) * DISTANCE_BETWEEN_ITEM : 0, ACTIVE_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);

        for (int i = 0; i < mTotalPages; i++) {
            float cx = ACTIVE_SIZE / 2 + i * DISTANCE_BETWEEN_ITEM;
            // The ratio is 1 at the current position and falls linearly to 0 one page away. With
            // current page 1.25, dot 1 gets 0.75 and a diameter of 4 + 4 × 0.75 = 7dp, dot 2 gets
            // 0.25 and 5dp, and dot 0 clamps to 0 and stays at 4dp.
            float diameterRatio = clamp(1.0f - Math.abs(i - mCurrentPage), 0.0f, 1.0f);
            float diameter = INACTIVE_SIZE + (ACTIVE_SIZE - INACTIVE_SIZE) * diameterRatio;

            // Calling setAlpha after setColor replaces the color's alpha with a value blended by
            // the same ratio that sets the dot's size.
            mPaint.setAlpha((int)(mInactiveAlpha + (mActiveAlpha - mInactiveAlpha) * diameterRatio));
            canvas.drawCircle(cx, cy, diameter / 2.0f, mPaint);
        }
    }

    private static float clamp(float x, float min, float max) {
        if (x < min) return min;
        if (x > max) return max;
        return x;
    }
}
