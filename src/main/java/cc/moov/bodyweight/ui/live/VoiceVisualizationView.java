/*
 * Draws an animated stack of green bars that plays a fixed timeline from the moment a state 1
 * event arrives, then fades out. A State object preserved in the workout manager records the start
 * time, so views created again continue the same timeline. onDraw measures the time since that
 * start and picks a phase from the cumulative timing points. It draws that phase and requests the
 * next frame until the fade ends. In the phases a center column grows bar by bar, two side columns
 * then grow beside a full center column, and finally the left bars thin while the right bars
 * thicken.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.one.R;

public class VoiceVisualizationView extends View {
	private static final int COLUMN_WIDTH = 48;         // in DP
	private static final int BAR_HEIGHT = 9;            // in DP
	private static final int COLUMN_GUTTER = 16;        // in DP
	private static final int BAR_GUTTER = 2;            // in DP
	private static final int TOTAL_HEIGHT = 76;         // in DP
	private static final int Y_OFFSET = -COLUMN_GUTTER; // in DP

	/**
	 * Phase lengths in ms, summing to 18100. Nothing is drawn in the first 3100 ms, then come
	 * three phases of 7300, 4700 and 3000 ms.
	 */
	private static final long ANIMATION_TIMING_POINT[] = new long[]{
			/*0*/3100, /*1*/7300, /*2*/4700, /*3*/3000
	};
	private static final long ALPHA_ANIMATION_TICK = 1000;

	private Paint mPaint = new Paint() {
		{
			this.setAntiAlias(true);
			this.setFilterBitmap(true);
		}
	};

	private State mState;

	public VoiceVisualizationView(final Context context) {
		super(context);
		init();
	}

	public VoiceVisualizationView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceVisualizationView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	//////////////////////////////////////////////////
	// Initialization
	private void init() {
		mState = (State) BodyweightWorkoutManager.getInstance().getPreservedObject(getClass().getName());
		if (mState == null) {
			mState = new State();
			BodyweightWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(getClass().getName(), mState);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mState.setView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mState.setView(null);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		long totalTineline = 0L;
		for (final long time : ANIMATION_TIMING_POINT) {
			totalTineline += time;
		}
		// mAnimationStartTick is 0 until the first state 1 event, so elapsed is huge and the view
		// goes straight to alpha 0 without requesting further frames.
		final long elapsed = System.currentTimeMillis() - mState.getAnimationStartTick();
		if (elapsed <= totalTineline) {
			setAlpha(1.0f);

			final int width = getWidth();
			final int height = getHeight();

			long threshold = 0L;
			// Phase windows are exclusive at both ends: (3100, 10400) runs lineTwo, (10400, 15100)
			// runs lineThree and (15100, 18100) runs lineFour. For elapsed 12000, i = 0 is skipped
			// and i = 1 draws lineThree with time 1600. At elapsed 0 to 3100, or exactly on a
			// boundary, nothing is drawn.
			for (int i = 0; i < ANIMATION_TIMING_POINT.length - 1; i++) {
				threshold += ANIMATION_TIMING_POINT[i];

				final long nextTimingPoint = ANIMATION_TIMING_POINT[i + 1];
				if (elapsed <= threshold || elapsed >= threshold + nextTimingPoint) {
					continue;
				}

				if (i == 0) {
					lineTwoAnimation(canvas, elapsed - threshold, width, height);
				} else if (i == 1) {
					lineThreeAnimation(canvas, elapsed - threshold, width, height);
				} else if (i == 2) {
					lineFourAnimation(canvas, elapsed - threshold, width, height);
				}
				break;
			}

			// Keeps redrawing every frame while the timeline runs, since onDraw is the only thing
			// that advances it.
			postInvalidateOnAnimation();
		} else {
			// Fade out once the whole timeline has played
			final long elapsedAlphaTick = elapsed - totalTineline;

			// Example: elapsed 18600 gives a tick of 500 and alpha 0.5. From 19100 on, alpha is 0
			// and no more frames are requested until State invalidates on the next state 1 event.
			if (elapsedAlphaTick >= ALPHA_ANIMATION_TICK) {
				setAlpha(0.0f);
			} else if (elapsedAlphaTick <= 0) {
				setAlpha(1.0f);

				postInvalidateOnAnimation();
			} else {
				setAlpha(1.0f - ((float) elapsedAlphaTick / (float) ALPHA_ANIMATION_TICK));

				postInvalidateOnAnimation();
			}
		}
	}

	protected void lineTwoAnimation(
	    final Canvas canvas,
	    final long time,
	    final int width,
	    final int height) {
		final float density = getResources().getDisplayMetrics().density;

		// Bottom of a 76 dp block centered vertically, lifted by 16 dp. For height 200 dp at
		// density 1 this is 200 - 62 - 16 = 122. Six 9 dp bars with 2 dp gaps stack 64 dp above
		// it.
		final float startY = height - (height - (TOTAL_HEIGHT * density)) / 2 + (Y_OFFSET * density);
		final float startX = (width - (COLUMN_WIDTH * density)) / 2;

		// A new bar appears every 150 ms, up to 6, and each fades in over 250 ms. At time 400
		// three bars show: bars 0 and 1 are opaque and bar 2 has alpha 0.4, which is 102 of 255.
		final int buttomLine = Math.min(((int) time) / 150 + 1, 6);
		mPaint.setColor(getResources().getColor(R.color.MoovGreen));
		for (int i = 0; i < buttomLine; i++) {
			final float barY = startY - (i * (BAR_HEIGHT + BAR_GUTTER) * density) - (BAR_HEIGHT * density) / 2;
			final float alpha = Math.min(((float) (time - i * 150)) / 250, 1.0f);

			mPaint.setStrokeWidth(BAR_HEIGHT * density);
			mPaint.setAlpha(((int) (alpha * 255)));
			canvas.drawLine(startX, barY, (startX + (COLUMN_WIDTH * density)), barY, mPaint);
		}
		// Restores full opacity because mPaint is shared with the other phase methods.
		mPaint.setAlpha(255);
	}

	protected void lineThreeAnimation(
	    final Canvas canvas,
	    final long time,
	    final int width,
	    final int height) {
		drawCenterBars(canvas, width, height);

		final float density = getResources().getDisplayMetrics().density;
		final float startY = height - (height - (TOTAL_HEIGHT * density)) / 2 + (Y_OFFSET * density);
		// COLUMN_WIDTH / 2 is integer 24. The left column spans w/2 - 88 dp to w/2 - 40 dp and the
		// right one starts at w/2 + 40 dp, leaving 16 dp gutters beside the 48 dp center column.
		final float startX1 = ((width / 2) - ((COLUMN_WIDTH / 2 + COLUMN_GUTTER + COLUMN_WIDTH) * density));
		final float startX2 = (width / 2 + ((COLUMN_WIDTH / 2 + COLUMN_GUTTER) * density));

		// The side bars appear faster than in lineTwo, one every 90 ms, and each still fades in
		// over 250 ms.
		final int buttomLine = Math.min(((int) time / 90) + 1, 6);

		for (int i = 0; i < buttomLine; i++) {
			final float barY = startY - ((i * (BAR_HEIGHT + BAR_GUTTER) + 4) * density);

			final float alpha = Math.min(((float) (time - i * 90)) / 250, 1.0f);

			mPaint.setAlpha(((int) (alpha * 255)));
			mPaint.setStrokeWidth(BAR_HEIGHT * density);
			canvas.drawLine(startX1, barY, (startX1 + (COLUMN_WIDTH * density)), barY, mPaint);
		}

		for (int i = 0; i < buttomLine; i++) {
			final float barY = startY - ((i * (BAR_HEIGHT + BAR_GUTTER) + 4) * density);

			final float alpha = Math.min(((float) (time - i * 90)) / 250, 1.0f);

			mPaint.setAlpha(((int) (alpha * 255)));
			mPaint.setStrokeWidth(BAR_HEIGHT * density);
			canvas.drawLine(startX2, barY, (startX2 + (COLUMN_WIDTH * density)), barY, mPaint);
		}
		mPaint.setAlpha(255);
	}

	protected void lineFourAnimation(
	    final Canvas canvas,
	    final long time,
	    final int width,
	    final int height) {
		drawCenterBars(canvas, width, height);

		final int buttomLine = 6;
		final float density = getResources().getDisplayMetrics().density;

		// delta ramps from 0 to 1 over 350 ms. Left bars go from 9 to 7 dp and right bars from 9
		// to 11 dp, so at time 175 they are 8 and 10 dp.
		final float delta = Math.min(((float) time) / 350, 1.0f);

		final float leftBarHeight = (BAR_HEIGHT - 2 * delta) * density;
		final float rightBarHeight = (BAR_HEIGHT + 2 * delta) * density;
		final float startX1 = ((width / 2) - ((COLUMN_WIDTH / 2 + COLUMN_GUTTER + COLUMN_WIDTH) * density));
		final float startX2 = (width / 2 + ((COLUMN_WIDTH / 2 + COLUMN_GUTTER) * density));
		final float startY = height - (height - (TOTAL_HEIGHT * density)) / 2 + (Y_OFFSET * density);

		// No alpha is set here: drawCenterBars just called setColor, which also sets the paint's
		// alpha from the color.
		mPaint.setStrokeWidth(leftBarHeight);
		for (int i = 0; i < buttomLine; i++) {
			// The stride uses the current bar thickness, so each stack stays anchored at startY
			// while its height changes.
			final float barY = startY - (leftBarHeight / 2) - (i * (leftBarHeight + (BAR_GUTTER * density)));
			canvas.drawLine(startX1, barY, (startX1 + (COLUMN_WIDTH * density)), barY, mPaint);
		}

		mPaint.setStrokeWidth(rightBarHeight);
		for (int i = 0; i < buttomLine; i++) {
			final float barY = startY - (rightBarHeight / 2) - (i * (rightBarHeight + (BAR_GUTTER * density)));
			canvas.drawLine(startX2, barY, (startX2 + (COLUMN_WIDTH * density)), barY, mPaint);
		}
	}

	protected void drawCenterBars(
	    final Canvas canvas,
	    final int width,
	    final int height) {
		final float density = getResources().getDisplayMetrics().density;

		final float startY = height - (height - (TOTAL_HEIGHT * density)) / 2 + (Y_OFFSET * density);
		final float startX = (width - (COLUMN_WIDTH * density)) / 2;

		final int buttomLine = 6;
		mPaint.setColor(getResources().getColor(R.color.MoovGreen));
		mPaint.setStrokeWidth(BAR_HEIGHT * density);
		for (int i = 0; i < buttomLine; i++) {
			final float barY = startY - (i * (BAR_HEIGHT + BAR_GUTTER) * density) - (BAR_HEIGHT * density) / 2;

			canvas.drawLine(startX, barY, (startX + (COLUMN_WIDTH * density)), barY, mPaint);
		}
	}

	private static class State implements  BodyweightWorkoutManager.OnFinishCallback {
		private long mAnimationStartTick;
		private VoiceVisualizationView mView;

		private BodyweightWorkoutStateChangedEvent.Handler mStateChangedHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
			@Override
			public void onEvent(final BodyweightWorkoutStateChangedEvent.Parameter parameter) {
				if (parameter.current_state == 1) {
					// Restarts the timeline, and wakes an attached view because drawing stops
					// requesting frames once the fade is done.
					mAnimationStartTick = System.currentTimeMillis();

					if (mView != null) {
						mView.postInvalidateOnAnimation();
					}
				}
			}
		};

		State() {
			BodyweightWorkoutStateChangedEvent.registerHandler(mStateChangedHandler);
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			onFinish();
		}

		//////////////////////////////////////////////////
		// OnFinishCallback
		@Override
		public void onFinish() {
			if(mStateChangedHandler != null) {
				BodyweightWorkoutStateChangedEvent.unregisterHandler(mStateChangedHandler);
			}
		}

		//////////////////////////////////////////////////
		// Methods
		void setView(final VoiceVisualizationView view) {
			mView = view;
		}

		public long getAnimationStartTick() {
			return mAnimationStartTick;
		}
	}
}
