/*
 * Process-wide holder of the active workout. startWorkout configures and starts the native
 * RunningWorkout, posts a start event and sets up the WorkoutLiveData singleton. stopWorkout hands
 * the live calories and steps to the native stop, tears the live data down and clears objects kept
 * for the workout. The isInWorkout flag guards both calls, so a repeated start or stop does
 * nothing.
 */
package cc.moov.running.program;

import android.app.Activity;

import cc.moov.common.EventBusFactory;
import cc.moov.sharedlib.onboarding.User;

import java.util.HashMap;

public class RunningOldWorkoutManager {
    private boolean mIsInWorkout = false;

    private static RunningOldWorkoutManager sInstance;

    private int mProgram;
    private WorkoutLiveData mWorkoutLiveData;
    private HashMap<String, Object> mWorkoutObjectStore;

    public static RunningOldWorkoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new RunningOldWorkoutManager();
        }
        return sInstance;
    }

    public boolean isInWorkout() {
        return mIsInWorkout;
    }

    public int getProgram() {
        return mProgram;
    }

    public void startWorkout(Activity activity, int program, int tick, boolean enableCoaching) {
        // A second start while one is running is ignored, so the program and live data of the
        // first workout stay in place.
        if (mIsInWorkout) {
            return;
        }

        mIsInWorkout = true;
        mProgram = program;
        // Coaching and location settings are applied before start is called, using the per-user,
        // per-program preference stored in RunningSettings.
        RunningWorkout.getInstance().setReducedCoaching(RunningSettings.getNeedReducedCoachingForUser(
                User.getCurrentUser().getUserId(), program));
        RunningWorkout.getInstance().setLocationEnabled(enableCoaching);
        // unit 0 means metric; without a profile metric is used
        RunningWorkout.getInstance().start(program, (User.getCurrentUser().getUserProfile() == null
                || User.getCurrentUser().getUserProfile().getUnit() == 0), tick);
        EventBusFactory.getDefaultBus().post(new RunningWorkout.WorkoutStartedEvent());
        mWorkoutLiveData = WorkoutLiveData.getInstance();
        WorkoutLiveData.getInstance().setup(activity);
    }

    public boolean stopWorkout() {
        if (!mIsInWorkout) {
            return false;
        }
        mIsInWorkout = false;
        // Weight stays 0 when the user has no profile.
        float weight = 0.f;
        if (User.getCurrentUser().getUserProfile() != null)
            weight = User.getCurrentUser().getUserProfile().getWeight();
        // Live values are read before the teardown below, since teardown discards the live data
        // object; 0 is sent when no live data exists.
        boolean res = RunningWorkout.getInstance().stop(mWorkoutLiveData != null ? mWorkoutLiveData.calories : 0,
                mWorkoutLiveData != null ? mWorkoutLiveData.step_count : 0, weight);
        if (mWorkoutLiveData != null) {
            mWorkoutLiveData.teardown();
            mWorkoutLiveData = null;
        }
        if (mWorkoutObjectStore != null) {
            mWorkoutObjectStore.clear();
        }

        return res;
    }

    public WorkoutLiveData getWorkoutLiveData() {
        return mWorkoutLiveData;
    }

    /**
     * Entries live until stopWorkout clears them; storing under a name already present replaces
     * the earlier object.
     */
    public void preserveObjectInWorkoutLifetime(String name, Object object) {
        if (mWorkoutObjectStore == null) {
            mWorkoutObjectStore = new HashMap<>();
        }
        mWorkoutObjectStore.put(name, object);
    }

    public Object getPreservedObject(String name) {
        return mWorkoutObjectStore == null ? null : mWorkoutObjectStore.get(name);
    }
}
