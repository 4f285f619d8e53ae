package cc.moov.main.programoverview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The slanted edge below a banner: a filled triangle along the bottom of the view, its full height
 * at the right edge scaled by the right height percentage. At 1 the slant runs from the
 * bottom-left corner to the top-right one; at 0 nothing is drawn.
 */
public class AngledTriangleView extends View {
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private float mRightHeightPercentage = 1f;

    public AngledTriangleView(Context context) {
        super(context);
        init();
    }

    public AngledTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AngledTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The page background below the banner, until setColor says otherwise.
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * 0 to 1, the share of the view's height the triangle covers at its right edge.
     */
    public void setRightHeightPercentage(float percentage) {
        if (percentage != mRightHeightPercentage) {
            mRightHeightPercentage = percentage;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        mPath.reset();
        mPath.moveTo(0, h);
        mPath.lineTo(w, h - h * mRightHeightPercentage);
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
