/*
 * Fills a shape with the background colour. onDraw builds the shape as a path of four quarter
 * arcs, one per corner, joined by straight edges. init reads the radii from a styleable, with one
 * shared radius as the default for each corner, and setCornerRadius can replace them.
 * setBackgroundColor is overridden to colour the paint rather than the view's own background, so
 * the fill follows the rounded path.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

/**
 * A filled view whose four corners can each have their own radius
 */
public class SelectableRoundedView extends View {

    private Paint mPaint;
    private RectF mRect;
    private Path mPath;
    /**
     * Radii are in pixels.
     */
    private int mLeftTopCornerRadius, mRightTopCornerRadius, mLeftBottomCornerRadius, mRightBottomCornerRadius;
    private int mBackgroundColor;

    public SelectableRoundedView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SelectableRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SelectableRoundedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mPath = new Path();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mRect = new RectF();

        // attrs is null for the one-argument constructor, and then every value falls back to its
        // default.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);

        // Index 7 holds the shared radius, 0 if absent. Indexes 5, 9, 4 and 8 override it for each
        // corner.
        final int radius = a.getDimensionPixelSize(7, 0);
        mLeftTopCornerRadius = a.getDimensionPixelSize(5, radius);
        mRightTopCornerRadius = a.getDimensionPixelSize(9, radius);
        mLeftBottomCornerRadius = a.getDimensionPixelSize(4, radius);
        mRightBottomCornerRadius = a.getDimensionPixelSize(8, radius);

        mBackgroundColor = a.getColor(1, 0x00000000);
        // This call reaches the override below, which uses mPaint, so the paint must be created
        // before this line. The default colour is fully transparent.
        setBackgroundColor(mBackgroundColor);

        a.recycle();
    }

    /**
     * The arguments run clockwise from the top left, which differs from the field declaration
     * order.
     */
    public void setCornerRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        mLeftTopCornerRadius = leftTop;
        mRightTopCornerRadius = rightTop;
        mRightBottomCornerRadius = rightBottom;
        mLeftBottomCornerRadius = leftBottom;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int background) {
        mBackgroundColor = background;
        mPaint.setColor(mBackgroundColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        mPath.reset();
        // Each corner rect is a 2r by 2r square in its corner, and arcTo joins each arc to the
        // previous one with a straight line. For w = 100, h = 40 and r = 10, the top-left arc
        // sweeps from 180° inside (0,0,20,20) and the top-right arc from 270° inside
        // (80,0,100,20).
        mRect.set(0, 0, 2 * mLeftTopCornerRadius, 2 * mLeftTopCornerRadius);
        mPath.arcTo(mRect, 180f, 90f);
        mRect.set(w - 2 * mRightTopCornerRadius, 0, w, 2 * mRightTopCornerRadius);
        mPath.arcTo(mRect, 270f, 90f);
        mRect.set(w - 2 * mRightBottomCornerRadius, h - 2 * mRightBottomCornerRadius, w, h);
        mPath.arcTo(mRect, 0f, 90f);
        mRect.set(0, h - 2 * mLeftBottomCornerRadius, 2 * mLeftBottomCornerRadius, h);
        mPath.arcTo(mRect, 90f, 90f);
        // close adds the left edge, from the last arc back to the first.
        mPath.close();

        canvas.drawPath(mPath, mPaint);
    }
}
