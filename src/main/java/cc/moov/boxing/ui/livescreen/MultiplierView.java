/*
 * Shows the current multiplier as centred text such as "3x" inside a 48dp circular progress ring.
 * When the maximum multiplier is reached, it also draws a blue disc with a white outer glow.
 * Callers push state through setProgress, setMultiplier and setIsMaxMultiplier, each of which can
 * invalidate the view. onDraw paints the glow and ring, then hands over to TextView so the text is
 * drawn on top.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.MoovStyleSpan;
import cc.moov.sharedlib.common.Truss;

public class MultiplierView extends TextView
{

    public MultiplierView(final Context context)
    {
        super(context);
        init();
    }

    public MultiplierView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MultiplierView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint mFillPaint;
    private Paint mEmptyPaint;
    private Paint mGlowCenterPaint;
    private Paint mGlowPaint;
    private float mProgress;
    private RectF mRectF;
    /**
     * 48dp diameter of the ring and glow, independent of the view's measured size.
     */
    private float mSize;
    private boolean mIsMaxMultiplier;
    private int mMultiplier;
    private MoovStyleSpan mNumberSpan;
    private MoovStyleSpan mXSpan;

    private void init()
    {
        // software layer so the BlurMaskFilter glow is rendered
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.STROKE);
        // Both ring paints use the same width, and onDraw reads it back as the thickness for its
        // inset and the glow disc.
        mFillPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().scaledDensity);
        mFillPaint.setColor(getResources().getColor(R.color.MoovWhite));
        mFillPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setAntiAlias(true);

        mEmptyPaint = new Paint();
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().scaledDensity);
        mEmptyPaint.setColor(getResources().getColor(R.color.MoovWhite_400));
        mEmptyPaint.setAntiAlias(true);

        mGlowCenterPaint = new Paint();
        mGlowCenterPaint.setStyle(Paint.Style.FILL);
        mGlowCenterPaint.setColor(Color.rgb(100, 181, 246));
        mGlowCenterPaint.setAntiAlias(true);

        mGlowPaint = new Paint();
        mGlowPaint.setStyle(Paint.Style.FILL);
        mGlowPaint.setColor(getResources().getColor(R.color.MoovWhite));
        mGlowPaint.setAntiAlias(true);
        // The OUTER blur draws only the halo outside the circle, leaving its inside to the blue
        // disc beneath.
        mGlowPaint.setMaskFilter(new BlurMaskFilter(6 * getResources().getDisplayMetrics().density, BlurMaskFilter.Blur.OUTER));

        mNumberSpan = new MoovStyleSpan(R.style.Text_Headline);
        mXSpan = new MoovStyleSpan(R.style.Text_Title);

        mRectF = new RectF();
        mSize = 48 * getResources().getDisplayMetrics().density;

        // Needed because onDraw adds custom drawing beyond the text.
        setWillNotDraw(false);
        setTextColor(getResources().getColor(R.color.MoovWhite));
        setGravity(Gravity.CENTER);
    }

    /**
     * Values above 1 are clamped to 1, and a redraw is requested only when the stored value
     * actually changes.
     */
    public void setProgress(float progress)
    {
        if(progress > 1.0f)
        {
            progress = 1.0f;
        }

        if(progress != mProgress)
        {
            mProgress = progress;
            invalidate();
        }
    }

    /**
     * The spanned text is rebuilt only when the number changes, with the digits in headline style
     * and the "x" in title style, but a redraw is requested on every call.
     */
    public void setMultiplier(int multiplier)
    {
        if(multiplier != mMultiplier)
        {
            mMultiplier = multiplier;
            setText(new Truss()
                    .pushSpan(mNumberSpan)
                    .append(String.format("%d", multiplier))
                    .popSpan()
                    .pushSpan(mXSpan)
                    .append('x')
                    .popSpan()
                    .build());

        }

        invalidate();
    }

    public void setIsMaxMultiplier(boolean isMaxMultiplier)
    {
        if(isMaxMultiplier != mIsMaxMultiplier)
        {
            mIsMaxMultiplier = isMaxMultiplier;
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        // These hold the full width and height; they are halved below to find the centre.
        int centerX = getWidth();
        int centerY = getHeight();

        float thickness = mFillPaint.getStrokeWidth();

        if(mIsMaxMultiplier)
        {
            // The blue disc is shrunk by one stroke width so it sits inside the ring, and the
            // blurred white circle at full size glows outward from the ring's edge.
            canvas.drawCircle(centerX / 2, centerY / 2, (mSize / 2f) - thickness, mGlowCenterPaint);
            canvas.drawCircle(centerX / 2, centerY / 2, mSize / 2f, mGlowPaint);
        }

        mRectF.set(centerX / 2 - mSize / 2f, centerY / 2 - mSize / 2f, centerX / 2 + mSize / 2f, centerY / 2 + mSize / 2f);
        // The square is inset by half the stroke so the stroked ring stays inside the 48dp bounds.
        mRectF.inset(thickness / 2f, thickness / 2f);

        // Arcs start at 12 o'clock and sweep clockwise. At progress 0.25, the filled arc covers
        // -90° to 0° and the empty arc starts at 0° and sweeps 270°, so together they make one
        // full circle.
        float startAngle = -90;
        if(mProgress < 1.0f)
        {
            canvas.drawArc(mRectF, startAngle + (mProgress * 360f), (1 - mProgress) * 360f, false, mEmptyPaint);
        }
        if(mProgress > 0.0f)
        {
            canvas.drawArc(mRectF, startAngle, mProgress * 360f, false, mFillPaint);
        }

        // Called last so the multiplier text is drawn over the ring.
        super.onDraw(canvas);
    }
}
