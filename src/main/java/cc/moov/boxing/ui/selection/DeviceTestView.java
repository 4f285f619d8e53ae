/*
 * Draws a round status indicator for one paired sensor device. With no device set (a negative id)
 * it shows a dim ring and a wrapped "tap to connect" prompt. Once a device is set it draws
 * concentric circles whose inner circle grows and glows with the device's raw gyro and
 * accelerometer readings, a ripple ring when a strong acceleration is reported, and a left/right
 * label picked by the outlet index. Event handlers registered while attached only set target
 * values and invalidate. onDraw eases the current values toward those targets a step per frame and
 * keeps requesting frames until they match and no ripple is running.
 */
package cc.moov.boxing.ui.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cc.moov.androidbridge.events.DeviceRawDataEvent;
import cc.moov.androidbridge.events.SensorPipelineOutputEvent;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class DeviceTestView extends View {
   private Paint mOuterPaint, mMiddleFillPaint, mMiddleStrokePaint, mInnerPaint, mPunchEffectPaint;
   private Paint mNoMoovOuterPaint;
   private Paint mInnerLabelTextPaint;
   private TextPaint mNoMoovTextPaint;
   private DeviceRawDataEvent.Handler mRawHandler;
   private SensorPipelineOutputEvent.Handler mSensorPipelineHandler;
   /**
    * Wall-clock millis when the current ripple began; starts at 0, so the first strong event
    * always starts a ripple.
    */
   private long mPunchEffectStartTime;
   /**
    * -1 means no device; onDraw shows the connect prompt for any negative id.
    */
   private int mCentralDeviceId = -1;
   /**
    * Values currently drawn; onDraw moves them toward the target pair below, which the raw-data
    * handler sets.
    */
   private float mInnerCircleShadowOpacity = 0.7f, mInnerCircleScale = 1.0f;
   private float mTargetInnerCircleShadowOpacity = 0.7f, mTargetInnerCircleScale = 1.0f;
   /**
    * 0 selects the "left" label, any other value "right".
    */
   private int mOutletIndex;
   /**
    * Scratch rect reused by drawTextInMiddle so each draw does not allocate.
    */
   private Rect mRect;

   private final static int INNER_SHADOW_RADIUS = 15;

   /**
    * Diameters and strokes are in dp and are multiplied by display density before drawing.
    */
   private final static int OUTER_DIAMETER = 104;
   private final static int OUTER_STROKE = 2;
   private final static int OUTER_NO_MOOV_STROKE = 2;
   private final static int MIDDLE_DIAMETER = 56;
   private final static int MIDDLE_STROKE = 1;
   /**
    * Compared against a squared magnitude, so it stands for an acceleration magnitude of 20
    * without taking a square root.
    */
   private final static int PUNCH_STRENGTH_THRESHOLD = 20*20;
   private final static int INNER_DIAMETER = 40;
   private final static int PUNCH_START_DIAMETER = 32;
   private final static int PUNCH_END_DIAMETER = 104;
   private final static int PUNCH_EFFECT_STROKE = 8;
   /**
    * The ripple grows over the first 200 ms and then holds at its end diameter for the remaining
    * 100 ms of the 300 ms window.
    */
   private final static int PUNCH_EFFECT_DURATION = 300;
   private final static int PUNCH_EFFECT_STAY_DURATION = 100;
   private final static int PUNCH_EFFECT_ANIMATE_DURATION = 200;

   public void setOutletIndex(int outletIndex) {
      mOutletIndex = outletIndex;
   }

   public DeviceTestView(Context context) {
      super(context);
      init();
   }

   public DeviceTestView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public DeviceTestView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   private void init() {
      // Requires software layer for shadow effect!
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);

      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      // Converts dp stroke widths to pixels, e.g. at density 2.0 the 2dp outer stroke is 4px.
      final float density = displayMetrics.density;

      mOuterPaint = new Paint();
      mOuterPaint.setStyle(Paint.Style.STROKE);
      mOuterPaint.setColor(getResources().getColor(R.color.MoovWhite));
      mOuterPaint.setStrokeWidth(OUTER_STROKE * density);
      mOuterPaint.setAntiAlias(true);

      mMiddleFillPaint = new Paint();
      mMiddleFillPaint.setStyle(Paint.Style.FILL);
      mMiddleFillPaint.setColor(getResources().getColor(R.color.MoovBlack_300));
      mMiddleFillPaint.setAntiAlias(true);

      mMiddleStrokePaint = new Paint();
      mMiddleStrokePaint.setStyle(Paint.Style.STROKE);
      mMiddleStrokePaint.setColor(getResources().getColor(R.color.MoovWhite));
      mMiddleStrokePaint.setStrokeWidth(MIDDLE_STROKE * density);
      mMiddleStrokePaint.setAntiAlias(true);

      mInnerPaint = new Paint();
      mInnerPaint.setStyle(Paint.Style.FILL);
      mInnerPaint.setColor(getResources().getColor(R.color.MoovWhite));
      mInnerPaint.setAntiAlias(true);

      mInnerLabelTextPaint = new Paint();
      ApplicationContextReference.applyMoovStyle(mInnerLabelTextPaint, R.style.Text_Body_EM);
      // Color is set after the text style is applied, so it overrides any color the style carries.
      mInnerLabelTextPaint.setColor(getResources().getColor(R.color.MoovRed));
      mInnerLabelTextPaint.setAntiAlias(true);

      mPunchEffectPaint = new Paint();
      mPunchEffectPaint.setStyle(Paint.Style.STROKE);
      mPunchEffectPaint.setColor(getResources().getColor(R.color.MoovWhite));
      mPunchEffectPaint.setStrokeWidth(PUNCH_EFFECT_STROKE * density);
      mPunchEffectPaint.setAntiAlias(true);

      mNoMoovOuterPaint = new Paint();
      mNoMoovOuterPaint.setStyle(Paint.Style.STROKE);
      mNoMoovOuterPaint.setColor(getResources().getColor(R.color.MoovWhite_400));
      mNoMoovOuterPaint.setStrokeWidth(OUTER_NO_MOOV_STROKE * density);
      mNoMoovOuterPaint.setAntiAlias(true);

      mNoMoovTextPaint = new TextPaint();
      ApplicationContextReference.applyMoovStyle(mNoMoovTextPaint, R.style.Text_Button_Sm_Multiline);
      mNoMoovTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
      mNoMoovTextPaint.setAntiAlias(true);

      mRect = new Rect();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();

      mRawHandler = new DeviceRawDataEvent.Handler() {
         public void onEvent(DeviceRawDataEvent.Parameter data) {
            // Handlers receive events for every device; only the one shown here is used.
            if (data.central_device_id == mCentralDeviceId) {
               // Subtracts a 4000 dead zone from the vector length, scales by 1000 and floors at
               // 0, e.g. a length of 6000 gives 2.0.
               float gyroMag = Math.max(0.0f, (magnitude(data.quantized_gyro_x, data.quantized_gyro_y, data.quantized_gyro_z) - 4000.0f) / 1000.0f);
               float accMag = Math.max(0.0f, (magnitude(data.quantized_acc_x, data.quantized_acc_y, data.quantized_acc_z) - 4000.0f) / 1000.0f);

               // Acceleration weighs five times as much as rotation, and the result is capped at
               // full opacity; e.g. gyroMag 0 and accMag 0.1 give 0.5 / 0.7 ≈ 0.71, while at rest
               // the target is 0.
               mTargetInnerCircleShadowOpacity = Math.min(1.0f, (gyroMag + 5.0f * accMag) / 0.7f);
               // Target size is held between 1x and 1.5x, e.g. gyroMag 4 and accMag 0.3 give 1.3.
               mTargetInnerCircleScale = std_pin(gyroMag / 4.0f + accMag, 1.0f, 1.5f);

               invalidate();
            }
         }
      };

      DeviceRawDataEvent.registerHandler(mRawHandler);

      mSensorPipelineHandler = new SensorPipelineOutputEvent.Handler() {
         public void onEvent(SensorPipelineOutputEvent.Parameter data) {
            if (data.central_device_id == mCentralDeviceId) {
               // Check for punch strength
               if (magnitudeSquared(data.acc_x, data.acc_y, data.acc_z) >= PUNCH_STRENGTH_THRESHOLD) {
                  long currentTime = System.currentTimeMillis();

                  // A new ripple starts only once the previous 300 ms window has passed, so a
                  // burst of strong readings does not restart it.
                  if (mPunchEffectStartTime + PUNCH_EFFECT_DURATION < currentTime) {
                     // Not showing another punch effect
                     mPunchEffectStartTime = System.currentTimeMillis();
                     invalidate();
                  }
               }
            }
         }
      };

      SensorPipelineOutputEvent.registerHandler(mSensorPipelineHandler);
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();

      // New handler instances are made on every attach, so these fields always hold the ones
      // registered most recently.
      DeviceRawDataEvent.unregisterHandler(mRawHandler);
      SensorPipelineOutputEvent.unregisterHandler(mSensorPipelineHandler);
   }

   public void setCentralDeviceId(int centralDeviceId) {
      mCentralDeviceId = centralDeviceId;
      // Redraws so the view switches between the connect prompt and the connected drawing.
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (mCentralDeviceId < 0) {
         drawCircleInMiddle(canvas, OUTER_DIAMETER, mNoMoovOuterPaint);
         drawMultilineTextInMiddle(canvas, Localized.get(R.string.app_live_boxing_start_screen_tap_to_connect_second_moov), mNoMoovTextPaint);
      } else {
         boolean needsAnimation = false;

         if (mInnerCircleScale != mTargetInnerCircleScale) {
            needsAnimation = true;
            float interval = 0.08f;
            // Pinning the target to within 0.08 of the current scale moves at most one step per
            // frame, e.g. 1.0 toward 1.3 goes 1.08, 1.16, and so on; once within a step it lands
            // exactly on the target, so the inequality check ends the animation.
            mInnerCircleScale = std_pin(mTargetInnerCircleScale, mInnerCircleScale - interval, mInnerCircleScale + interval);
         }

         if (mInnerCircleShadowOpacity != mTargetInnerCircleShadowOpacity) {
            needsAnimation = true;
            float interval = 0.03f;
            // Same stepping for the glow, 0.03 per frame.
            mInnerCircleShadowOpacity = std_pin(mTargetInnerCircleShadowOpacity, mInnerCircleShadowOpacity - interval, mInnerCircleShadowOpacity + interval);
         }

         float density = getResources().getDisplayMetrics().density;

         // Inner circle glow
         mInnerPaint.setShadowLayer(INNER_SHADOW_RADIUS * density, 0, 0, whiteWithAlpha(mInnerCircleShadowOpacity));

         // MOOV connected view
         drawCircleInMiddle(canvas, OUTER_DIAMETER, mOuterPaint);
         drawCircleInMiddle(canvas, MIDDLE_DIAMETER, mMiddleFillPaint);
         drawCircleInMiddle(canvas, MIDDLE_DIAMETER, mMiddleStrokePaint);
         drawCircleInMiddle(canvas, (int)(INNER_DIAMETER * mInnerCircleScale), mInnerPaint);

         long currentTime = System.currentTimeMillis();

         // True for 300 ms after the ripple began.
         if (mPunchEffectStartTime + PUNCH_EFFECT_DURATION > currentTime) {
            float punchEffectDiameter;

            // Animate the punch effect growing
            punchEffectDiameter = linearInterpolate(
                  mPunchEffectStartTime,
                  mPunchEffectStartTime + PUNCH_EFFECT_ANIMATE_DURATION,
                  PUNCH_START_DIAMETER,
                  PUNCH_END_DIAMETER,
                  currentTime);

            if (punchEffectDiameter > PUNCH_END_DIAMETER) {
               punchEffectDiameter = PUNCH_END_DIAMETER;
            }

            // Stroke thins as the ring widens: 104 / 32 × 8 = 26dp at the start, down to 8dp at
            // full size.
            float compensate = (PUNCH_END_DIAMETER / punchEffectDiameter) * PUNCH_EFFECT_STROKE;

            mPunchEffectPaint.setStrokeWidth(compensate * density);

            drawCircleInMiddle(canvas, (int)punchEffectDiameter, mPunchEffectPaint);

            needsAnimation = true;
         }

         drawTextInMiddle(canvas, mOutletIndex == 0 ? Localized.get(R.string.app_live_boxing_start_screen_left) : Localized.get(R.string.app_live_boxing_start_screen_right), mInnerLabelTextPaint);

         if (needsAnimation) {
            // Schedules the next frame; once eased values reach their targets and no ripple is
            // running, no further frames are requested.
            postInvalidateOnAnimation();
         }
      }
   }

   private void drawCircleInMiddle(Canvas canvas, int targetDiameterDp, Paint paint) {
      // Integer division happens before the float conversion, so an odd width or height rounds the
      // center down.
      float center_x = getWidth() / 2;
      float center_y = getHeight() / 2;
      float outerRadius = targetDiameterDp * getResources().getDisplayMetrics().density / 2.0f;

      canvas.drawCircle(center_x, center_y, outerRadius, paint);
   }

   private void drawTextInMiddle(Canvas canvas, String text, Paint textPaint) {
      textPaint.getTextBounds(text, 0, text.length(), mRect);
      float center_x = getWidth() / 2;
      float center_y = getHeight() / 2;

      // Offsetting by the bounds' center centers the text's ink box rather than its baseline, on
      // both axes.
      canvas.drawText(text, center_x - mRect.centerX(), center_y - mRect.centerY(), textPaint);
   }

   private void drawMultilineTextInMiddle(Canvas canvas, String text, TextPaint paint) {
      // Wraps the text to the view's full width with each line centered.
      StaticLayout textStaticLayout = new StaticLayout(text, paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

      canvas.save();

      // getLineTop at the line count is the total text height, so the block is shifted to sit
      // centered vertically; the arithmetic is integer.
      canvas.translate(0,  getHeight() / 2 - textStaticLayout.getLineTop(textStaticLayout.getLineCount()) / 2);

      textStaticLayout.draw(canvas);

      canvas.restore();
   }

   private float magnitude(float x, float y, float z) {
      return (float)Math.sqrt(magnitudeSquared(x, y, z));
   }

   private float magnitudeSquared(float x, float y, float z) {
      return x * x + y * y + z * z;
   }

   // Constrains the value to be between [min, max]
   private float std_pin(float value, float min, float max) {
      if (value < min) {
         value = min;
      } else if (value > max) {
         value = max;
      }

      return value;
   }

   // Interpolates linearly value at x from the curve formed from two points (x0, fx0), (x1, fx1)
   private float linearInterpolate(long x0, long x1, float fx0, float fx1, long x) {
      return (float)(x - x0) / (x1 - x0) * (fx1 - fx0) + fx0;
   }

   private int whiteWithAlpha(float alpha) {
      int alphaInt = (int)(alpha * 255);
      return Color.argb(alphaInt, 255, 255, 255);
   }
}
