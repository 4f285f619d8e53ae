/*
 * Draws a gauge of two concentric arcs that open at the bottom and end mDrop below their center.
 * The outer arc is blue from its left end up to the point for the fastest time and grey beyond it.
 * The inner arc is lighter blue from the left end, for a length set by the average time. Positions
 * scale linearly between mMinTime, labelled at the right end, and mMaxTime, labelled at the left
 * end, so a smaller time gives a longer arc. Geometry is fixed in init from dp sizes; the setters
 * only store values and call invalidate, and onDraw reads all four times together.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class HighlightFastestHundredMeter extends View {

    // Pixels
    private float m1dp;
    /**
     * Start and end angles in degrees for Canvas.drawArc, where 0 points right and positive angles
     * turn clockwise.
     */
    private float mStartAngle;
    private float mEndAngle;
    private float mStartPointHorizontalOffset;

    private float mOuterRadius;
    private float mInnerRadius;

    // The arc side view will drop this amount down
    private float mDrop;

    /**
     * Times in seconds. onDraw maps them onto the arc between mMinTime and mMaxTime, which must
     * differ for the ratio to be finite.
     */
    private int mFastestTime;
    private int mAverageTime;

    private int mMinTime;
    private int mMaxTime;

    private String mMaxTimeString;
    private String mMinTimeString;

    private Paint mPaint;
    private Paint mTextPaint;
    private Rect mTempRect;
    private RectF mTempRectF;

    public HighlightFastestHundredMeter(Context context) {
        super(context);
        init();
    }

    public HighlightFastestHundredMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightFastestHundredMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        m1dp = getResources().getDimension(R.dimen.dp_1);

        float lineStrokeWidth = 3 * m1dp;

        mOuterRadius = 107 * m1dp;
        mInnerRadius = 104 * m1dp;

        mDrop = 60 * m1dp;

        // Angle below the horizontal at which an arc point lies mDrop below the center. asin(60 /
        // 107) is about 34.1 degrees, so the arc runs from about -214.1 to 34.1 degrees, a sweep
        // of about 248.2 degrees over the top.
        float strokeDegree = (float)(180.0f * Math.asin(mDrop / mOuterRadius) / Math.PI);
        mStartAngle = -180.0f - strokeDegree;
        mEndAngle = strokeDegree;

        // We need to adjust the horizontal offset of min and max time string
        mStartPointHorizontalOffset = (float) Math.cos(strokeDegree / 180.0f * Math.PI) * mOuterRadius;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
        mPaint.setStrokeWidth(lineStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
        ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Caption);

        mTempRectF = new RectF();
        mTempRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2.0f;
        // Puts the top of the outer arc 6 dp below the top of the view.
        float centerY = mOuterRadius + 6.0f * m1dp;

        // Fraction of the arc measured from the left end. With fastest 128, min 60 and max 180 it
        // is 1 - 68 / 120, about 0.43; a fastest time equal to min fills the whole arc.
        float minTime = 1.0f - ((float) (mFastestTime - mMinTime) / (mMaxTime - mMinTime));
        float avgTime = 1.0f - ((float) (mAverageTime - mMinTime) / (mMaxTime - mMinTime));

        mTempRectF.set(centerX - mOuterRadius, centerY - mOuterRadius, centerX + mOuterRadius, centerY +mOuterRadius);

        // NOTE : In a circle, the angle 0 is at the right side
        float minTimeAngle = mStartAngle + minTime * (mEndAngle - mStartAngle);

        // Draw outer background
        mPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
        // Grey runs from the fastest point to the right end, and blue is then drawn from the left
        // end to the same point, so together they cover the whole outer arc.
        canvas.drawArc(mTempRectF, minTimeAngle, mEndAngle - minTimeAngle, false, mPaint);

        // Draw range of fastest time
        mPaint.setColor(getResources().getColor(R.color.MoovBlue));
        canvas.drawArc(mTempRectF, mStartAngle, minTimeAngle - mStartAngle, false, mPaint);

        // Draw range of average time
        mTempRectF.set(centerX - mInnerRadius, centerY - mInnerRadius, centerX + mInnerRadius, centerY +mInnerRadius);
        mPaint.setColor(getResources().getColor(R.color.MoovBlue_400));
        // The sweep is this fraction of the full arc. Average 140 with the same range gives 1 - 80
        // / 120, about 0.33 of 248.2 degrees.
        canvas.drawArc(mTempRectF, mStartAngle, (mEndAngle - mStartAngle) * avgTime, false, mPaint);

        // Labels sit 8 dp inward from the horizontal position of the arc ends, on a baseline mDrop
        // below the center, level with the ends.
        float stringHorizontalOffset = mStartPointHorizontalOffset - 8 * m1dp;

        if (mMinTimeString != null) {
            mTextPaint.getTextBounds(mMinTimeString, 0, mMinTimeString.length(), mTempRect);
            // The minimum label is right-aligned at the right end by subtracting its measured
            // width.
            canvas.drawText(mMinTimeString, centerX + stringHorizontalOffset - mTempRect.width(), centerY + mDrop, mTextPaint);
        }

        if (mMaxTimeString != null) {
            mTextPaint.getTextBounds(mMaxTimeString, 0, mMaxTimeString.length(), mTempRect);
            canvas.drawText(mMaxTimeString, centerX - stringHorizontalOffset, centerY + mDrop, mTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width chosen by the parent but fixes the height to the arc top, the drop below
        // the center and 12 dp of margin.
        setMeasuredDimension(getMeasuredWidth(), (int) (mOuterRadius + mDrop + 12 * m1dp));
    }

    public void setMaxTime(int maxTime) {
        mMaxTime = maxTime;
        mMaxTimeString = SwimmingUnitHelper.timeString(mMaxTime);
        invalidate();
    }

    public void setMinTime(int minTime) {
        mMinTime = minTime;
        mMinTimeString = SwimmingUnitHelper.timeString(mMinTime);
        invalidate();
    }

    public void setFastestTime(int bestTime) {
        mFastestTime = bestTime;
        invalidate();
    }

    public void setAverageTime(int averageTime) {
        mAverageTime = averageTime;
        invalidate();
    }
}
