/*
 * Shows live cadence and range of motion as text and on a gauge, together with a per-minute bar
 * graph of step cadence. The calculations live in the nested FormFragmentState. That state is kept
 * in the workout manager under a fixed key, so every fragment created during the same workout
 * shares one instance, and it registers for live-data changes when it is created. The fragment
 * attaches itself and its graph to the state in onResume and detaches in onPause. Each live-data
 * change recomputes the values and pushes them to whichever fragment is attached, if any.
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
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.NumberDisplayHelper;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningWorkoutTime;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.FixedSizeReverseIndexedRingBuffer;
import cc.moov.sharedlib.common.UnitHelper;

public class CadenceROMPageFragment extends LiveScreenPage{
    private static final String kPreservedFormStateKey = "kPreservedFormStateKey";

    @BindView(R.id.cadenceROMGaugeView) CadenceROMGaugeView mCadenceROMGaugeView;
    @BindView(R.id.cadenceRealTimeGraph) FreeRunPerMinuteBarGraph mCadenceRealTimeGraph;
    @BindView(R.id.cadenceMetricTextView) TextView mCadenceMetricTextView;
    @BindView(R.id.ROMMetricTextView) TextView mROMMetricTextView;

    // FormFragmentState holds the state needed to render this fragment. It is preserved in the
    // workout manager for the lifetime of the workout, so it survives the fragment being
    // destroyed and recreated.
    private FormFragmentState mState;

    public CadenceROMPageFragment() {
        // Shared state is fetched or created here only while a workout is running. onCreateView
        // repeats the lookup so that mState is set in every case before onResume uses it.
        if (RunningOldWorkoutManager.getInstance().isInWorkout()) {
            mState = (FormFragmentState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedFormStateKey);
            if (mState == null) {
                mState = new FormFragmentState();
                RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedFormStateKey, mState);
            }
        }
    }

    public static LiveScreenPage newInstance() {
        LiveScreenPage instance = new CadenceROMPageFragment();
        return instance;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mState = (FormFragmentState) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedFormStateKey);
        if (mState == null) {
            mState = new FormFragmentState();
            RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedFormStateKey, mState);
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.fragment_running_livescreen_freerun_cadence_rom_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Attaching also refreshes the views at once with the values last computed, so they are
        // current before the next live-data change.
        mState.setFragment(this, mCadenceRealTimeGraph);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state keeps processing live data after pause, and detaching stops it writing to this
        // fragment's views.
        mState.setFragment(null, null);
    }

    @Override
    public CharSequence getTitle() {

        return Localized.get(R.string.android_app_live_running_form_tab_name_all_caps);
    }

    public void setCadenceTextReading(String aMessage) { mCadenceMetricTextView.setText(aMessage); }

    public void setROMTextReading(String aMessage) {
        mROMMetricTextView.setText(aMessage);
    }

    public void setCadenceReading(float aReadingValue) {
        mCadenceROMGaugeView.setCadenceReading(aReadingValue);
    }

    public void setROMReading(float aReadingValue)
    {
        mCadenceROMGaugeView.setROMReading(aReadingValue);
    }

    /// This class outlives the fragment. The fragment attaches itself in onResume and
    /// detaches itself in onPause.
    private static class FormFragmentState implements WorkoutLiveData.OnChangeHandler{

        private CadenceROMPageFragment mFragment = null;
        private FreeRunPerMinuteBarGraph.BarGraphState mBarGraphState = new FreeRunPerMinuteBarGraph.BarGraphState();

        // constructor - registers for live data changes
        FormFragmentState() {
            // Registration happens once per state object. If no live data exists at that point,
            // only a log line is written and this state never receives updates.
            if (RunningOldWorkoutManager.getInstance().getWorkoutLiveData() != null)
                RunningOldWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(this);
            else
                OutputGlobals.ui("RunningOldWorkoutManager.getInstance().getWorkoutLiveData() is null");
        }

        // called in fragment onResume & onPause to set mFragment
        public void setFragment(CadenceROMPageFragment aFragment, FreeRunPerMinuteBarGraph aGraph) {
            mFragment = aFragment;
            mBarGraphState.setGraph(aGraph);
            updateFragmentUI();
        }

        // Real-time fragment state updates - drawing the gauge
        private float mCurrentCadence;
        private float mCurrentROM;

        private NumberDisplayHelper mCadenceDisplayHelper;
        private NumberDisplayHelper mROMDisplayHelper;

        private double mCadenceLastUpdateTime = 0;
        private int mLastCadenceUpdateMinute = 0;

        private double mROMLastUpdateTime = 0;

        // Workout ticks recorded at each step count change.
        private int mPreviousStep = 0;
        private int mLastMinuteStepIndex = 0;
        private FixedSizeReverseIndexedRingBuffer mStepTicks = new FixedSizeReverseIndexedRingBuffer(300);

        private static final float kFormNeutralValue = 80.0f;
        private static final float kFormPeakValue = 220.0f;
        private static final float kROMFullDisplayValue = 160.0f;

        private void updateFragmentUI() {
            if (mFragment != null) {
                mFragment.setCadenceTextReading(String.format("%.0f", mCurrentCadence));
                // Maps 80..220 onto 0..1, so cadence 150 gives 0.5. Values below 80 turn negative
                // and the gauge clamps them to 0. Range of motion is scaled against 160, so 80
                // gives 0.5.
                mFragment.setCadenceReading((mCurrentCadence - kFormNeutralValue) / (kFormPeakValue - kFormNeutralValue));
                mFragment.setROMTextReading(UnitHelper.rangeOfMotion(mCurrentROM));
                mFragment.setROMReading(mCurrentROM / kROMFullDisplayValue);
            }
        }

        @Override
        public void onLiveDataChanged(WorkoutLiveData data) {

            // While paused, the values, timestamps and step history are left as they were.
            if (data.is_paused) return;

            int workoutTick;

            double now = ((double) AndroidBridge.getMediaTimeTick())/1000;

            if (this.mCadenceDisplayHelper == null) {
                this.mCadenceDisplayHelper = new NumberDisplayHelper(0.03F, 5.0F, 2000);
            }

            if (this.mROMDisplayHelper == null) {
                this.mROMDisplayHelper = new NumberDisplayHelper(0.03F, 5.0F, 2000);
            }

            float newCadence = this.mCadenceDisplayHelper.value();
            // A sample is pushed only when its source timestamp changes, so repeated callbacks for
            // the same sample do not push it twice. Otherwise the helper's current value is kept.
            if (this.mCadenceLastUpdateTime != data.cadence_last_update_time) {
                newCadence = this.mCadenceDisplayHelper.push(data.estimated_cadence).value();
                this.mCadenceLastUpdateTime = data.cadence_last_update_time;
            }

            // now is the media tick divided by 1000. A sample more than 3 units older than now
            // shows 0, and so does the time before the first sample, while the stored timestamp is
            // still 0.
            if (now - this.mCadenceLastUpdateTime > 3) {
                // No new cadence update comes within 3 seconds, set cadence to 0.
                this.mCurrentCadence = 0.0f;
            } else {
                this.mCurrentCadence = newCadence;
            }

            float newROM = this.mROMDisplayHelper.value();
            if (this.mROMLastUpdateTime != data.range_of_motion_last_update_time) {
                newROM = this.mROMDisplayHelper.push(data.range_of_motion).value();
                this.mROMLastUpdateTime = data.range_of_motion_last_update_time;
            }

            if (now - this.mROMLastUpdateTime > 3) {
                // No new ROM update comes within 3 seconds, set ROM to 0.
                this.mCurrentROM = 0.0f;
            } else {
                this.mCurrentROM = newROM;
            }

            int minute;

            workoutTick = RunningWorkoutTime.getInstance().getCurrentWorkoutTick();
            // Workout ticks are compared against 60000 below, so they count milliseconds. Adding
            // one second makes the minute roll over a second early: tick 58999 gives 59/60 = 0,
            // and tick 59000 gives 60/60 = 1.
            minute = (workoutTick/1000+1)/60;

            // Each change of step count stores the current tick at the buffer head, which get(0)
            // reads as the newest entry. The index is then incremented so that it still points at
            // the same, now older, entry. One entry is stored per change, not per step, and the
            // buffer holds 300.
            if(this.mPreviousStep != data.step_count) {
                this.mPreviousStep = data.step_count;
                int headIndex = this.mStepTicks.moveHead();
                this.mStepTicks.setValue(headIndex, workoutTick);
                ++this.mLastMinuteStepIndex;
            }

            int availableTicks = this.mStepTicks.validElementCount();
            // Keeps the index within the recorded entries, both early in the workout and once the
            // buffer has wrapped.
            if (this.mLastMinuteStepIndex >= availableTicks) {
                this.mLastMinuteStepIndex = availableTicks - 1;
            }

            // Moves toward newer entries until the entry at the index is less than 60 s older than
            // now. The index then marks the oldest step within the last minute.
            while (this.mLastMinuteStepIndex > 0 && workoutTick - this.mStepTicks.get(this.mLastMinuteStepIndex) >= 60000.0D) {
                --this.mLastMinuteStepIndex;
            }

            int steps = 0;
            int minute_fraction_ms = 1;

            // steps counts the intervals between that oldest entry and the newest one. For
            // example, 50 intervals over 25000 ms give 50/25000*60000 = 120 per minute. With fewer
            // than two entries, steps stays 0 and the divisor 1, so cadence is 0.
            if (this.mLastMinuteStepIndex > 0 && this.mLastMinuteStepIndex < availableTicks) {
                steps = this.mLastMinuteStepIndex;
                minute_fraction_ms = (int)(this.mStepTicks.get(0) - this.mStepTicks.get(this.mLastMinuteStepIndex));
            }

            float cadence = (float)steps / (float)minute_fraction_ms * 60.0F * 1000.0F;
            // Adds one bar for each minute passed since the last update, so a gap of several
            // minutes, such as after a pause, still gets a bar per minute.
            while (this.mLastCadenceUpdateMinute < minute) {
                this.mBarGraphState.switchToNewBar();
                ++this.mLastCadenceUpdateMinute;
            }

            // Uses the same 80..220 scaling as the gauge, so 150 per minute sets the bar to 0.5.
            this.mBarGraphState.setCurrentValue((cadence - 80.0F) / 140.0F);
            this.updateFragmentUI();

        }

    } // class FormFragmentState

}
