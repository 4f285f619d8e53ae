/*
 * Shows live progress through the current workout interval as text and a TimerTrack bar, counting
 * down either distance or time. While resumed, it is registered with the WorkoutLiveData
 * singleton. Each onLiveDataChanged callback copies the interval figures into fields, picks the
 * distance or time branch, sets the labels and passes a ratio to setProgress. onCreateView must
 * run before any callback, because the callbacks write to the bound views.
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
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.UnitHelper;

public class TimerPageFragment extends LiveScreenPage implements WorkoutLiveData.OnChangeHandler
{
    @BindView(R.id.track)
    TimerTrack mTimerTrack;

    @BindView(R.id.time_remaining_text)
    TextView mTimeRemainingText;

    @BindView(R.id.time_remaining)
    TextView mTimeRemaining;

    @BindView(R.id.unit_text)
    TextView mUnitText;

    /**
     * Last accepted interval figures; -1 means the workout state has just flipped and no value has
     * been accepted since.
     */
    private float mIntervalCurrentDistance;
    private double mIntervalCurrentElapsedTime;
    /**
     * is_working_out from the previous callback, compared on each call to detect a workout
     * starting or ending.
     */
    private boolean mWasInWorkout;

    @Override
    public String getTitle()
    {
        return Localized.get(R.string.android_app_live_running_timer_tab_name_all_caps);
    }

    public static TimerPageFragment newInstance() {return new TimerPageFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        View rootView = getActivity().getLayoutInflater().
            inflate(R.layout.fragment_running_livescreen_timer_page, parent, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so updates arrive only while the fragment is
        // resumed.
        WorkoutLiveData.getInstance().registerOnChangeHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    }

    public void setProgress(float progress) {
        mTimerTrack.setProgress(progress);
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData workoutLiveData)
    {
        // On a workout start or end, this sample's figures are not used. Both fields become -1,
        // which skips the remaining-value text below and gives a negative ratio that TimerTrack
        // clamps to 0. The next callback then picks up real values.
        if(workoutLiveData.is_working_out != mWasInWorkout)
        {
            mIntervalCurrentDistance = -1;
            mIntervalCurrentElapsedTime = -1;
            mWasInWorkout = workoutLiveData.is_working_out;
        }
        else
        {
            mIntervalCurrentElapsedTime = workoutLiveData.interval_current_elapsed_time;
            mIntervalCurrentDistance = workoutLiveData.interval_current_distance;
        }
        // Interval type 1 is a distance-based interval
        if(workoutLiveData.interval_type == 1 && workoutLiveData.is_working_out)
        {
            // For example, 150 of 400 gives 0.375. The ratio is computed before the sign check, so
            // a stored -1 yields a negative ratio.
            float progress = (float)(mIntervalCurrentDistance / workoutLiveData.interval_total_distance);

            mUnitText.setText(UnitHelper.distanceUnit());

            if(mIntervalCurrentDistance >= 0)
            {
                float distanceLeft = workoutLiveData.interval_total_distance - mIntervalCurrentDistance;

                // Once the run passes the target, the difference would read negative, so it is
                // logged and shown as zero.
                if(distanceLeft < 0)
                {
                    OutputGlobals.default_("IA-3815 Distance left is negative!");
                    distanceLeft = 0.0f; // If we exceed the distance, show zero
                }
                mTimeRemaining.setText(UnitHelper.distanceNumberMatchVoice(distanceLeft,2));
                mUnitText.setText(UnitHelper.distanceUnitMatchVoice(distanceLeft));
            }

            mTimeRemainingText.setText(Localized.get(R.string.app_live_running_timer_distance_to_run));
            setProgress(progress);
        }
        else
        {

            // The reason of this... If current_elapsed_time is -1, it means that we received
            // a callback when we are not in a workflow.... So no progress.
            // The other case is where we are waiting for the interval to start
            // So here we will also not increase progress
            double elapsed_time = ((workoutLiveData.reminded_and_interval_not_started)  ||
                    (workoutLiveData.is_paused))?
                    workoutLiveData.interval_total_time + 1 :
                    mIntervalCurrentElapsedTime;

            // Paused or not-yet-started intervals get total time plus one, so the ratio exceeds 1
            // and the track is clamped full; for example, a total of 60 gives 61/60.
            float progress = (float)(elapsed_time / workoutLiveData.interval_total_time);

            // Adds half a second before formatting; a total of 60 with 20.3 elapsed passes 40.2.
            // Skipped while the elapsed time is -1.
            if(mIntervalCurrentElapsedTime >= 0)
                mTimeRemaining.setText(UnitHelper.timeFromSeconds(
                        workoutLiveData.interval_total_time + 0.5 - mIntervalCurrentElapsedTime));
            // The time branch shows no unit, so any distance unit left from the other branch is
            // cleared.
            mUnitText.setText("");

            mTimeRemainingText.setText(Localized.get(R.string.app_live_running_timer_time_remaining));
            setProgress(progress);
        }
    }
}
