/*
 * Draws a filled, anti-aliased triangle whose tip is at the middle of the left edge and whose base
 * covers the whole right edge, in whatever color setColor last applied. The path is rebuilt from
 * the current size on every draw, so the shape follows any resize.
 */
package cc.moov.bodyweight.ui.hr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

public class ArrowView extends View {
    private Paint mPaint;
    private Path mPath;
    private int mCurrentColor;

    public ArrowView(Context context) {
        super(context);
        init();
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ButterKnife.bind(this);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mPath = new Path();
    }

    /**
     * mCurrentColor starts at 0, so a first call with 0 is skipped and the paint keeps its default
     * color. Any other changed value updates the paint and requests a redraw.
     */
    public void setColor(int color) {
        if (mCurrentColor != color) {
            mPaint.setColor(color);
            mCurrentColor = color;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        // Reset clears the previous draw's points. For an 8 by 40 view the points are (0,20),
        // (8,0) and (8,40).
        mPath.reset();
        mPath.moveTo(0, h / 2);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h);
        mPath.lineTo(0, h / 2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
