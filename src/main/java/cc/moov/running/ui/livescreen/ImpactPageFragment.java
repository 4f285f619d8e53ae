/*
 * Shows a live impact reading, the peak acceleration in multiples of gravity, as a number and a
 * ring gauge, plus a bar graph with one bar per workout minute. A nested state object, preserved
 * by RunningOldWorkoutManager for the workout's lifetime, takes raw sensor events to find impact
 * peaks. It also takes WorkoutLiveData updates, which roll seconds and minutes forward and refresh
 * the display. The fragment hands its views to the state only between onResume and onPause, and
 * the state keeps computing while no fragment is attached.
 */
package cc.moov.running.ui.livescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.events.SensorPipelineOutputEvent;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningWorkoutTime;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.FixedSizeReverseIndexedRingBuffer;
import cc.moov.sharedlib.common.TimeRelatedRingBuffer;
import cc.moov.sharedlib.common.VectorMath;

public class ImpactPageFragment extends LiveScreenPage {

	/**
	 * Divisor that turns acceleration magnitude into multiples of gravity.
	 */
	public static final float GRAVITY_OF_EARTH = 9.8f;
	/**
	 * Impact treated as a full bar: the bar height is maxImpact / 28, so an impact of 14 fills
	 * half the bar.
	 */
	public static final float kMaxImpact = 28.0f;


	/**
	 * Injected properties
	 */
	@BindView(R.id.ringView) RingView mRingView;
	@BindView(R.id.impactMetricTextView) TextView mImpactMetricTextView;
	@BindView(R.id.impactRealTimeBarGraph) FreeRunPerMinuteBarGraph mImpactRealTimeBarGraph;


	@Override
	public CharSequence getTitle() {
		return Localized.get(R.string.android_app_live_running_impact_tab_name_all_caps);
	}

	private ImpactPageState mState;
	private static final String kPreservedImpactStateKey = "kPreservedImpactStateKey";

