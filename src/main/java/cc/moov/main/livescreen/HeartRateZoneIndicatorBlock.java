/*
 * Draws a live heart-rate zone chart: one band per zone with percentage gridlines, zone numbers
 * and times on the right, a target range with sliding diagonal stripes, and a bar marking the
 * current zone. Native code reports data through the Driver's Callback; its three setters convert
 * values into zone units, store them in fields and call invalidate, and onDraw reads those fields.
 * onDraw also keeps animation state between frames, namely the last drawn zone and the in-target
 * progress. It keeps requesting frames with postInvalidateOnAnimation while a zone move or
 * in-target change is under 500 ms old, and for as long as a target is set.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.UnitHelper;

public class HeartRateZoneIndicatorBlock extends View {

	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private TextPaint mStaticLayoutTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();
	private Path mPath = new Path();
	private Bitmap mStripeBitmap;
	private LinearGradient mLinearGradient;
	private float mLinearGradientStartY;
	private float mLinearGradientEndY;
	private BitmapShader mBitmapShader;
	private ComposeShader mComposeShader;

	/**
	 * Wraps a native instance handle. The private factory is the only way to build one, from the
	 * handle passed in, and setCallback hands the callback to native code together with that
	 * handle.
	 */
	public static class Driver extends LiveScreenDriver.BlockDriver {
		public static abstract class Callback {
			public abstract void dataSetter(float zone);
			public abstract void targetSetter(float min, float max);
			public abstract void timeInZoneSetter(int zone, float seconds);
		}

		/**
		 * Opaque native handle, passed back on every native call.
		 */
		private final long mCppInstance;

		private Driver(long cppInstance) {
			mCppInstance = cppInstance;
		}

		public void setCallback(Callback callback) {
			nativeSetCallback(mCppInstance, callback);
		}

		private static native void nativeSetCallback(long cppInstance, Callback callback);
		private static Driver fromNativeCreateWithCppInstance(long cppInstance) { return new Driver(cppInstance); }
	}

	/**
	 * Alpha out of 255 applied to the moving stripes, roughly 60% opacity.
	 */
	private static final int BACKGROUND_ALPHA = 153;

	/**
	 * Each zone color appears twice, so the gradient stays flat across a zone's fifth of the
	 * height and only changes at the boundaries.
	 */
	private final int[] gradientColors = {
	    HeartRateCommon.colors[0],
        HeartRateCommon.colors[0],
        HeartRateCommon.colors[1],
        HeartRateCommon.colors[1],
        HeartRateCommon.colors[2],
        HeartRateCommon.colors[2],
        HeartRateCommon.colors[3],
        HeartRateCommon.colors[3],
        HeartRateCommon.colors[4],
        HeartRateCommon.colors[4],
    };
    /**
     * Each pair holds the start and end of one fifth; the 0.00002 gaps keep positions increasing
     * while making each color change an almost hard edge.
     */
    private final float[] gradientPositions = {
        0f,       0.19999f,
        0.20001f, 0.39999f,
        0.40001f, 0.59999f,
        0.60001f, 0.79999f,
        0.80001f, 1f
    };
	private Driver.Callback mCallback;
	/**
	 * Target bounds are in zone units; 0 for both means no target, which makes the in-target test
	 * always false and skips the target drawing.
	 */
	private float mTargetZoneMin = 0;
	private float mTargetZoneMax = 0;
	/**
	 * Fractional zone value; its integer part is the 1-based zone used to index color and time
	 * arrays.
	 */
	private float mCurrentZone = 1;
	/**
	 * Zone drawn on the last frame, or -1 before any draw; a new animation starts from here.
	 */
	private float mPrevZone = -1;
	/**
	 * A value of -1 means no data has arrived yet, so no zone animation runs.
	 */
	private long mLastUpdateTime = -1;
	private float mZoneOnLastUpdate = -1;
	/**
	 * Formatted time per zone, stored at index zone - 1.
	 */
	private String[] mTimeInZones = new String[5];
	private boolean mLastIsInZone = false;
	private long mLastIsInZoneChangedTime = -1;
	/**
	 * Progress value at the moment isInZone last flipped, the start point of the fade.
	 */
	private float mLastIsInZoneChangedZoneProgress = 0;
	private float mLastIsInZoneProgress = 0;

	private static final long ANIMATION_DURATION = 500;
	/**
	 * Built once in the constructor: markup parsed by SMLParser, centered in a 50dp-wide box,
	 * drawn left of the current-zone label.
	 */
	private final StaticLayout mStaticLayout;

	public HeartRateZoneIndicatorBlock(Context context, Driver driver) {
		super(context);
		mStaticLayoutTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
		final int staticLayoutWidth = ApplicationContextReference.getPixelsOfDp(50);
		mStaticLayout = new StaticLayout(SMLParser.parse("{{ic24:hrmstatus}}"), mStaticLayoutTextPaint, staticLayoutWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

		setup(driver);
	}

	private void setup(Driver driver) { 
		mCallback = new Driver.Callback() {
			@Override 
			public void dataSetter(float zone) {
				mCurrentZone = HeartRateCommon.zoneForHeartRatePercentage(zone);
				mLastUpdateTime = System.currentTimeMillis();
				// Starting from the last drawn zone lets a new value take over smoothly while an
				// earlier animation is still running; before any draw it starts at the new value,
				// so nothing animates.
				mZoneOnLastUpdate = mPrevZone >= 0 ? mPrevZone : mCurrentZone;
				invalidate();
			}
			@Override 
			public void targetSetter(float min, float max) {
				// A min of 0 clears the target, whatever max is.
				if (min == 0.0f) {
					mTargetZoneMin = 0;
					mTargetZoneMax = 0;
				}
				else {
					mTargetZoneMin = HeartRateCommon.zoneForHeartRatePercentage(min);
					mTargetZoneMax = HeartRateCommon.zoneForHeartRatePercentage(max);
				}
				invalidate();				
			}
			@Override 
			public void timeInZoneSetter(int zone, float seconds) {
				// Zone is 1-based; values past the array's slots are ignored.
				if (zone - 1 < mTimeInZones.length) {
					mTimeInZones[zone - 1] = UnitHelper.timeFromSeconds(seconds);
					invalidate();
				}
			}
		};

		driver.setCallback(mCallback);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final String[] hrZonePercentageTexts = HeartRateCommon.percentages;
		final String[] hrZoneTexts = HeartRateCommon.zones;
		final int[] hrZoneColors = HeartRateCommon.colors;
		final int[] hrZoneLightColors = HeartRateCommon.inactiveColors;

		final float margin = ApplicationContextReference.getPixelsOfDp(16);
		final float width = getWidth();

		final float blockWidth = ApplicationContextReference.getPixelsOfDp(56);
		final float blockMargin = ApplicationContextReference.getPixelsOfDp(8);
		final float blockInnerMargin = ApplicationContextReference.getPixelsOfDp(19);
		final int stripeSpeed = ApplicationContextReference.getPixelsOfDp(20); // pixels per second
		final int pixelsPerStripe = ApplicationContextReference.getPixelsOfDp(16);

		// The tile is one stripe period wide and five times as tall, e.g. 16 px wide gives a 16 x
		// 80 tile.
		mStripeBitmap = Bitmap.createBitmap(pixelsPerStripe, (int)(pixelsPerStripe / 0.2f), Bitmap.Config.ARGB_8888);
		{
			Canvas stripeCanvas = new Canvas(mStripeBitmap);

			mPaint.setColor(0xFFFFFFFF);
			mPaint.setStyle(Paint.Style.FILL);

			// Two half-period parallelograms slant from top right to bottom left; the second is
			// shifted one tile width right, so the part of the first clipped at the left edge
			// reappears from the right and the tile repeats horizontally without seams.
			mPath.reset();
			mPath.moveTo(pixelsPerStripe / 2, 0);
			mPath.lineTo(pixelsPerStripe,     0);
			mPath.lineTo(0,                   pixelsPerStripe / 0.2f);
			mPath.lineTo(-pixelsPerStripe/2,   pixelsPerStripe / 0.2f);
			stripeCanvas.drawPath(mPath, mPaint);

			mPath.reset();
			mPath.moveTo(pixelsPerStripe / 2 + pixelsPerStripe, 0);
			mPath.lineTo(pixelsPerStripe + pixelsPerStripe,     0);
			mPath.lineTo(pixelsPerStripe,                       pixelsPerStripe / 0.2f);
			mPath.lineTo(pixelsPerStripe - pixelsPerStripe / 2, pixelsPerStripe / 0.2f);
			stripeCanvas.drawPath(mPath, mPaint);
		}

		float currentZone = mCurrentZone;
		final long currentTime = System.currentTimeMillis();

		// For 500 ms after new data the zone moves linearly: going from 2.0 to 3.0, 250 ms in
		// gives 2 + 1.0 / 500 * 250 = 2.5.
		if (mLastUpdateTime > 0 && currentTime - mLastUpdateTime < ANIMATION_DURATION) {
			if (mZoneOnLastUpdate > 0) {
				currentZone = mZoneOnLastUpdate + 
					(mCurrentZone - mZoneOnLastUpdate) / ANIMATION_DURATION * (currentTime - mLastUpdateTime);
				postInvalidateOnAnimation();
			}
		}

		// Half-open range: with target 2 to 4, zone 3.9 is inside and 4.0 is not.
		final boolean isInZone = currentZone >= mTargetZoneMin && currentZone < mTargetZoneMax;
		if (mLastIsInZone != isInZone) {
			// Restarting from the last drawn progress lets a reversal mid-fade continue from where
			// it was; the very first flip starts at its end value, so it shows at once.
			if (mLastIsInZoneChangedTime > 0)
				mLastIsInZoneChangedZoneProgress = mLastIsInZoneProgress;
			else
				mLastIsInZoneChangedZoneProgress = isInZone ? 1.0f : 0.0f;
			mLastIsInZoneChangedTime = currentTime;
		}

		float isInZoneProgress;
		// Progress moves one full unit per 500 ms toward 1 when inside and 0 when outside: leaving
		// from 0.4, 100 ms later it is 0.4 - 0.2 = 0.2, pinned to 0..1.
		if (mLastIsInZoneChangedTime > 0 && currentTime - mLastIsInZoneChangedTime < ANIMATION_DURATION) {
			final float timeSinceLastIsInZoneChanged = currentTime - mLastIsInZoneChangedTime;
			if (isInZone)
				isInZoneProgress = mLastIsInZoneChangedZoneProgress + timeSinceLastIsInZoneChanged / ANIMATION_DURATION;
			else
				isInZoneProgress = mLastIsInZoneChangedZoneProgress - timeSinceLastIsInZoneChanged / ANIMATION_DURATION;
			isInZoneProgress = std_pin(isInZoneProgress, 0, 1);
			postInvalidateOnAnimation();
		}
		else {
			isInZoneProgress = isInZone ? 1.0f : 0.0f;
		}

		// Stored for the next frame's animation start points.
		mPrevZone = currentZone;
		mLastIsInZone = isInZone;
		mLastIsInZoneProgress = isInZoneProgress;

		mTextPaint.setColor(getResources().getColor(R.color.MoovWhite_Disabled));
		ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T1);
		mPaint.setColor(getResources().getColor(R.color.MoovWhite_Disabled));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		// The first label's height serves as the top and bottom padding of the chart span.
		mTextPaint.getTextBounds(hrZonePercentageTexts[0], 0, hrZonePercentageTexts[0].length(), mRect);
		final int percentageHeight = mRect.height();

		final float yStart = percentageHeight + margin;
		final float yEnd = getHeight() - percentageHeight - margin;

		// draw percentages and lines
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		final float percentageStart = ApplicationContextReference.getPixelsOfDp(16);
		final float textIndent = ApplicationContextReference.getPixelsOfDp(10);

		float lineStartX = 0;
		for (int i = 0; i < hrZonePercentageTexts.length; ++i) {
			// Label i sits (n-1-i)/(n-1) of the span down from yStart, so the first label is at
			// the bottom and the last at the top.
			final float y = yStart + (yEnd - yStart) * (hrZonePercentageTexts.length - i - 1) / (hrZonePercentageTexts.length - 1);
			final float lineEndX = width-blockWidth;

			final String text = hrZonePercentageTexts[i];

			mTextPaint.getTextBounds(text, 0, text.length(), mRect);
			// drawText takes a baseline and the bounds are relative to it, so subtracting centerY
			// centers the text on the gridline.
			canvas.drawText(text, percentageStart, y - mRect.centerY(), mTextPaint);
			canvas.drawLine(percentageStart + mRect.width() + textIndent, y, lineEndX, y, mPaint);
			if (i == 0) {
				// Left end of the first gridline; the target and current-zone labels later line up
				// here.
				lineStartX = percentageStart + mRect.width() + textIndent;
			}
		}

		// Shaders are rebuilt only when the span changes; the gradient runs from yEnd up to
		// yStart, so the first color sits at the bottom.
		if (mLinearGradient == null || mLinearGradientStartY != yEnd || mLinearGradientEndY != yStart) {
			mLinearGradient = new LinearGradient(
					0, yEnd, 0, yStart,
					gradientColors,
					gradientPositions,
					Shader.TileMode.CLAMP);

			mLinearGradientStartY = yEnd;
			mLinearGradientEndY = yStart;

			mBitmapShader = new BitmapShader(mStripeBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			// MULTIPLY keeps the gradient color where the white stripes are and leaves the
			// transparent gaps transparent, so stripes take each zone's color.
			mComposeShader = new ComposeShader(mLinearGradient, mBitmapShader, PorterDuff.Mode.MULTIPLY);
		}

		// draw zone blocks
		final float targetMinY = yStart + (1 - (mTargetZoneMax - 1) / hrZoneColors.length) * (yEnd - yStart);
		// Zone value v maps to a fraction 1 - (v-1)/n of the span, the lower edge of band v; with
		// 5 bands a 2 to 4 target runs from the top of band 3 to the bottom of band 2.
		final float targetMaxY = yStart + (1 - (mTargetZoneMin - 1) / hrZoneColors.length) * (yEnd - yStart);
		final float targetMid = (targetMinY + targetMaxY) / 2;
		final float blockStartX = width - blockMargin;

		final float blockTextXLeft = blockStartX;
		final float blockTextXRight = width - blockInnerMargin;
		final float blockNumberX = width - blockMargin - (blockWidth - blockMargin) / 2;
		final float blockTimeX = width - ApplicationContextReference.getPixelsOfDp(55);

		ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T5);

		mPaint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < hrZoneColors.length; ++i) {
			final float yLineStart = yStart + (yEnd - yStart) * (hrZoneColors.length - i - 1) / hrZoneColors.length;
			// Band i covers one nth of the span, counted up from the bottom, so zone 1 is lowest.
			final float yLineEnd = yStart + (yEnd - yStart) * (hrZoneColors.length - i) / hrZoneColors.length;
			final float yLineAverage = (yLineStart + yLineEnd) / 2;
			final int zone = i + 1;

			// draw block
			mPaint.setColor(hrZoneLightColors[i]);
			canvas.drawRect(blockStartX, yLineStart, width, yLineEnd, mPaint);

			// draw zone number text
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			// A zone number is highlighted when the middle of its band, zone + 0.5, lies in the
			// target range.
			if (zone + 0.5f >= mTargetZoneMin && zone + 0.5f < mTargetZoneMax) {
				mTextPaint.setColor(hrZoneColors[i]);
			}
			else {
				mTextPaint.setColor(hrZoneLightColors[i]);
			}

			mTextPaint.getTextBounds(hrZoneTexts[i], 0, hrZoneTexts[i].length(), mRect);
			canvas.drawText(hrZoneTexts[i], blockNumberX, yLineAverage - mRect.centerY(), mTextPaint);

			// draw time text
			if ((int)currentZone != zone) {
				mTextPaint.setTextAlign(Paint.Align.RIGHT);
				mTextPaint.setColor(hrZoneLightColors[i]);
				ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T3);

				mTextPaint.getTextBounds(mTimeInZones[i], 0, mTimeInZones[i].length(), mRect);
				canvas.drawText(mTimeInZones[i], blockTimeX, yLineAverage - mRect.centerY(), mTextPaint);
			}
		}

		// draw target polygon
		if (mTargetZoneMin > 0) {
			mPath.reset();
			// The shape points left: its tip sits at width minus 19dp, left of the band column
			// edge at width minus 8dp.
			mPath.moveTo(blockTextXRight,	targetMid);
			mPath.lineTo(blockTextXLeft,	targetMinY);
			mPath.lineTo(width,				targetMinY);
			mPath.lineTo(width,				targetMaxY);
			mPath.lineTo(blockTextXLeft,	targetMaxY);
			mPath.close();

			mPaint.setColor(hrZoneColors[0]);
			// The gradient gives each part of the shape the color of the zone it overlaps.
			mPaint.setShader(mLinearGradient);
			canvas.drawPath(mPath, mPaint);
			mPaint.setShader(null);
		}

		if (mTargetZoneMin > 0) { // draw moving stripes over the target zone
			mPaint.setShader(mComposeShader);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(BACKGROUND_ALPHA);
			// Offset = time * speed / 1000 mod one stripe period, computed in long; at 20 px/s and
			// a 16 px period, 1,000,400 ms gives 20008 mod 16 = 8.
			final float stripeOffset = (float)(System.currentTimeMillis() * stripeSpeed / 1000 % pixelsPerStripe);
			canvas.save();
			// Shifting the canvas left while shifting the rectangle right by the same amount keeps
			// the rectangle still but slides the pattern, and the wrap at one period keeps the
			// motion seamless.
			canvas.translate(-stripeOffset, 0);
			canvas.drawRect(stripeOffset, targetMinY, width + stripeOffset, targetMaxY, mPaint);
			canvas.restore();
			mPaint.setShader(null);
			mPaint.setAlpha(255); // reset alpha

			// The stripes need a new frame for every time step, so this keeps redrawing while a
			// target is set.
			postInvalidateOnAnimation();

			mTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T5);
			String text = Localized.get(R.string.common_heart_rate_heart_rate_graph_target_zone_all_caps);
			mTextPaint.getTextBounds(text, 0, text.length(), mRect);
			canvas.drawText(text, lineStartX, targetMid - mRect.centerY(), mTextPaint);
		}

		// draw current zone block
		{
			final float zoneHeight = (yEnd - yStart) / hrZoneColors.length;
			// Pinning currentZone - 1.5 to 0..n-1 slides a one-band bar from the bottom band to
			// the top; with 5 bands, 1.5 sits on band 1 and 3.0 lies halfway between bands 2 and
			// 3.
			final float blockStartY = yStart + ((yEnd - yStart) - zoneHeight) * (hrZoneColors.length - std_pin(currentZone - 1.5f, 0, hrZoneColors.length - 1) - 1) / (hrZoneColors.length - 1);
			final float blockMiddleY = blockStartY + zoneHeight / 2;
			final float blockEndY = blockStartY + zoneHeight;

			// The light part shrinks from near the time column to zero width as in-target progress
			// goes from 0 to 1.
			final float blockEndX = (width - blockWidth - blockInnerMargin) * (1.0f - isInZoneProgress);

			final float blockTxzX = width - blockWidth - blockMargin;
			final float blockTimeXRight = width - blockWidth;

			// Truncation picks the zone whose colors and time fill the bar, e.g. 2.7 uses zone 2.
			final int intCurrentZone = (int)currentZone;

			// outer rect
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(hrZoneLightColors[intCurrentZone - 1]);
			canvas.drawRect(0, blockStartY, blockEndX, blockEndY, mPaint);

			// inner polygon
			mPaint.setColor(hrZoneColors[intCurrentZone - 1]);
			mPath.reset();
			mPath.moveTo(blockTimeXRight,	blockMiddleY);
			mPath.lineTo(blockTxzX,			blockEndY);
			mPath.lineTo(blockEndX,			blockEndY);
			mPath.lineTo(blockEndX,			blockStartY);
			mPath.lineTo(blockTxzX,			blockStartY);
			mPath.close();
			canvas.drawPath(mPath, mPaint);

			ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T5);
			mTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			String text = Localized.get(R.string.common_heart_rate_heart_rate_graph_current_zone_all_caps);
			mTextPaint.getTextBounds(text, 0, text.length(), mRect);
			canvas.drawText(text, lineStartX, blockMiddleY - mRect.centerY(), mTextPaint);

			// Centers the icon in the space left of the gridlines, vertically on the bar.
			final float heartbeatX = (lineStartX - mStaticLayout.getWidth()) / 2f;
			final float heartbeatY = blockMiddleY - mStaticLayout.getHeight()/2;

			canvas.save();
			canvas.translate(heartbeatX, heartbeatY);
			mStaticLayout.draw(canvas);
			canvas.restore();

			// draw current zone time
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			final String timeText = mTimeInZones[(int)currentZone - 1];
			mTextPaint.getTextBounds(timeText, 0, timeText.length(), mRect);
			canvas.drawText(timeText, blockTimeXRight - ApplicationContextReference.getPixelsOfDp(24), blockMiddleY - mRect.centerY(), mTextPaint);
		}
	}

	/**
	 * Clamps n to min..max; NaN fails both comparisons and is returned unchanged.
	 */
	private float std_pin(float n, final float min, final float max) {
		return n < min ? min : n > max ? max : n;
	}
}
