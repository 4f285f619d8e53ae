/*
 * Singleton bridge between Java screens and a native workout engine. prepareWorkout, start, pause,
 * resume and finish forward to native methods, while Java keeps the type, program, a paused flag,
 * a finish callback and a name-keyed object store. The expected order is prepareWorkout, then
 * start, pause and resume as needed, then finish. Native completion reaches the registered
 * callback through forNativeOnFinish. saveObjects and restoreObjects copy annotated activity
 * fields into and out of the store.
 */
package cc.moov.sharedlib.common;

import android.os.Bundle;

import cc.moov.annotation.SaveStateInWorkoutManager;
import cc.moov.main.livescreen.LiveScreenDriver;
import cc.moov.sharedlib.activities.BaseActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

public class WorkoutManager {
    private boolean mPaused;

    /**
     * Null until start, preserveObjectInWorkoutLifetime or saveObjects creates it; finish empties
     * the map but keeps it.
     */
    private HashMap<String, Object> mWorkoutObjectStore;

    private FinishCallback mCallback;

    private int mWorkoutType;
    private int mProgram;

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    static WorkoutManager sInstance = new WorkoutManager();

    public static WorkoutManager getInstance() {
        return sInstance;
    }

    /*
     * Library to Java Callback
     */
    private static void forNativeOnFinish (boolean pendingRecordingStop) {
        // The callback is cleared right after onFinish, so it fires at most once per registration,
        // and a later report with no new callback does nothing.
        if (getInstance().mCallback != null) {
            getInstance().mCallback.onFinish(pendingRecordingStop);
            getInstance().mCallback = null;
        }
    }

    public interface FinishCallback {
        void onFinish(boolean pendingRecordingStop);
    }

    private WorkoutManager() {
        ;
    }

    public boolean isStarted () {
        return nativeIsStarted();
    }

    public int getWorkoutType() {
        return mWorkoutType;
    }

    public int getProgram() {
        return mProgram;
    }

    /**
     * Drops any registered callback, so setWorkoutFinishCallback must be called after this, not
     * before. The bundle's keys are copied into an array in keySet order and sent along with the
     * bundle; an empty bundle sends an empty array.
     */
    public void prepareWorkout (int workoutType, int program, Bundle workoutPlan) {
        mWorkoutType = workoutType;
        mProgram = program;
        mPaused = false;
        mCallback = null;
        String[] keys = new String[workoutPlan.keySet().size()];
        int i = 0;
        for (String s : workoutPlan.keySet()) {
            keys[i] = s; ++i;
        }
        nativePrepareWorkout(workoutType, program, workoutPlan, keys);
    }

    public void setInterface(LiveScreenDriver.Interface driver) {
        nativeSetInterface(driver);
    }

    /**
     * Replaces any earlier store with a fresh map, so objects preserved or saved before start are
     * discarded.
     */
    public void start() {
        // Start native
        nativeStart();

        // Prepare workout objects store
        mWorkoutObjectStore = new HashMap<>();
    }

    /**
     * mPaused means only a real state change reaches native: pause, pause, resume calls
     * nativePause once and nativeResume once.
     */
    public void pause () {
        if (!mPaused) {
            nativePause();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            nativeResume();
            mPaused = false;
        }
    }

    public void setWorkoutFinishCallback (FinishCallback callback) {
        mCallback = callback;
    }

    /**
     * Calls clear on the store directly, so the store must already exist, normally because start
     * ran first.
     */
    public boolean finish () {
        mWorkoutObjectStore.clear();
        return nativeFinish();
    }

    public float getStateFloat (String key) {
        return nativeGetStateFloat(key);
    }

    public boolean getStateBoolean (String key) {
        return nativeGetStateBoolean(key);
    }

    public String getStateString (String key) {
        return nativeGetStateString(key);
    }

    /**
     *  Use to save objects for the lifetime of the current workout.
     *
     * @param name Name of the object.
     * @param object Object to save.
     */
    public void preserveObjectInWorkoutLifetime (String name, Object object) {
        if (mWorkoutObjectStore == null) {
            mWorkoutObjectStore = new HashMap<>();
        }
        mWorkoutObjectStore.put(name, object);
    }

    /**
     * Retrieve object previously saved during the lifetime of the current workout
     * @param name Name of the object.
     * @return Object with the corresponding name. Returns null if not found.
     */
    public Object getPreservedObject (String name) {
        return mWorkoutObjectStore == null ? null : mWorkoutObjectStore.get(name);
    }

    /**
     * Only fields declared on the activity's own class are read, not inherited ones. Values are
     * keyed by field name, so they share one namespace with preserveObjectInWorkoutLifetime and
     * with other activities. A missing store is created.
     */
    public void saveObjects (BaseActivity thatSaidThis) {
        if (mWorkoutObjectStore == null) {
            mWorkoutObjectStore = new HashMap<>();
        }
        for (Field field : thatSaidThis.getClass().getDeclaredFields()) {
            SaveStateInWorkoutManager annotation = field.getAnnotation(SaveStateInWorkoutManager.class);

            if (annotation != null) {
                try {
                    field.setAccessible(true);

                    Object object = field.get(thatSaidThis);

                    // Null fields are skipped, so an older value stored under that name survives
                    // and a later restoreObjects brings it back.
                    if (object != null)
                        mWorkoutObjectStore.put(field.getName(), object);
                }
                catch (IllegalAccessException e) {
                    throw new AssertionError("Cannot access field");
                }
            }
        }
    }

    /**
     * A name with no stored value leaves the field untouched, and a missing store restores
     * nothing. A stored value of the wrong type makes field.set throw an uncaught
     * IllegalArgumentException.
     */
    public void restoreObjects (BaseActivity thatSaidThis) {
        for (Field field : thatSaidThis.getClass().getDeclaredFields()) {
            SaveStateInWorkoutManager annotation = field.getAnnotation(SaveStateInWorkoutManager.class);

            if (annotation != null) {
                Object restored = getPreservedObject(field.getName());

                if (restored != null) {
                    try {
                        field.setAccessible(true);
                        field.set(thatSaidThis, restored);
                    }
                    catch (IllegalAccessException e) {
                        throw new AssertionError("Cannot set field");
                    }
                }
            }
        }
    }

    /**
     * Native
     */

    private static native boolean nativeIsStarted();

    private static native void nativeSetInterface(LiveScreenDriver.Interface i);

    private static native void nativePrepareWorkout(int workoutType, int program, Bundle workoutPlan, String[] keys);

    private static native void nativeStart();

    private static native void nativePause();

    private static native void nativeResume();

    private static native boolean nativeFinish();

    private static native boolean nativeGetStateBoolean(String property);

    private static native float nativeGetStateFloat(String property);

    private static native String nativeGetStateString(String property);
}
