/*
 * Shows live running pace as text, as a gauge, and as a per-minute bar graph. The readings live in
 * a PaceFragmentState stored in RunningOldWorkoutManager for the workout's lifetime, so a
 * recreated fragment reuses the same state. That state registers once for WorkoutLiveData changes
 * and computes the pace text, the gauge fraction and the bar graph values on each update. The
 * fragment attaches itself to the state in onResume and detaches in onPause, and the state writes
 * to the views only while attached.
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
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningWorkoutTime;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.FixedSizeReverseIndexedRingBuffer;
import cc.moov.sharedlib.common.UnitHelper;

public class PacePageFragment extends LiveScreenPage  {

    private static final String kPreservedPaceStateKey = "kPreservedPaceStateKey";
    private PaceFragmentState mState;

    public PacePageFragment() {
        // Outside a workout, mState stays null here; onCreateView fetches or creates it
        // regardless.
        if(RunningOldWorkoutManager.getInstance().isInWorkout()) {
            mState = (PaceFragmentState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedPaceStateKey);

            if(mState == null) {
                mState = new PaceFragmentState();
                RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedPaceStateKey, mState);
            }
        }
    }

    @BindView(R.id.paceGaugeView)
    PaceGaugeView mPaceGaugeView;
    @BindView(R.id.paceMetricTextView)
    TextView mPaceMetricTextView;
    @BindView(R.id.paceRealTimeBarGraph)
    FreeRunPerMinuteBarGraph mPaceRealTimeBarGraph;
    @BindView(R.id.paceLabelTextView)
    TextView mPaceLabelTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Looking the state up by key keeps one instance per workout; each new PaceFragmentState
        // registers itself for live data, so creating one per fragment would add another handler
        // each time.
        mState = (PaceFragmentState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedPaceStateKey);
        if(mState == null) {
            mState = new PaceFragmentState();
            RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedPaceStateKey, mState);
        }

        // do all the inflate action here
        LayoutInflater localInflater = getActivity().getLayoutInflater();
        View myInflatedView = localInflater.inflate(R.layout.fragment_running_livescreen_freerun_outdoor_page, container, false);

        ButterKnife.bind(this, myInflatedView);

        mPaceLabelTextView.setText(UnitHelper.paceUnit());

        return myInflatedView;
    }

    public static LiveScreenPage newInstance() {
        return new PacePageFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attaching pushes the last readings right away, so the page is current before the next
        // data change.
        mState.setFragment(this, mPaceRealTimeBarGraph);
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here on, the state keeps computing but no longer touches this fragment's views.
        mState.setFragment(null, null);
    }

    public void setPaceGaugeReading(float paceGaugeReading) {
        mPaceGaugeView.setProgress(paceGaugeReading);
    }

    public void setPaceTextReading(String paceTextReading) {
        mPaceMetricTextView.setText(paceTextReading);
    }

    @Override
    public CharSequence getTitle() {
        return Localized.get(R.string.android_app_live_running_pace_tab_name_all_caps);
    }

    /**
     * Turns each live-data update into pace readings and bar graph values, caching them so a
     * fragment attached later can show them at once.
     */
    private static class PaceFragmentState implements WorkoutLiveData.OnChangeHandler {

        public static final int k_average_pace_update_interval = 7000;
        public static final int k_seconds_per_minute = 60;
        public static final float k_meters_per_mile = 1609.344f;

        /**
         * Speeds in m/s from minutes per mile: 20 gives 1609.344 / 1200 ≈ 1.341, 3.75 gives ≈
         * 7.153, and 60 gives ≈ 0.447; the gauge and bars map 1.341..7.153 onto 0..1.
         */
        public final float k_minimum_speed = minutes_per_mile_to_meters_per_second(20.0f);
        public final float k_maximum_speed = minutes_per_mile_to_meters_per_second(3.75f);
        public final float k_minimum_speed_before_showing_pace = minutes_per_mile_to_meters_per_second(60.0f);

        private float mPaceGaugeReading;
        private String mPaceTextReading;

        private PacePageFragment mFragment = null;
        /**
         * Minutes and seconds already recorded, starting at 0, compared against the workout clock
         * on each update.
         */
        private int mLastDistanceUpdateMinute;
        private int mLastDistanceUpdateSecond;
        private FreeRunPerMinuteBarGraph.BarGraphState mBarGraphState = new FreeRunPerMinuteBarGraph.BarGraphState();
        /**
         * Holds total distance sampled once per second in 60 slots, so the speed below spans at
         * most the last 59 seconds.
         */
        private FixedSizeReverseIndexedRingBuffer mDistancePerSecond = new FixedSizeReverseIndexedRingBuffer(k_seconds_per_minute);

        public PaceFragmentState() {
            if(RunningOldWorkoutManager.getInstance().getWorkoutLiveData() != null) {
                RunningOldWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(this);
            } else {
                // Without live data, this state is never registered and its readings never change.
                OutputGlobals.ui("RunningOldWorkoutManager.getInstance().getWorkoutLiveData() is null");
            }
        }

        private float minutes_per_mile_to_meters_per_second(float minutes_per_mile) {
            return k_meters_per_mile / (k_seconds_per_minute * minutes_per_mile);
        }

        /**
         * Null arguments detach the fragment and graph; updateFragmentUI then does nothing.
         */
        public void setFragment(PacePageFragment fragment, FreeRunPerMinuteBarGraph barGraph) {
            mFragment = fragment;

            mBarGraphState.setGraph(barGraph);

            updateFragmentUI();
        }

        private void updateFragmentUI() {
            if(mFragment != null) {
                mFragment.setPaceTextReading(mPaceTextReading);
                mFragment.setPaceGaugeReading(mPaceGaugeReading);
            }
        }

        @Override
        public void onLiveDataChanged(WorkoutLiveData workoutLiveData) {
            /**
             * Minimum checks for validating trustworthyness of current speed reading:
             * 1. over 50 meters of total distance
             * 2. over 50 step counts
             * 3. over twenty centimeters per step on average
             */
            boolean is_stationary = !(workoutLiveData.total_distance > 50.f && workoutLiveData.step_count > 50 && workoutLiveData.total_distance / workoutLiveData.step_count > 0.2);

            // Update real-time pace
            if (!workoutLiveData.is_paused) {
                // Example: 100 m over 400 steps is 0.25 m per step, so the run counts as moving;
                // the step-count check comes first, so the division never sees 0 steps. Below
                // 0.447 m/s, or when stationary, the pace text is built from speed 0.
                float pace_speed = ((workoutLiveData.speed > k_minimum_speed_before_showing_pace) && !is_stationary) ? workoutLiveData.speed : 0.f;
                mPaceTextReading = UnitHelper.paceFromSpeed(pace_speed, false);
                // A speed of 4.25 m/s gives (4.25 - 1.341) / 5.812 ≈ 0.5; values outside 0..1 are
                // clamped by the gauge.
                mPaceGaugeReading = is_stationary ? 0.f : (workoutLiveData.speed - k_minimum_speed) / (k_maximum_speed - k_minimum_speed);

                // Update data for bar graphs
                int current_tick = (int) RunningWorkoutTime.getInstance().getCurrentWorkoutTick();
                // Ticks 0 to 999 count as second 1; tick 59000 gives second 60 and so minute 1.
                int current_second = (current_tick / 1000) + 1;
                int current_minute = current_second / k_seconds_per_minute;
                // A gap of several minutes, such as after a pause, opens one new bar per elapsed
                // minute.
                while (mLastDistanceUpdateMinute < current_minute) {
                    mBarGraphState.switchToNewBar();
                    ++mLastDistanceUpdateMinute;
                }

                // Keep track of distances by seconds
                while (mLastDistanceUpdateSecond < current_second) {
                    // Every second missed since the last update, for example while paused, gets
                    // the current total distance, so those seconds show no movement.
                    int idx = mDistancePerSecond.moveHead();
                    mDistancePerSecond.setValue(idx, (float) workoutLiveData.total_distance);
                    ++mLastDistanceUpdateSecond;
                }

                // calculate current speed from distance traveled over the buffered seconds
                int num_distances = mDistancePerSecond.validElementCount();
                // The difference between slot 0 and the last valid slot, divided by the number of
                // seconds between them. With 60 slots, 500 m and 323 m give 177 / 59 = 3 m/s.
                final float speed = is_stationary ? 0.0f : (float) (mDistancePerSecond.get(0) - mDistancePerSecond.get(num_distances - 1)) / Math.max(num_distances - 1, 1);
                // Same 0..1 mapping as the gauge, but not clamped here.
                mBarGraphState.setCurrentValue((speed - k_minimum_speed) / (k_maximum_speed - k_minimum_speed));

                updateFragmentUI();
            }
        }
    }
}
