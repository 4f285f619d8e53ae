/*
 * Draws a pace gauge: a 270-degree ring that fills clockwise from its lower-left end in proportion
 * to a progress value, with a small dot at each end of the ring. setProgress clamps progress to
 * 0..1 and requests a redraw. onDraw paints the filled arc, the rest of the ring, the left dot,
 * and the right dot, which fills only at full progress. setupPaceGauge computes the ring and dot
 * geometry from the view width on every size change. All drawing shares one Paint whose style each
 * draw step sets and restores.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class PaceGaugeView extends View {

    /**
     * Shared by all draw calls; its resting style is STROKE, which drawOuterCircle relies on
     * because it never sets a style itself.
     */
    private Paint mPaint;

    private RectF mOuterCircleRect;
    private RectF mSmallCircleRectLeft;
    private RectF mSmallCircleRectRight;

    private float mOuterCircleStrokeWidth;
    private float mSmallCircleRadius;

    private int mFillColor;
    private int mDefaultColor;

    private float mProgress;

    public PaceGaugeView(Context context) {
        super(context);
        init();
    }

    public PaceGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaceGaugeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        mDefaultColor = getResources().getColor(R.color.MoovBlack_300);
        mFillColor = getResources().getColor(R.color.MoovYellow);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mSmallCircleRadius = ApplicationContextReference.getPixelsOfDp(6);
        mOuterCircleStrokeWidth = ApplicationContextReference.getPixelsOfDp(6);

        // Before the first layout the width is 0; onSizeChanged rebuilds the geometry once the
        // view has a real size.
        setupPaceGauge(getWidth(), getHeight());
    }

    private void setupPaceGauge(float fWidth, float fHeight) {
        float width = fWidth;

        final float PI = 3.14159275f;
        // Radius of the stroke's centre line, in from the edge by half the stroke: a width of 200
        // px with a 6 px stroke gives 97.
        final float fRadius = (width - mOuterCircleStrokeWidth) / 2;
        final float fCircumference = fRadius * PI;

        final Point ptCircleCenter = new Point((int) (width / 2.f), (int) (width / 2.f));

        float outerRadius = width - (mOuterCircleStrokeWidth / 2);
        // Inset by half the stroke so the stroke stays inside the view; with the numbers above the
        // rect is (3, 3, 197, 197), and both axes come from the width.
        mOuterCircleRect = new RectF(mOuterCircleStrokeWidth / 2, mOuterCircleStrokeWidth / 2, outerRadius, outerRadius);

        // Small circles sit at the arc ends, 45 degrees below the horizontal
        float SmallCircleCenterPosFromCenter = (float) (fRadius * Math.sin(Math.PI / 4.0));
        // With radius 97 the offset is 97 * sin 45° ≈ 68.6, which puts the left dot's centre at
        // about (31.4, 168.6) and the right one at (168.6, 168.6), both on the ring's centre line.
        mSmallCircleRectLeft = new RectF((ptCircleCenter.x - SmallCircleCenterPosFromCenter - mSmallCircleRadius),
                (ptCircleCenter.y + SmallCircleCenterPosFromCenter - mSmallCircleRadius),
                (ptCircleCenter.x - SmallCircleCenterPosFromCenter + mSmallCircleRadius),
                (ptCircleCenter.y + SmallCircleCenterPosFromCenter + mSmallCircleRadius));

        mSmallCircleRectRight = new RectF((ptCircleCenter.x + SmallCircleCenterPosFromCenter - mSmallCircleRadius),
                (ptCircleCenter.y + SmallCircleCenterPosFromCenter - mSmallCircleRadius),
                (ptCircleCenter.x + SmallCircleCenterPosFromCenter + mSmallCircleRadius),
                (ptCircleCenter.y + SmallCircleCenterPosFromCenter + mSmallCircleRadius));

        invalidate();
    }

    public void setProgress(float fProgress) {
        mProgress = pin(fProgress, 0.f, 1.f);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        setupPaceGauge(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawOuterCircle(canvas, mProgress);
        drawLeftCircle(canvas);
        drawRightCircle(canvas, mProgress >= 1.f);
    }

    private void drawOuterCircle(Canvas canvas, float progress) {
        final float fTotalCircleAngle = 270.f;
        // Android arcs run clockwise from 3 o'clock, so a start of 135 is lower left and 270
        // degrees later the ring ends at 45, lower right, where the dots sit; progress 0.5 sweeps
        // 135 degrees, up to the top.
        final float fSweepAngle = fTotalCircleAngle * progress;

        mPaint.setColor(mFillColor);
        mPaint.setStrokeWidth(mOuterCircleStrokeWidth);

        // draw fill arc, if progress is more than 0, draw it
        if (progress > 0) {
            canvas.drawArc(mOuterCircleRect, 135.f, fSweepAngle, false, mPaint);
        }

        mPaint.setColor(mDefaultColor);
        mPaint.setStrokeWidth(mOuterCircleStrokeWidth);
        // The unfilled remainder starts where the fill stops, so the two arcs always total 270
        // degrees.
        canvas.drawArc(mOuterCircleRect, 135.f + fSweepAngle, fTotalCircleAngle - fSweepAngle, false, mPaint);

    }

    private void drawLeftCircle(Canvas canvas) {
        mPaint.setColor(mFillColor);
        mPaint.setStrokeWidth(0.f);
        // Stroke width 0 draws a hairline; with FILL_AND_STROKE the dot becomes a solid disc in
        // the fill color.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(mSmallCircleRectLeft.left + mSmallCircleRadius,
                mSmallCircleRectLeft.top + mSmallCircleRadius, mSmallCircleRadius, mPaint);

        // Restores the STROKE style that drawOuterCircle expects on the next frame.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void drawRightCircle(Canvas canvas, boolean bFill) {
        mPaint.setStrokeWidth(0.f);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // draw fill
        mPaint.setColor(ApplicationContextReference.getColor(R.color.MoovWhite));
        // The white disc is drawn first, so when not full the right dot shows white inside a
        // hairline outline of the default color, covering the ring end beneath it.
        canvas.drawCircle(mSmallCircleRectRight.left + mSmallCircleRadius,
                mSmallCircleRectRight.top + mSmallCircleRadius, mSmallCircleRadius, mPaint);

        // draw circle
        mPaint.setStyle(bFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        mPaint.setColor(bFill ? mFillColor : mDefaultColor);
        canvas.drawCircle(mSmallCircleRectRight.left + mSmallCircleRadius,
                mSmallCircleRectRight.top + mSmallCircleRadius, mSmallCircleRadius, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Clamps into [fMin, fMax]: 1.3 gives 1, -0.2 gives 0.
     */
    private float pin(float fVal, float fMin, float fMax) {
        float fRet = fVal;
        if (fVal < fMin) {
            fRet = fMin;
        } else {
            if (fVal > fMax) {
                fRet = fMax;
            }
        }

        return fRet;
    }
}
