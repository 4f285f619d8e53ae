/*
 * Keeps a background fill whose color and opacity follow workout state events, and keeps those
 * values across view re-creation within one workout. Each view gets a State object stored in the
 * workout manager under the class name. The State's handler records color and alpha on every
 * relevant event and pushes them to whichever view is attached at the time. An attaching view
 * reads the stored values back. The State is handed to the manager as an OnFinishCallback, whose
 * onFinish unregisters the handler.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.one.R;

public class VideoBackgroundView extends View {
	private static final int COLOR_WHITE = R.color.MoovWhite;
	private static final int COLOR_GRAY = R.color.MoovWhite_300;
	private static final int COLOR_MAIN = R.color.MoovGreen;

	private State mState;

	public VideoBackgroundView(final Context context) {
		super(context);
		init();
	}

	public VideoBackgroundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoBackgroundView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	//////////////////////////////////////////////////
	// Initialization
	private void init() {
		// Reuses the State stored under this class name, so a view created again during the same
		// workout starts from the color and alpha the handler last recorded.
		mState = (State) BodyweightWorkoutManager.getInstance().getPreservedObject(getClass().getName());
		if (mState == null) {
			mState = new State();
			BodyweightWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(getClass().getName(), mState);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Events that arrive while the view is detached only update State's fields, so the stored
		// color and alpha are applied directly here on attach.
		mState.setView(this);
		setBackgroundResource(mState.getColorResource());
		setAlpha(mState.getAlpha());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clearing the reference keeps State from touching a detached view, while events still
		// update the stored values.
		mState.setView(null);
	}

	/**
	 * Fades over 1000 ms. State stores the target alpha, so a view that attaches mid-fade jumps
	 * straight to the end value.
	 */
	private void animateToAlpha(final float alpha) {
		animate()
				.setDuration(1000)
				.alpha(alpha);
	}

	private static class State implements BodyweightWorkoutManager.OnFinishCallback {
		private int mColorResource;
		private float mAlpha;
		private VideoBackgroundView mView;

		/**
		 * State 3 sets gray and leaves alpha alone, state 6 picks white or green and fades in,
		 * state 5 fades out, and other states are ignored.
		 */
		private BodyweightWorkoutStateChangedEvent.Handler mHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
			@Override
			public void onEvent(final BodyweightWorkoutStateChangedEvent.Parameter parameter) {
				if (parameter.current_state == 3) {
					setColorResource(R.color.MoovWhite_300);
				} else if (parameter.current_state == 6) {
					final int setIndex = BodyweightAI.getCurrentSetIndex();
					final int setPerCircuit = BodyweightAI.currentProgram().getSetPerCircuit();
					final int setCount = BodyweightAI.currentProgram().getAllSet().size();

					// Green only after the last set of a circuit, unless it is the final set
					if (((setIndex + 1) % setPerCircuit != 0) || setIndex == setCount - 1) {
						setColorResource(R.color.MoovWhite);
					} else {
						setColorResource(R.color.MoovGreen);
					}

					animateToAlpha(1.0f);
				} else if (parameter.current_state == 5) {
					animateToAlpha(0.0f);
				}
			}
		};

		/**
		 * mAlpha starts at 0, so a view attached before the first state 6 event has a gray
		 * background but is invisible.
		 */
		State() {
			BodyweightWorkoutStateChangedEvent.registerHandler(mHandler);

			setColorResource(R.color.MoovWhite_300);
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			// Unregisters the handler when the State is finalized, which is the same step as
			// onFinish.
			onFinish();
		}

		//////////////////////////////////////////////////
		// OnFinishCallback
		@Override
		public void onFinish() {
			if(mHandler != null) {
				BodyweightWorkoutStateChangedEvent.unregisterHandler(mHandler);
			}
		}

		//////////////////////////////////////////////////
		// Methods
		private void setView(final VideoBackgroundView view) {
			mView = view;
		}

		private void setColorResource(final int colorResource) {
			mColorResource = colorResource;
			if (mView != null) {
				mView.setBackgroundResource(colorResource);
			}
		}

		public int getColorResource() {
			return mColorResource;
		}

		public void animateToAlpha(final float alpha) {
			mAlpha = alpha;

			if (mView != null) {
				mView.animateToAlpha(alpha);
			}
		}

		public float getAlpha() {
			return mAlpha;
		}
	}
}
