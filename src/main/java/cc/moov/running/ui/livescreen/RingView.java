/*
 * Draws three concentric black rings whose opacity follows an impact reading. The outer ring's
 * bounds come from the view size, inset by half its stroke, and each inner ring's bounds are inset
 * from the ring just outside it. This geometry is built at construction and rebuilt on every size
 * change. setImpactGaugeReading maps the reading to one alpha per ring over that ring's own range
 * and invalidates. onDraw then strokes each ring as a full-circle arc at its alpha.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class RingView extends View
{
    /**
     * Radii in dp. Only their differences are used, to space the rings inward.
     */
    private static final float outerRingRadius = 224.0f;
    private static final float middleRingRadius = 192.0f;
    private static final float innerRingRadius = 152.0f;

    private static final float outerRingStroke = 4.0f;
    private static final float middleRingStroke = 8.0f;
    private static final float innerRingStroke = 12.0f;

    /**
     * Per-ring reading ranges: the inner ring fades in first, from 6 to 16, then the middle from
     * 12 to 18, and the outer last, from 16 to 20.
     */
    private static final float outerRingMin = 16.0f;
    private static final float middleRingMin = 12.0f;
    private static final float innerRingMin = 6.0f;

    private static final float outerRingMax = 20.0f;
    private static final float middleRingMax = 18.0f;
    private static final float innerRingMax = 16.0f;

    /**
     * Lowest alpha a ring can have, so a ring below its range stays faintly visible.
     */
    private static final float minAlpha = 0.2f;


    private RectF mOuterRingRect;
    private RectF mMiddleRingRect;
    private RectF mInnerRingRect;


    private Paint mPaint;
    private float mStrokeWidth = 0;
    private int mColor = 0;
    private float mInnerRingOpacity = 1.0f;
    private float mMiddleRingOpacity = 1.0f;
    private float mOuterRingOpacity = 1.0f;

    public RingView(Context context) {
        super(context);
        init();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        // In a constructor the view has not been laid out yet, so width and height are zero here
        // and the rects have no size until onSizeChanged rebuilds them.
        setupRingView(getWidth(), getHeight());
    }

    private void setupRingView(float w, float h)
    {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);


        mOuterRingRect = makeRectForOuterCircle();

        // Each inner ring is inset from the next outer one by half the radius difference
        mMiddleRingRect = new RectF(mOuterRingRect);
        // Outer to middle is 224 - 192 = 32 dp; its pixel value is halved with integer division
        // and used as the inset on each side.
        int outerToMiddle = (int) (outerRingRadius - middleRingRadius);
        int pixelsOuterToMiddle = ApplicationContextReference.getPixelsOfDp(outerToMiddle)/2;
        mMiddleRingRect.inset(pixelsOuterToMiddle, pixelsOuterToMiddle);

        mInnerRingRect = new RectF(mMiddleRingRect);
        // Middle to inner is 40 dp, so the inner rect moves in by half that in pixels.
        int middleToInner = (int) (middleRingRadius - innerRingRadius);
        int pixelsMiddleToInner = ApplicationContextReference.getPixelsOfDp(middleToInner)/2;
        mInnerRingRect.inset(pixelsMiddleToInner, pixelsMiddleToInner);

        invalidate();
    }


    private RectF makeRectForOuterCircle() {
        int outerStroke = ApplicationContextReference.getPixelsOfDp((int) outerRingStroke);
        // Insetting by half the stroke keeps the stroke, which is centred on the path, inside the
        // view. outerStroke/2 is integer division, so 13 px gives 6.
        float geometryLeft = outerStroke/2;
        float geometryTop = outerStroke/2;
        float geometryRight = getWidth() - outerStroke/2;
        float geometryBottom = getHeight() - outerStroke/2;
        return new RectF(geometryLeft,
                         geometryTop,
                         geometryRight,
                         geometryBottom);
    }


    /**
     * Example: a reading of 14 gives inner 0.2 + 0.8*0.8 = 0.84, middle 0.2 + 0.8*(2/6) ≈ 0.47,
     * and outer 0.2, because 14 is below the outer range.
     */
    public void setImpactGaugeReading(float impactG) {
        float innerRingOpacity = calculateOpacityFromImpact(impactG, innerRingMin, innerRingMax);
        float middleRingOpacity = calculateOpacityFromImpact(impactG, middleRingMin, middleRingMax);
        float outerRingOpacity = calculateOpacityFromImpact(impactG, outerRingMin, outerRingMax);

        mInnerRingOpacity = innerRingOpacity;
        mMiddleRingOpacity = middleRingOpacity;
        mOuterRingOpacity = outerRingOpacity;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        setupRingView(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Rings are drawn inner first, so the outer ring is painted last.
        drawRing(canvas, mInnerRingRect, innerRingStroke, getResources().getColor(R.color.MoovBlack), mInnerRingOpacity);
        drawRing(canvas, mMiddleRingRect, middleRingStroke, getResources().getColor(R.color.MoovBlack), mMiddleRingOpacity);
        drawRing(canvas, mOuterRingRect, outerRingStroke, getResources().getColor(R.color.MoovBlack), mOuterRingOpacity);
    }

    private void drawRing(Canvas canvas, RectF ringGeometry, float strokeWidth, int color, float alpha) {
        // One paint is shared by all rings, so width, colour and alpha are all set before each
        // draw. The stroke in dp is truncated to int before conversion.
        mPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp((int) strokeWidth));
        mPaint.setColor(color);
        // An alpha of 0.2 to 1.0 maps to 51 to 255.
        int integerAlpha = (int) (255 * alpha);
        mPaint.setAlpha(integerAlpha);

        // Sweeping 360 degrees without linking to the centre draws a closed ring, with the rect as
        // its bounding box.
        canvas.drawArc(ringGeometry,
                       0.0f,
                       360.0f,
                       false,
                       mPaint);
    }

    private float calculateOpacityFromImpact(float actualReading,
                                             float minimumReading,
                                             float maximumReading) {
        // Fraction of the way through the range. It can be below 0 or above 1 until it is pinned.
        float percentage = (actualReading - minimumReading) / (maximumReading - minimumReading);
        return minAlpha + (1.0f - minAlpha)*std_pin(percentage, 0.0f, 1.0f);
    }

    /**
     * Clamps value into [lowBound, highBound], checking the low bound first.
     */
    private float std_pin(float value,
                          float lowBound,
                          float highBound) {
        if (value < lowBound) {
            return lowBound;
        } else if (value > highBound) {
            return highBound;
        } else {
            return value;
        }
    }
}
