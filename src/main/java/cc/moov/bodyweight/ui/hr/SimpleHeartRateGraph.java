/*
 * Draws a heart-rate line: each sample pairs a fraction from one array with a time from the other,
 * times are spread linearly across the width, and the line is smoothed by averaging a small window
 * of samples around each pixel column. update stores both arrays, takes their first and last times
 * as the span and requests a redraw; onDraw walks the columns left to right with two indexes into
 * the samples. The stroke is colored by a vertical gradient from the bottom up, cached until the
 * view height changes.
 */
package cc.moov.bodyweight.ui.hr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.HeartRateCommon;

public class SimpleHeartRateGraph extends View {

	/**
	 * Parallel to mHeartRateTimes; entries with the same index form one sample.
	 */
	protected Float[] mHeartRatePercentages;
	protected Float[] mHeartRateTimes;

	protected double mStartOfGraphTime;
	protected double mEndOfGraphTime;

	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();

	private Path mPath = new Path();

	private LinearGradient mLinearGradient;
	private float mLinearGradientStartY;
	private float mLinearGradientEndY;

	//Arrays of colors and positions, for ease of use and reuse
	private final int    gradientColors[] =   new int[] { HeartRateCommon.colors[0],                       HeartRateCommon.colors[0],  HeartRateCommon.colors[1],  HeartRateCommon.colors[2],  HeartRateCommon.colors[3],  HeartRateCommon.colors[4],  HeartRateCommon.colors[4] };
	private final float  gradientPositions[] = new float[] {0.0f,                                       0.1f,                         0.3f,                        0.5f,                         0.7f,                         0.9f,                         1.0f};

	public SimpleHeartRateGraph(Context context) {
		super(context);
	}

	public SimpleHeartRateGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleHeartRateGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void update(Float[] values, Float[] times) {
		// The arrays are kept by reference, not copied.
		mHeartRatePercentages = values;
		mHeartRateTimes = times;

		// Start and end times
		mStartOfGraphTime = mHeartRateTimes.length > 0 ? mHeartRateTimes[0] : 0.0d;
		mEndOfGraphTime = mHeartRateTimes.length > 0 ? mHeartRateTimes[mHeartRateTimes.length - 1] : 0.0d;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float height = this.getHeight();
		final float width = this.getWidth();

		// Nothing is drawn until update has supplied at least one value.
		if(mHeartRatePercentages == null || mHeartRatePercentages.length <= 0) {
			return;
		}

		// Do this in code as we don't know what our height is going to be in the XML
		float drawHeight = height;
		float drawOffsetTop = 0.0f;

		float uStartY = 0 + drawHeight;
		float uEndY = 0.0f;

		// Reusing the lineargradient to avoid garbage collection
		if (mLinearGradient == null || mLinearGradientStartY != uStartY || mLinearGradientEndY != uEndY) {
			mLinearGradient = new LinearGradient(0, uStartY, 0, uEndY, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
			mLinearGradientStartY = uStartY;
			mLinearGradientEndY = uEndY;
		}
		mPaint.setShader(mLinearGradient);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(3));
		mPaint.setColor(getResources().getColor(R.color.MoovWhite));

		int heartRateLen = mHeartRatePercentages.length;
		float currentY = mHeartRatePercentages[0];
		float lastPoint = timeToX(mHeartRateTimes[mHeartRateTimes.length - 1], 0, width);

		// endIdx is the first sample still in the window and startIdx the first not yet added; sum
		// and helper are the total and count of samples between them.
		int startIdx = 0, endIdx = 0;
		float xFrom = 0;
		float xTo = xFrom + width;
		float sum = 0;
		int helper = 0;

		mPath.reset();
		mPath.moveTo(0, percentageToY(currentY, drawOffsetTop, drawHeight));
		for (int x = (int) xFrom; x < xTo; x++) {
			// Drops samples whose x lies more than 5 pixels left of this column.
			while(endIdx < heartRateLen && timeToX(mHeartRateTimes[endIdx], xFrom, width) < x - 5) {
				sum -= mHeartRatePercentages[endIdx];
				endIdx++;
				helper--;
			}

			// Adds samples whose x lies less than 5 pixels right of this column.
			while(startIdx < heartRateLen && timeToX(mHeartRateTimes[startIdx], xFrom, width) < x + 5) {
				sum += mHeartRatePercentages[startIdx];
				startIdx++;
				helper++;
			}

			// Drawing stops once every sample has left the window or the column passes the last
			// sample's x.
			if (endIdx >= heartRateLen || x > lastPoint) {
				break;
			}

			// With an empty window the line keeps the previous height.
			if (helper > 0) {
				currentY = sum / helper;
			}

			// Plot the moving average of the samples within 5px of x
			mPath.lineTo(x, percentageToY(currentY, drawOffsetTop, drawHeight));
		}
		canvas.drawPath(mPath, mPaint);

		mPaint.setShader(null);
	}

	private float timeToX(double value, float x, float width) {
		// Maps the start time to x and the end time to x + width, linearly in between.
		float result = (float) ((value - mStartOfGraphTime) / (mEndOfGraphTime - mStartOfGraphTime) * width) + x;
		return result;
	}

	private float percentageToY(float value, float y, float height) {
		// Fractions of 0.5 or less sit at the bottom and 1.0 at the top: 0.75 gives 1 - 0.5 = 0.5,
		// mid height.
		float result = (std_pin(1.0f - ((value - 0.5f) * 2), 0.0f, 1.0f) * height) + y;
		return result;
	}

	/**
	 * Clamps v into the range from min to max.
	 */
	private static float std_pin(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}
}
