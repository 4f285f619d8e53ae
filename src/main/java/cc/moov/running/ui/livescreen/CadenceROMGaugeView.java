/*
 * Draws a round gauge with two parts. The first is a ring of dashed blocks, filled from its start
 * in proportion to a cadence reading. The second is a solid arc across the bottom, filled outward
 * from its centre by a range-of-motion reading. setCadenceReading and setROMReading clamp each
 * reading to 0..1 and request a redraw, and onSizeChanged rebuilds the geometry from the view
 * width. onDraw paints both backgrounds and then both fills over them, and all four passes reuse
 * one Paint.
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

public class CadenceROMGaugeView extends View {
  // Live screen gauge display colors
  private final int mCadenceDefaultColor = getResources().getColor(R.color.MoovBlack_300);
  private final int mCadenceFilledColor = getResources().getColor(R.color.MoovYellow);
  private final int mROMDefaultColor = getResources().getColor(R.color.MoovBlack_300);
  private final int mROMFilledColor = getResources().getColor(R.color.MoovBlack);

  private Paint mPaint = null;

  // Cadence Ring Display parameters
  public static final float kMinimumCadence = 80.0f;
  public static final float kMaximumCadence = 220.0f;
  public static final float kRangeOfMotionMaxAngle = 160.0f;

  private int mCadenceRingStrokeWidth;
  private int mCadenceBlockCount = 24;
  private float mAnglePerBlock;
  private float mBlankStartAngle;
  private float mBlankEndAngle;
  private float mCadenceStartAngle;
  private float mCadenceEndAngle;
  private float mCadenceReading = 0.0f;

  private float mROMReading = 0.0f;
  private float mROMStartAngle;
  private float mROMEndAngle;

  private RectF mOuterCircleRect;

  private boolean mIsDrawing = false;

  // Constructors
  public CadenceROMGaugeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public CadenceROMGaugeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CadenceROMGaugeView(Context context) {
    super(context);
    init();
  }

  // Shared init between multiple constructors
  public void init() {
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setAntiAlias(true);

    mCadenceRingStrokeWidth = ApplicationContextReference.getPixelsOfDp(6);
    // Before layout, getWidth and getHeight are normally 0, so onSizeChanged later supplies the
    // geometry that is actually drawn.
    setupCadenceROMGauge(getWidth(), getHeight());
  }

  private void setupCadenceROMGauge(int width, int height) {
    // Only width is used here. The rect is a square with side equal to the width, inset by half
    // the stroke so the stroke lies inside the view.
    mOuterCircleRect = new RectF(
            mCadenceRingStrokeWidth / 2,
            mCadenceRingStrokeWidth / 2,
            width - mCadenceRingStrokeWidth / 2,
            width - mCadenceRingStrokeWidth / 2);

    // Android arc angles run clockwise from 3 o'clock. The ring therefore starts at bottom-left
    // (135) and sweeps 270 degrees over the top to bottom-right, which leaves the bottom quarter
    // for the range-of-motion arc.
    mBlankStartAngle = 90.0f + 45.0f;
    mBlankEndAngle = mBlankStartAngle + 270;
    // The sweep is cut into 2*blocks+1 equal slots, 49 slots of about 5.51 degrees for 24 blocks.
    // Block n takes slot 2n+1, so blocks alternate with gaps and a gap sits at each end.
    mAnglePerBlock = (mBlankEndAngle - mBlankStartAngle) / (mCadenceBlockCount * 2 + 1);
    mCadenceStartAngle = mBlankStartAngle + mAnglePerBlock;
    mCadenceEndAngle = mBlankEndAngle - mAnglePerBlock;

    mROMStartAngle = 45;
    mROMEndAngle = 135;
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    setupCadenceROMGauge(w, h);
  }


  public void setCadenceReading(float reading)
  {
    mCadenceReading = std_pin(reading, 0, 1);
    // Setters called while onDraw is running do not request another invalidate.
    if (!mIsDrawing)
      invalidate();
  }

  public void setROMReading(float reading) {
    mROMReading = std_pin(reading, 0, 1);
    if (!mIsDrawing)
      invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    mIsDrawing = true;
    super.onDraw(canvas);
    drawCadenceDashedBackground(canvas);
    drawCadenceFilledGauge(canvas);
    drawROMBackground(canvas);
    drawROMFilledGauge(canvas);
    mIsDrawing = false;
  }

  private void drawCadenceDashedBackground(Canvas canvas) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(mCadenceDefaultColor);
    mPaint.setStrokeWidth(mCadenceRingStrokeWidth);
    for(int blockNum=0; blockNum < mCadenceBlockCount; ++blockNum) {
      // The fill pass uses the same slot formula, so yellow blocks land exactly on top of the
      // first grey ones.
      float startAngle = mBlankStartAngle + (blockNum*2 + 1)*mAnglePerBlock;
      canvas.drawArc(mOuterCircleRect, startAngle, mAnglePerBlock, false, mPaint);
    }
  }

  private void drawCadenceFilledGauge(Canvas canvas) {
    // The product is truncated: 0.5 fills 12 of 24 blocks and 0.99 fills 23, so only 1.0 fills all
    // 24.
    int filledBlocksNum = (int)(mCadenceReading * mCadenceBlockCount);
    drawCadenceFilled(canvas, filledBlocksNum);
  }

  private void drawCadenceFilled(Canvas canvas, int filledNum) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(mCadenceFilledColor);
    mPaint.setStrokeWidth(mCadenceRingStrokeWidth);
    for(int blockNum=0; blockNum < filledNum; ++blockNum) {
      float startAngle = mBlankStartAngle + (blockNum*2 + 1)*mAnglePerBlock;
      canvas.drawArc(mOuterCircleRect, startAngle, mAnglePerBlock, false, mPaint);
    }
  }

  private void drawROMBackground(Canvas canvas) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(mROMDefaultColor);
    mPaint.setStrokeWidth(mCadenceRingStrokeWidth);
    canvas.drawArc(mOuterCircleRect, mROMStartAngle, mROMEndAngle - mROMStartAngle, false, mPaint);
  }

  private void drawROMFilledGauge(Canvas canvas) {
    // filledAngle is half of the filled sweep, measured on each side of 90 degrees (bottom
    // centre). Reading 1 covers 45..135, the whole background arc, and reading 0.5 covers
    // 67.5..112.5.
    float filledAngle = mROMReading * (mROMEndAngle - mROMStartAngle) / 2.0f;
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(mROMFilledColor);
    mPaint.setStrokeWidth(mCadenceRingStrokeWidth);
    canvas.drawArc(mOuterCircleRect, 90.0f - filledAngle, 2 * filledAngle, false, mPaint);
  }

  private float std_pin(float aInput, float aLowerBound, float aUpperBound) {
    if (aInput < aLowerBound)
      return aLowerBound;
    else if (aInput > aUpperBound)
      return aUpperBound;
    return aInput;
  }
}