	/**
	 * Outside a workout mState is left null here; onCreateView always fetches or creates it.
	 */
	public ImpactPageFragment() {
		if (RunningOldWorkoutManager.getInstance().isInWorkout()) {
			// Restore from preserved object
			mState = (ImpactPageState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedImpactStateKey);

			if (mState == null) {
				mState = new ImpactPageState();
				RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedImpactStateKey, mState);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restore preserved ImpactPageState
		mState = (ImpactPageState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedImpactStateKey);

		// Fetched again because construction may have happened outside a workout; a newly created
		// state is preserved so recreated fragments reuse it.
		if(mState == null) {
			mState = new ImpactPageState();
			RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedImpactStateKey, mState);
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_running_livescreen_freerun_injury_page, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	public static LiveScreenPage newInstance() {
		return new ImpactPageFragment();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Attaching triggers an immediate refresh with the current 3-second maximum.
		mState.setFragment(this, mImpactRealTimeBarGraph);
	}

	@Override
	public void onPause() {
		super.onPause();

		// detach the fragment and graph from the state
		mState.setFragment(null, null);
	}

	public void setImpactTextReading(String impactTextReading) {
		mImpactMetricTextView.setText(impactTextReading);
	}

	public void setImpactGaugeReading(float impactGaugeReading) {
		mRingView.setImpactGaugeReading(impactGaugeReading);
	}
	
	private static class ImpactPageState implements WorkoutLiveData.OnChangeHandler {

		private int mLastImpactUpdateSecond = 0;
		private int mLastImpactUpdateMinute = 0;
		/**
		 * Per-second maxima for the current minute, cleared at each minute boundary; index 0 is
		 * written as the current second.
		 */
		private FixedSizeReverseIndexedRingBuffer mImpactsPerSecond = new FixedSizeReverseIndexedRingBuffer(60);
		/**
		 * Recent impact peaks with their tick times; old ones are removed with a 3000 ms window
		 * before the maximum is read.
		 */
		private TimeRelatedRingBuffer mImpactRingBuffer = new TimeRelatedRingBuffer(16);
		/**
		 * The two previous samples, used to spot a local maximum one sample late.
		 */
		private double mLastImpact = 0.0;
		private double mLastLastImpact = 0.0;
		private double mMaxImpactInLast3Seconds = 0.0;
		private SensorPipelineOutputEvent.Handler mHandler = null;
		private ImpactPageFragment mFragment = null;
		private FreeRunPerMinuteBarGraph.BarGraphState mBarGraphState = new FreeRunPerMinuteBarGraph.BarGraphState();

		/**
		 * Mirrors the workout's pause flag; sensor samples are ignored while it is set.
		 */
		private boolean mIsPaused = false;

		public ImpactPageState(){
			// If live data is not yet available, registration is skipped with a log message, and
			// only sensor events then update this state.
			if(RunningOldWorkoutManager.getInstance().getWorkoutLiveData() != null) {
				RunningOldWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(this);
			} else {
				OutputGlobals.ui("RunningOldWorkoutManager.getInstance().getWorkoutLiveData() is null");
			}
			mHandler = new SensorPipelineOutputEvent.Handler() {
				@Override
				public void onEvent(SensorPipelineOutputEvent.Parameter p) {
					calculateAndSetImpactValue(p);
				}
			};
			SensorPipelineOutputEvent.registerHandler(mHandler);
		}

		public void setFragment(ImpactPageFragment fragment, FreeRunPerMinuteBarGraph freeRunPerMinuteBarGraph) {
			mFragment = fragment;
			// A null graph detaches the bar graph state from any view.
			mBarGraphState.setGraph(freeRunPerMinuteBarGraph);
			updateFragmentUI();
		}

		private void updateFragmentUI(){
			if(mFragment != null) {
				// Rounded to a whole number, e.g. 3.6 shows as 4.
				mFragment.setImpactTextReading( String.format("%.0f", mMaxImpactInLast3Seconds) );
				mFragment.setImpactGaugeReading((float) mMaxImpactInLast3Seconds);
			}
		}

		public void calculateAndSetImpactValue(SensorPipelineOutputEvent.Parameter p) {
			if (!mIsPaused) {
				// Magnitude of the acceleration vector in units of g; a magnitude of 19.6 gives
				// 2.0.
				double impact = VectorMath.magnitude3(p.acc_x, p.acc_y, p.acc_z) / GRAVITY_OF_EARTH;
				// The microsecond tick is converted to milliseconds and narrowed to int for the
				// 500 ms and 3000 ms comparisons.
				int msTick = (int) (p.microsecond_tick / 1000L);

				// The previous sample counts as a peak when it is above both of its neighbours; it
				// is stored with the current sample's tick.
				if (mLastImpact > impact  // mLastImpact is peak
						&& mLastLastImpact < mLastImpact) {
					// Peaks at least 500 ms apart get separate entries; a closer peak replaces the
					// newest entry only if it is larger, so close peaks collapse into one value.
					if (mImpactRingBuffer.size() == 0 || msTick - mImpactRingBuffer.headTick() >= 500) {
						// Peak > 500ms away from last peak
						mImpactRingBuffer.push(msTick, mLastImpact);
					} else {
						// Peak within 500ms of last peak
						if (mLastImpact > mImpactRingBuffer.headValue()) {
							mImpactRingBuffer.setData(mImpactRingBuffer.headIndex(), msTick, mLastImpact);
						}
					}
				}

				// Trimming with a 3000 ms window before reading the maximum gives the value that
				// is shown and fed into the per-second buffer.
				mImpactRingBuffer.removeOldData(msTick, 3000);

				mMaxImpactInLast3Seconds = mImpactRingBuffer.maxValue();

				// update the old values
				mLastLastImpact = mLastImpact;
				mLastImpact = impact;
			}
		}

		@Override
		public void onLiveDataChanged(WorkoutLiveData liveData) {
			// Stored on every call, so sensor handling stops as soon as the workout pauses.
			mIsPaused = liveData.is_paused;

			if (!liveData.is_paused) {
				// Elapsed time in whole seconds, counted from 1: a tick of 125400 ms gives second
				// 126 and minute 2.
				int workoutSeconds = RunningWorkoutTime.getInstance().getCurrentWorkoutTick() / 1000 + 1;
				int workoutMinute = workoutSeconds / 60;

				// These loops catch up when several minutes or seconds pass between callbacks,
				// starting one bar per missed minute and zeroing one slot per missed second.
				while (mLastImpactUpdateMinute < workoutMinute) {
					// transited to next minute, we need to make a new bar
					mBarGraphState.switchToNewBar();

					// clear the per-second values for the new minute
					mImpactsPerSecond.clear();

					mLastImpactUpdateMinute++;
				}

				while (mLastImpactUpdateSecond < workoutSeconds) {
					// transited to next second, we need to update the second value
					final int idx = mImpactsPerSecond.moveHead();
					mImpactsPerSecond.setValue(idx, 0);

					mLastImpactUpdateSecond++;
				}
				// The current second keeps the largest 3-second maximum seen during it.
				mImpactsPerSecond.setValue(0, Math.max(mMaxImpactInLast3Seconds, mImpactsPerSecond.get(0)));

				double maxImpact = 0;
				// The bar uses the largest value among at most 60 recorded seconds, normalised by
				// kMaxImpact.
				int grabCount = Math.min(60, mImpactsPerSecond.validElementCount());
				for (int i = 0; i < grabCount; i++) {
					maxImpact = Math.max(maxImpact, mImpactsPerSecond.get(i));
				}

				mBarGraphState.setCurrentValue((float) (maxImpact/kMaxImpact));

				updateFragmentUI();
			}
		}
	}
}
