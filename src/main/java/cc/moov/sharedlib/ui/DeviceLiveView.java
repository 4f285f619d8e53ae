/*
 * Draws a live circular gauge from sensor pipeline output: a filled disc, a ring of 64 tick marks,
 * four radial spikes and four short arcs. A handler registered in init receives each
 * SensorPipelineOutputEvent.Parameter while the view is visible. It stores the event, computes
 * acceleration and gyro magnitudes, adds up z-axis rotation, advances a breathing phase when the
 * device is still, and calls invalidate. onDraw reads those shared fields, smooths the magnitudes
 * with IIR filters and paints them. Until the first event arrives, only a plain disc is drawn.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.androidbridge.events.SensorPipelineOutputEvent;
import cc.moov.one.R;

public class DeviceLiveView extends View {

	private final int SPIKE_INDEX_COUNT = 4;
	private final int SPIKE_STROKE_WIDTH = 5;
	private final int GRID_STROKE_WIDTH = 2;
	private final int GRID_COUNT = 64;
	/**
	 * Limit on the per-event z rotation (raw_gyro_z * step_time) below which the device counts as
	 * still, so the breathing animation can advance.
	 */
	private final float ROTATION_MOTION_SENSITIVITY = 0.0001f;

	private Paint mFillPaint;
	private Paint mStrokePaint;
	private Paint mGidStrokePaint;
	
	private float mRotationMotion = 0;
	private long mBreathingNextCheckPoint = 0;
	private SensorPipelineOutputEvent.Handler mHandler;
	private float mImpactIir;
	private float mRotationIir;
	private float safeBorderWidth;
	private SensorPipelineOutputEvent.Parameter lastParameter;
	private float mBreathingPhase;
	private boolean mSchmittTrigger;
	private long mStartTick;
	private float mInstantImact;
	private float mInstantRotation;
	
	public DeviceLiveView(Context context) {
		super(context);
		init(null, 0);
	}

	public DeviceLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public DeviceLiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final Resources res = getResources();
		final float density = res.getDisplayMetrics().density;
		
		mFillPaint = new Paint();
		mFillPaint.setColor(res.getColor(R.color.MoovSecondary));
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setAntiAlias(true);
		
		mStrokePaint = new Paint();
		mStrokePaint.setColor(res.getColor(R.color.MoovSecondary));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(SPIKE_STROKE_WIDTH * density);
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStrokeCap(Paint.Cap.ROUND);

		mGidStrokePaint = new Paint();
		mGidStrokePaint.setColor(res.getColor(R.color.MoovSecondary));
		mGidStrokePaint.setStyle(Paint.Style.STROKE);
		mGidStrokePaint.setStrokeWidth(GRID_STROKE_WIDTH * density);
		mGidStrokePaint.setStrokeCap(Paint.Cap.ROUND);
		mGidStrokePaint.setAntiAlias(true);

		// Half the spike stroke width in pixels. It is subtracted from spike lengths so the round
		// stroke ends stay inside the radius; at density 2 this is 5 * 2 * 0.5 = 5 px.
		safeBorderWidth = SPIKE_STROKE_WIDTH * density * 0.5f;

		mHandler = new SensorPipelineOutputEvent.Handler() {

			@Override
			public void onEvent(SensorPipelineOutputEvent.Parameter e) {
				if (getVisibility() == VISIBLE){
					lastParameter = e;
					// Euclidean norms of the raw accelerometer and gyro vectors; onDraw turns
					// these into spike lengths.
					mInstantImact = (float) Math.sqrt(e.raw_acc_x*e.raw_acc_x+e.raw_acc_y*e.raw_acc_y+e.raw_acc_z*e.raw_acc_z);
					mInstantRotation =  (float) Math.sqrt(e.raw_gyro_x*e.raw_gyro_x+e.raw_gyro_y*e.raw_gyro_y+e.raw_gyro_z*e.raw_gyro_z);
					// The z-axis rotation for this step is added into mRotationMotion, which
					// rotates the ring of grid ticks in onDraw.
					float rotationDelta = e.raw_gyro_z * e.step_time;
					mRotationMotion += rotationDelta;
				
					// Schmitt trigger with 10% hysteresis around the rotation threshold
					if (Math.abs(rotationDelta) < (1+(mSchmittTrigger?0.1f:-0.1f))*ROTATION_MOTION_SENSITIVITY){
						// The threshold is 0.9 × sensitivity (0.00009) to become still and 1.1 ×
						// sensitivity (0.00011) to stay still, so a delta hovering near 0.0001
						// does not flip the state on every event.
						mSchmittTrigger = true;
						// The phase moves forward by 2 * step_time per still event, but only once
						// the tick passes the checkpoint, which is one second after the last
						// moving event.
						if (mBreathingNextCheckPoint < e.microsecond_tick){
							mBreathingPhase += 2*e.step_time;
						}
					}else{
						mSchmittTrigger = false;
						// Any movement pushes the checkpoint 1,000,000 microsecond ticks ahead,
						// pausing the breathing for a second.
						mBreathingNextCheckPoint = e.microsecond_tick + 1000000;
					}
				
					// Schedules onDraw so the frame reflects the new fields.
					invalidate();
				}
			}
		};

		SensorPipelineOutputEvent.registerHandler(mHandler);
	}
	
	@Override
	protected void finalize(){
		SensorPipelineOutputEvent.unregisterHandler(mHandler);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int layoutWidth = getWidth();
		int layoutHeight = getHeight();
		
		int centerX = (int) (layoutWidth * 0.5f);
		int centerY = (int) (layoutHeight * 0.5f);

		// No event has arrived yet: only a disc at 90% of half the smaller side, minus 2 px, is
		// drawn.
		if (lastParameter == null) {
			
			final float boundaryWidth = 2.0f;
			final float layoutSize = Math.min(layoutWidth, layoutHeight)/2;
			final float radius = layoutSize * 0.9f - boundaryWidth;
			final float theta = (float)(System.currentTimeMillis()*Math.PI/10000);
			
			canvas.drawCircle(centerX, centerY, radius, mFillPaint);
			
		} else {
			// The first drawn event fixes the start tick for the grow-in animation.
			if (mStartTick == 0){
				mStartTick = lastParameter.microsecond_tick;
			}
			// Elapsed ticks / 1.3 s, clamped to [0.75, 1]. At 650,000 µs this gives 0.5 and is
			// clamped to 0.75; from 975,000 µs it grows, reaching full size at 1,300,000 µs.
			final float progress = Math.max(0.75f, Math.min(1.f, (lastParameter.microsecond_tick-mStartTick)/1300000f));
			final float boundaryWidth = 2.0f;
			float breathAmplitude = (float) (0.1f*Math.sin(mBreathingPhase));
			final float layoutSize = Math.min(layoutWidth, layoutHeight)*progress/2;
			final float radius = layoutSize * 0.9f - boundaryWidth;
			// breathAmplitude lies in [-0.1, 0.1], so the disc radius swings between 0.79 and 0.83
			// of radius.
			canvas.drawCircle(centerX, centerY, radius * (0.81f + breathAmplitude * 0.2f), mFillPaint);
			
			RectF rect = new RectF(centerX-radius, centerY-radius, centerX+radius, centerY+radius);
			
			// 64 ticks run from 0.9 r to r, all offset by mRotationMotion radians.
			for(int i = 0; i <GRID_COUNT ; i++){
				float angle = (float) (i * (Math.PI * 2) / GRID_COUNT) + mRotationMotion;
				canvas.drawLine(centerX+radius*0.9f*(float)Math.cos(angle),centerY+radius*0.9f*(float)Math.sin(angle),centerX+radius*(float)Math.cos(angle),centerY+radius*(float)Math.sin(angle),mGidStrokePaint);
			}

			// The decay is 0.8 per frame, plus the log-compressed magnitude minus a 0.4 floor. An
			// impact of 10 adds 2·ln 3 − 0.4 ≈ 1.80, and a steady input x settles at 5x. The
			// filter steps once per onDraw, not once per event.
			mImpactIir = mImpactIir*0.8f + Math.max(0, (float) Math.log(1 + mInstantImact*0.2f) * 2 - 0.4f);
			// Spike length runs from 0.75 r at rest up to r, minus the border margin.
			float impactLength = Math.min(1, 0.75f + mImpactIir) * radius - safeBorderWidth;
			
			// Four spikes at 0°, 90°, 180° and 270°, each drawn from 85% to 100% of impactLength.
			for(int i = 0; i <SPIKE_INDEX_COUNT ; i++){
				float angle = (float) (i * (Math.PI * 2) / SPIKE_INDEX_COUNT);
				canvas.drawLine(centerX+impactLength*0.85f*(float)Math.cos(angle),centerY+impactLength*0.85f*(float)Math.sin(angle),centerX+impactLength*(float)Math.cos(angle),centerY+impactLength*(float)Math.sin(angle),mStrokePaint);
			}
			
			// Same filter as the impact one, but the gyro magnitude is scaled by 0.05 instead of
			// 0.2.
			mRotationIir = mRotationIir*0.8f + Math.max(0, (float) Math.log(1 + mInstantRotation*0.05f) * 2 - 0.4f);
			
			float rotateLength = Math.min(1, 0.75f + mRotationIir) * radius - safeBorderWidth;
			rect = new RectF(centerX-rotateLength, centerY-rotateLength, centerX+rotateLength, centerY+rotateLength);
			for(int i = 0; i <SPIKE_INDEX_COUNT ; i++){
				// Each arc starts 0.04π (7.2°) before its spike axis and sweeps 0.08π (14.4°), so
				// it is centred on that axis.
				float angle = (float) (i * (Math.PI * 2) / SPIKE_INDEX_COUNT) + mRotationMotion * 0 - (float)Math.PI * 0.04f;
				canvas.drawArc(rect, (float)Math.toDegrees(angle), (float)Math.toDegrees((float)Math.PI * 0.08f), false, mStrokePaint);
			}
		}
	}
}
