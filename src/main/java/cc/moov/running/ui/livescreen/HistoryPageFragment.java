/*
 * Shows a live-screen page listing the most recent interval results of a workout and a summary of
 * how many intervals were completed. A static nested state object, kept by
 * RunningOldWorkoutManager under kPreservedHistoryResultStateKey for the workout's lifetime,
 * listens to WorkoutLiveData and records a Result each time a workout ends. Because it lives
 * outside the fragment, it keeps its data when the fragment is recreated. Between onResume and
 * onPause the state holds the fragment and pushes each new result into the views. On every resume
 * updateUIOnInit rebuilds the views from the stored list, so results recorded while detached still
 * appear.
 */
package cc.moov.running.ui.livescreen;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.WorkoutLiveData;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryPageFragment extends LiveScreenPage {

	/**
	 * Key used to store and look up the shared HistoryResultState; the constructor and
	 * onCreateView must use the same key to reach one instance.
	 */
	private static final String kPreservedHistoryResultStateKey = "kPreservedHistoryResultStateKey";

	@Override
	public String getTitle() {
		return Localized.get(R.string.app_history_title_all_caps);
	}


	public static HistoryPageFragment newInstance() {
		return new HistoryPageFragment();
	}

	/**
	 * Inflated root kept across onCreateView calls, so the view, its bindings and its result
	 * blocks are built once per fragment instance.
	 */
	private View mView = null;
	@BindView(R.id.history_levels) LinearLayout mHistoryLevels;
	@BindView(R.id.no_interval_indicator) TextView mNoIntervalView;
	@BindView(R.id.level_label) TextView mLevelLabel;
	@BindView(R.id.coach_text) TextView mCoachTextLabel;
	@BindView(R.id.current_level) TextView mNumberLabel;

	/**
	 * One finished interval: its level, its score as a whole percent and whether it was stopped
	 * early.
	 */
	private static class Result {
		int level;
		int percentage;
		boolean aborted;
	}

	private HistoryResultState mState;

	/**
	 * Holds the history outside the fragment so it keeps growing across fragment recreation;
	 * mFragment is non-null only while the page is resumed.
	 */
	private static class HistoryResultState implements WorkoutLiveData.OnChangeHandler {
		boolean mWasWorkingOut = false;
		ArrayList<Result> mHistoryResult = new ArrayList<>();
		int mCurrentLevel = 0;

		/**
		 * Completed intervals needed before an achieved level is shown; it is read from the level
		 * 0 goal, and a negative value is forced to 0.
		 */
		private int mMinimumIntervalCount = 0;
		/**
		 * Counts results with a percentage of at least 100 that were not aborted; updateAchievedUI
		 * compares it with mMinimumIntervalCount.
		 */
		private int mAchievedIntervals = 0;

		HistoryPageFragment mFragment;

		HistoryResultState() {
			WorkoutLiveData.getInstance().registerOnChangeHandler(this);
			mMinimumIntervalCount = WorkoutGoal.getGoalForLevel(0).minimum_interval_count;
			if(mMinimumIntervalCount <= 0){
				OutputGlobals.fitness_analysis_w("minimum interval count <= 0! = %d", mMinimumIntervalCount);
				mMinimumIntervalCount = 0;
			}
		}

		@Override
		public void onLiveDataChanged(WorkoutLiveData liveData) {

			// Fires only on the change from working out to not working out, so each workout end
			// adds one result; the score is scaled and truncated, e.g. 0.987 becomes 98.
			if(mWasWorkingOut && !liveData.is_working_out){ // workout ended
				addHistoryResult(liveData.current_level, (int)(liveData.current_interval_score * 100), liveData.last_workout_aborted);
			}

			// Updated after the check so the next call compares against this call's state.
			mWasWorkingOut = liveData.is_working_out;
			mCurrentLevel = liveData.current_level;
		}

		public void addHistoryResult(int level, int percentage, boolean aborted) {
			Result r = new Result();
			r.level = level;
			r.percentage = percentage;
			r.aborted = aborted;
			mHistoryResult.add(r);

			if(r.percentage >= 100 && !r.aborted){
				mAchievedIntervals++;
			}

			// With no attached fragment the result is only stored; the next resume draws it from
			// mHistoryResult.
			if(mFragment != null){
				mFragment.updateAchievedUI();
				mFragment.addHistoryResultInUI(level, percentage, aborted);
			}
		}

		void setFragment(HistoryPageFragment historyPageFragment) {
			this.mFragment = historyPageFragment;
		}
	}


	public HistoryPageFragment() {
		// Outside a workout mState stays null here; onCreateView always fetches or creates the
		// state before any view work.
		if (RunningOldWorkoutManager.getInstance().isInWorkout()) {
			// Restore from preserved object
			mState = (HistoryResultState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedHistoryResultStateKey);

			if (mState == null) {
				mState = new HistoryResultState();
				RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedHistoryResultStateKey, mState);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restore the preserved state first
		mState = (HistoryResultState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedHistoryResultStateKey);

		// Looked up again because the fragment may have been constructed outside a workout; a new
		// state is preserved so later fragment instances share it.
		if(mState == null) {
			mState = new HistoryResultState();
			RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedHistoryResultStateKey, mState);
		}

		// If we already have created the view, skip creation of it, there is no need to bind again either
		if(mView != null)
			return mView;

		mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_running_livescreen_history_page, container, false);
		ButterKnife.bind(this, mView);

		// Animates block insertions and removals in the history row.
		LayoutTransition lt = new LayoutTransition();
		mHistoryLevels.setLayoutTransition(lt);

		return mView;
	}

	public void addHistoryResultInUI(int level, int percentage, boolean aborted) {
		// Zero width with weight 1 gives every block an equal share of the row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		HistoryPageLevelBlockView levelBlockView = new HistoryPageLevelBlockView(getActivity());
		levelBlockView.setGravity(Gravity.CENTER);
		levelBlockView.setLevel(level);
		levelBlockView.setPercentage(percentage);
		levelBlockView.setAborted(aborted);
		// Inserting at index 0 puts the newest result first.
		mHistoryLevels.addView(levelBlockView, 0, layoutParams);

		mNoIntervalView.setVisibility(View.INVISIBLE);
	}

	public void updateUIOnInit() {
		if (mState.mHistoryResult != null && mState.mHistoryResult.size() > 0) {
			mNoIntervalView.setVisibility(View.INVISIBLE);
		} else {
			mNoIntervalView.setVisibility(View.VISIBLE);
		}

		// history levels removes all, then backfill the last 5 results
		mHistoryLevels.removeAllViews();
		if(mState.mHistoryResult != null) {
			// Only the last five results are shown: with 7 results startIndex is 2, and indices 2
			// to 6 are added oldest first, each at the front, so result 6 ends up leftmost.
			int startIndex = mState.mHistoryResult.size() - 5;
			if (startIndex < 0) {
				startIndex = 0;
			}
			for (int i = startIndex; i < mState.mHistoryResult.size(); i++) {
				Result result = mState.mHistoryResult.get(i);
				addHistoryResultInUI(result.level, result.percentage, result.aborted);
			}
		}

		// Update achieved bar
		updateAchievedUI();
	}

	/**
	 * Once enough intervals are completed, shows the highest level reached by at least
	 * mMinimumIntervalCount completed intervals; otherwise shows how many are still needed.
	 */
	private void updateAchievedUI() {
		if(mState.mAchievedIntervals >= mState.mMinimumIntervalCount){
			mLevelLabel.setVisibility(View.VISIBLE);
			mCoachTextLabel.setText(Localized.get(R.string.android_app_live_running_history_interval_complete));

			ArrayList<Integer> achievedLevels = new ArrayList<>(mState.mHistoryResult.size());
			for(Result r : mState.mHistoryResult){
				if(!r.aborted && r.percentage >= 100){
					achievedLevels.add(r.level);
				}
			}
			Collections.sort(achievedLevels);
			int highestAchievedLevel = 0;
			// In ascending order, the entry mMinimumIntervalCount from the end is that level:
			// achieved levels 3, 5, 4, 6 with a minimum of 2 sort to 3, 4, 5, 6 and pick index 2,
			// level 5. A minimum of 0 leaves it at 0.
			if(mState.mMinimumIntervalCount > 0 && achievedLevels.size() >= mState.mMinimumIntervalCount){
				highestAchievedLevel = achievedLevels.get(achievedLevels.size() - mState.mMinimumIntervalCount);
			}

			mNumberLabel.setText(String.valueOf(highestAchievedLevel));
		} else {
			mLevelLabel.setVisibility(View.INVISIBLE);
			// For example, a minimum of 3 with 1 achieved shows 2.
			mNumberLabel.setText(String.valueOf(mState.mMinimumIntervalCount - mState.mAchievedIntervals));
			mCoachTextLabel.setText(Localized.get(R.string.android_app_live_running_history_interval_remaining));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Attaches before redrawing, so results that arrive afterward go straight to the views.
		mState.setFragment(this);
		updateUIOnInit();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Detaching stops the state from updating views while the page is not resumed.
		mState.setFragment(null);
	}
}
