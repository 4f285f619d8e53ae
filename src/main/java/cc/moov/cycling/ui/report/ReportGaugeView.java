/*
 * Draws a gauge whose outer arc runs past both horizontal ends and dips below the center. The part
 * up to mValue/mMax is purple and the rest is grey. An inner arc shows mAverageValue/mMax, and min
 * and max labels sit at the two ends. init works out the fixed geometry once, onDraw scales the
 * current values into it, and each setter stores its value and calls invalidate.
 */
package cc.moov.cycling.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class ReportGaugeView extends View {

  private Rect mTempRect;
  private Paint mPaint;
  private Paint mTextPaint;
  private float m1dp;
  private float mDrop;

  private float mOuterRadius;
  private float mInnerRadius;

  private float mStartAngle;
  private float mEndAngle;

  private RectF mTempRectF;
  private float mStartPointHorizontalOffset;

  private String mMinString;
  private String mMaxString;

  private float mMax;
  private float mValue;
  private float mAverageValue;

  public ReportGaugeView(Context context) {
    super(context);
    init();
  }

  public ReportGaugeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReportGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    m1dp = getResources().getDimension(R.dimen.dp_1);

    float barWidth = 3 * m1dp;
    mOuterRadius = 107 * m1dp;
    mInnerRadius = 104 * m1dp;

    mDrop = m1dp * 60;

    // Angle (in degrees) below the horizontal at which the arc ends on each side.
    float dropAngle = (float) (Math.asin(mDrop / mOuterRadius) * 180.0f / Math.PI);
    // drawArc measures degrees clockwise from 3 o'clock. Starting at -180 - 34.1 puts the left end
    // below 9 o'clock, and ending at +34.1 mirrors it on the right, for a total sweep of about
    // 248.2 degrees.
    mStartAngle = -180 - dropAngle;
    mEndAngle = dropAngle;

    double endAngleInRadians = mEndAngle / 180.0f * Math.PI;
    // This is the horizontal distance from the center to either arc end, about cos(34.1°) × 107 ≈
    // 88.6 dp. The labels are placed from it.
    mStartPointHorizontalOffset = (float) Math.cos(endAngleInRadians) * mOuterRadius;

    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
    mPaint.setStrokeWidth(barWidth);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    mPaint.setAntiAlias(true);

    mTextPaint = new Paint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mTextPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
    ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Caption);

    mTempRectF = new RectF();
    mTempRect = new Rect();

    // Set defaults.
    mMax = 40.0f;
    mMaxString = "40";

    mMinString = "0";
    mAverageValue = 18.0f;
    mValue = 33.0f;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final float cx = getWidth() / 2.0f;
    // Puts the top of the outer arc 6 dp below the view's top edge.
    final float cy = mOuterRadius + 6 * m1dp;
    // With the defaults, 33/40 = 0.825, so mark = 0.825 × 248.2 − 214.1 ≈ −9.3 degrees, just above
    // 3 o'clock.
    final float relativeValue = mValue / mMax;
    final float relativeAverage = mAverageValue / mMax;

    mTempRectF.set(
        cx - mOuterRadius,
        cy - mOuterRadius,
        cx + mOuterRadius,
        cy + mOuterRadius
    );

    final float mark = relativeValue * (mEndAngle - mStartAngle) + mStartAngle;
    // mPaint is shared by all three arcs, so its color is set again before each one.
    mPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
    canvas.drawArc(mTempRectF, mark, mEndAngle - mark, false, mPaint);

    mPaint.setColor(getResources().getColor(R.color.MoovPurple));
    canvas.drawArc(mTempRectF, mStartAngle, mark - mStartAngle, false, mPaint);

    mTempRectF.set(
        cx - mInnerRadius,
        cy - mInnerRadius,
        cx + mInnerRadius,
        cy + mInnerRadius
    );

    mPaint.setColor(getResources().getColor(R.color.MoovPurple_400));
    // The average arc always starts at the left end and sweeps the same fraction of the full span,
    // on the smaller radius.
    canvas.drawArc(mTempRectF, mStartAngle, (mEndAngle - mStartAngle) * relativeAverage, false, mPaint);

    // Labels start 8 dp inside the arc ends: min is drawn left-aligned from there, and max is
    // shifted left by its measured width so its right edge lands there.
    float stringSideOffset = mStartPointHorizontalOffset - 8 * m1dp;

    mTextPaint.getTextBounds(mMinString, 0, mMinString.length(), mTempRect);
    // The baseline cy + mDrop matches the height at which the arc ends.
    canvas.drawText(mMinString, cx - stringSideOffset, cy + mDrop, mTextPaint);

    mTextPaint.getTextBounds(mMaxString, 0, mMaxString.length(), mTempRect);
    canvas.drawText(mMaxString, cx + stringSideOffset - mTempRect.width(), cy + mDrop, mTextPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The arc ends at 6 + 107 + 60 = 173 dp. This height of 179 dp leaves 6 dp below the label
    // baseline. The width is whatever the parent allowed.
    int height = (int)(mOuterRadius + mDrop + 12 * m1dp);
    setMeasuredDimension(getMeasuredWidth(), height);
  }

  public void setMax(float max) {
    mMax = max;
    // The label is rounded to a whole number, so 37.6 shows as "38" while the gauge still divides
    // by 37.6.
    mMaxString = String.format("%.0f",max);
    invalidate();
  }

  public void setValue(float value) {
    mValue = value;
    invalidate();
  }

  public void setAverageValue(float averageValue) {
    mAverageValue = averageValue;
    invalidate();
  }
}
