/*
 * Draws a centred row of dots, one per page, with the current page's dot in the active colour and
 * the rest in the inactive colour. onMeasure records the spec sizes. onDraw lays out the row only
 * once the page count and both sizes are positive. The setters for page count and current page
 * request a redraw.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class PageIndicator extends View {

    /**
     * Both sizes are in dp and are scaled by screen density when drawn.
     */
    public static final int DOT_RADIUS = 3;
    public static final int DOT_GAP = 6;
    protected Paint mPaint = new Paint() {{
        setAntiAlias(true);
        setFilterBitmap(true);
    } };

    /**
     * These hold colour resource IDs, not colour values, because onDraw resolves them, so the
     * colour setters must be given IDs. Those setters also do not request a redraw.
     */
    protected int mActiveColor = R.color.MoovBlack_500;
    protected int mInactiveColor = R.color.MoovBlack_200;
    protected int mPageNumber = 0;
    protected int mCurrentPage = 0;
    protected float mWidth = 0;
    protected float mHeight = 0;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActiveColor(int activeColor) {
        mActiveColor = activeColor;
    }

    public void setInactiveColor(int inactiveColor) {
        mInactiveColor = inactiveColor;
    }

    public int getInactiveColor() {
        return mInactiveColor;
    }

    public int getActiveColor() {
        return mActiveColor;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPageNumber > 0 && mWidth > 0 && mHeight > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            float density = getResources().getDisplayMetrics().density;
            int diameter = DOT_RADIUS*2;
            // The start x centres n dots plus n-1 gaps. With 3 pages, density 2 and a width of 200
            // px, the row is (18+12)*2 = 60 px wide, so x = 70 and the dot centres fall at 76, 100
            // and 124.
            float x = (mWidth - (mPageNumber * diameter + (mPageNumber - 1) * DOT_GAP) * density) / 2;

            for (int i = 0; i < mPageNumber; i++) {
                // A current page outside 0..n-1 leaves every dot inactive.
                mPaint.setColor(getResources().getColor(i == mCurrentPage ? mActiveColor : mInactiveColor));
                canvas.drawCircle(x + DOT_RADIUS * density, mHeight / 2, DOT_RADIUS * density, mPaint);
                x += (diameter + DOT_GAP) * density;
            }
        }
    }

    @Override
    protected void onMeasure(int width, int height) {
        // The spec sizes are stored as given, before super settles the measured size, so with
        // AT_MOST or UNSPECIFIED specs they can differ from getWidth and getHeight.
        mWidth = MeasureSpec.getSize(width);
        mHeight = MeasureSpec.getSize(height);
        super.onMeasure(width, height);
    }
}
