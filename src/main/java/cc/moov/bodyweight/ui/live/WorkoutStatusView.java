/*
 * Shows the current exercise name and its target count in an inflated layout, driven by workout
 * state events. Both strings live in a State object preserved in the workout manager under the
 * class name. The State's handler rewrites them on state 3 and state 6 events and then pushes them
 * to the attached view, if any. An attaching view pulls the stored strings at once through
 * syncStateWithView.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightProgram;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.bodyweight.program.BodyweightWorkoutProgram;
import cc.moov.common.Localized;
import cc.moov.one.R;

import java.util.List;

public class WorkoutStatusView extends RelativeLayout {
	private State mState;

	private TextView mCurrentExerciseTextView, mExerciseRepCountTextView;

	public WorkoutStatusView(final Context context) {
		super(context);
		init();
	}

	public WorkoutStatusView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WorkoutStatusView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	//////////////////////////////////////////////////
	// Initialization
	public void init() {
		// Inflating with this as the root adds the layout's children to this RelativeLayout, which
		// lets findViewById below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_bodyweight_live_workout_status, this);

		mCurrentExerciseTextView = (TextView) findViewById(R.id.current_exercise_name);
		mExerciseRepCountTextView = (TextView) findViewById(R.id.exercise_rep_count);
		mCurrentExerciseTextView.setText("");
		mExerciseRepCountTextView.setText("");

		// A view created again mid-workout shares the existing State and its texts rather than
		// starting blank.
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
		// Shows the latest stored texts right away instead of waiting for the next event.
		mState.syncStateWithView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mState.setView(null);
	}

	private static class State implements BodyweightWorkoutManager.OnFinishCallback {
		private String mCurrentExerciseText;
		private String mExerciseRepCountText;

		private WorkoutStatusView mView;

		private BodyweightWorkoutStateChangedEvent.Handler mHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
			@Override
			public void onEvent(final BodyweightWorkoutStateChangedEvent.Parameter parameter) {
				// The index and set list are read on every event, before the state is checked.
				final int newState = parameter.current_state;
				final int index = BodyweightAI.getCurrentSetIndex();
				final BodyweightWorkoutProgram program = BodyweightAI.currentProgram();
				final List<BodyweightWorkoutProgram.WorkoutSet> setList = program.getAllSet();

				if (newState == 1) {
				} else if (newState == 3) {
					// State 3 requires index to be a valid position in setList; otherwise get
					// throws IndexOutOfBoundsException.
					final int type = setList.get(index).type;
					mCurrentExerciseText = BodyweightProgram.getNameByType(type);
				} else if (newState == 6) {
					final int setPerCircuit = program.getSetPerCircuit();
					// Example with setPerCircuit 4: index 3 gives 4 % 4 == 0 and shows the break
					// text, while index 2 leaves the exercise name unchanged.
					if ((index + 1) % setPerCircuit == 0) {
						mCurrentExerciseText = Localized.get(R.string.app_live_bodyweight_status_break);
					}
				}

				if (newState == 3) {
					if (BodyweightWorkoutProgram.isStaticWorkout(setList.get(index).type)) {
						final int cnt = setList.get(index).timeInSeconds;
						// Pads to at least two digits: 5 becomes "05" and 120 stays "120". Static
						// workout types show seconds, other types show reps.
						mExerciseRepCountText = String.format("%02d", cnt);
					} else {
						final int cnt = setList.get(index).repCount;
						mExerciseRepCountText = String.format("%02d", cnt);
					}
				} else if (newState == 6) {
					final int setCount = setList.size();

					// The count is cleared only once the index has passed the last set; otherwise
					// the previous count stays on screen.
					if (index > setCount - 1) {
						mExerciseRepCountText = "";
					}
				}

				// Runs after every event, including states that changed nothing.
				syncStateWithView();
			}
		};

		State() {
			BodyweightWorkoutStateChangedEvent.registerHandler(mHandler);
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
			if(mHandler != null) {
				BodyweightWorkoutStateChangedEvent.unregisterHandler(mHandler);
			}
		}

		//////////////////////////////////////////////////
		// Methods
		void setView(final WorkoutStatusView view) {
			mView = view;
		}

		void syncStateWithView() {
			// The view checks are needed because events keep arriving while no view is attached.
			if (mView != null && mView.mCurrentExerciseTextView != null) {
				mView.mCurrentExerciseTextView.setText(mCurrentExerciseText);
			}

			if (mView != null && mView.mExerciseRepCountTextView != null) {
				mView.mExerciseRepCountTextView.setText(mExerciseRepCountText);
			}
		}
	}
}
