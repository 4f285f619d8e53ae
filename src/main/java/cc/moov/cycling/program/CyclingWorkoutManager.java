/*
 * Runs one cycling workout session as a singleton. startWorkout marks it active, records the
 * program, starts the native workout, posts WorkoutStartedEvent, sets up live data and starts
 * location updates. stopWorkout stops the native workout, reads its quality flag, tears down live
 * data and clears the per-workout object store. The mIsInWorkout flag makes a second start or stop
 * a no-op, so the program passed to a repeated start is ignored.
 */
package cc.moov.cycling.program;

import android.app.Activity;

import cc.moov.androidbridge.LocationBridge;
import cc.moov.common.EventBusFactory;
import cc.moov.sharedlib.onboarding.User;

import java.util.HashMap;

public class CyclingWorkoutManager {

    private static CyclingWorkoutManager sInstance;

    public static CyclingWorkoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new CyclingWorkoutManager();
        }
        return sInstance;
    }

    private int mProgram;
    private boolean mIsInWorkout = false;

    private CyclingWorkoutLiveData mCyclingWorkoutLiveData;
    private HashMap<String, Object> mWorkoutObjectStore;

    public int getProgram() {
        return mProgram;
    }

    public boolean isInWorkout() {
        return mIsInWorkout;
    }

    public void startWorkout(Activity currentActivity, int program) {
        if (!mIsInWorkout) {
            mIsInWorkout = true;
            mProgram = program;

            User.getCurrentUser().getUserProfile();
            CyclingWorkout.getInstance().start(mProgram);

            // Notify
            EventBusFactory.getDefaultBus().post(new CyclingWorkout.WorkoutStartedEvent());

            mCyclingWorkoutLiveData = CyclingWorkoutLiveData.getInstance();
            // The activity given here is the one live data uses to deliver change callbacks on the
            // UI thread.
            mCyclingWorkoutLiveData.setup(currentActivity);

            LocationBridge.getInstance().start();
        }
    }

    public boolean stopWorkout() {
        boolean isGood = false;
        if (mIsInWorkout) {
            mIsInWorkout = false;

            User.getCurrentUser().getUserProfile();
            CyclingWorkout.getInstance().stop(true);

            // The quality flag is read after the native stop, so it reflects the finished workout.
            isGood = CyclingWorkout.getInstance().isGood();

            if (mCyclingWorkoutLiveData != null) {
                // teardown also clears the live-data singleton, so the next workout starts with
                // fresh metrics; getWorkoutLiveData returns null until then.
                mCyclingWorkoutLiveData.teardown();
                mCyclingWorkoutLiveData = null;
            }

            if (mWorkoutObjectStore != null) {
                mWorkoutObjectStore.clear();
            }
        }
        // This is false when no workout was running.
        return isGood;
    }


    public CyclingWorkoutLiveData getWorkoutLiveData() {
        return mCyclingWorkoutLiveData;
    }

    /**
     * Keeps an object until the current workout is stopped.
     *
     * @param key   unique key of the object;
     * @param value the object to be preserved;
     */
    public void preserveObjectInWorkoutLifetime(String key, Object value) {
        // The store is created on first use; storing under an existing key replaces the earlier
        // object.
        if (mWorkoutObjectStore == null) {
            mWorkoutObjectStore = new HashMap<>();
        }

        mWorkoutObjectStore.put(key, value);
    }

    /**
     * Returns an object kept for the current workout, or null.
     *
     * @see CyclingWorkoutManager#preserveObjectInWorkoutLifetime
     */
    public Object getPreservedObject(String key) {
        Object retval = null;

        if (mWorkoutObjectStore != null) {
            retval = mWorkoutObjectStore.get(key);
        }

        return retval;
    }
}
