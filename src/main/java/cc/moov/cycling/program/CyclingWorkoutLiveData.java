/*
 * Keeps one process-wide set of live cycling metrics as public fields, plus a list of weakly held
 * listeners that are notified on the UI thread. setup binds an activity, creates the listener list
 * and creates a native counterpart from the user's weight and height. teardown drops the
 * listeners, clears the singleton and destroys the native object. Before setup or after teardown
 * the list is null, so registrations are ignored and no notifications are sent.
 */
package cc.moov.cycling.program;

import android.app.Activity;

import cc.moov.sharedlib.onboarding.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class CyclingWorkoutLiveData {
    //
    // Variables
    //
    public static final int _live_workout_state_not_started = 0;
    public static final int _live_workout_state_warm_up = 1;
    public static final int _live_workout_state_rest = 2;
    public static final int _live_workout_state_working_out = 3;

    public static final int _interval_type_time = 0;
    public static final int _interval_type_distance = 1;

    public static final int k_milliseconds_per_second = 1000;

    /**
     * teardown nulls this, so the next getInstance call creates a fresh object instead of reusing
     * the torn-down one.
     */
    private static CyclingWorkoutLiveData mCyclingWorkoutLiveData;

    private Activity mActivity;
    /**
     * Listeners are held weakly so that registering does not keep a fragment alive; entries whose
     * referent has been collected are pruned during unregister and dispatch.
     */
    private ArrayList<WeakReference<OnChangeHandler>> mOnChangeHandlers;


    /**
     * Handle to the native instance; 0 means none exists.
     */
    private long mCppInstancePointer = 0;

    public float cadence = 0.f;
    /**
     * The update timestamps are in seconds: the cadence page compares them with the media time
     * tick divided by 1000.
     */
    public double cadence_last_update_time = 0;

    public float estimated_cadence = 0.f;
    public double estimated_cadence_last_update_time = 0;

    public float average_cadence = 0.f;

    public float altitude = 0.f;

    public float slope = 0.f;

    public int step_count = 0;
    public double last_step_time = 0;

    public float speed = 0.f;

    public float calories = 0.f;

    public float total_distance = 0.f;
    public double total_time = 0;

    public float power = 0.f;
    public float average_power = 0.f;

    public int heart_rate = 0;

    public boolean is_pedalling = false;

    public interface OnChangeHandler {
        void onLiveDataChanged(CyclingWorkoutLiveData data);
    }

    //
    // Methods
    //

    public static CyclingWorkoutLiveData getInstance() {
        if (mCyclingWorkoutLiveData == null) {
            mCyclingWorkoutLiveData = new CyclingWorkoutLiveData();
        }

        return mCyclingWorkoutLiveData;
    }

    public void registerOnChangeHandler(OnChangeHandler onChangeHandler) {
        if (mOnChangeHandlers != null) {
            mOnChangeHandlers.add(new WeakReference<>(onChangeHandler));
            // The new handler gets the current values immediately, on the caller's thread, so it
            // can draw without waiting for the next change.
            onChangeHandler.onLiveDataChanged(this);
        }
    }

    public void unregisterOnChangeHandler(OnChangeHandler onChangeHandler) {
        if (mOnChangeHandlers != null) {
            Iterator<WeakReference<OnChangeHandler>> onChangeHandlerIterator = mOnChangeHandlers.iterator();
            while (onChangeHandlerIterator.hasNext()) {
                WeakReference<OnChangeHandler> weakRef = onChangeHandlerIterator.next();

                // The same pass also drops entries whose listener has been collected; if one
                // handler was registered twice, every copy is removed.
                if (weakRef.get() == onChangeHandler || weakRef.get() == null) {
                    onChangeHandlerIterator.remove();
                }
            }
        }
    }

    public void teardown() {
        // The list is nulled first so that any notification already posted to the UI thread finds
        // null and returns without calling handlers.
        mOnChangeHandlers = null;
        mCyclingWorkoutLiveData = null;

        native_destroy_cpp_instance(mCppInstancePointer);
        mCppInstancePointer = 0;
    }

    // Instance functions
    public void setup(Activity activity) {
        mActivity = activity;
        mOnChangeHandlers = new ArrayList<>();
        // Native instance is created from the current user's profile weight and height.
        mCppInstancePointer = native_create_new_cpp_instance(
                User.getCurrentUser().getUserProfile().getWeight(),
                User.getCurrentUser().getUserProfile().getHeight()
        );
    }

    private void trigger_on_change_callback() {
        if (mActivity != null && mOnChangeHandlers != null) {
            // Handlers always run on the UI thread, and the list is read when the runnable runs,
            // not when it is posted.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // teardown() may have run before this was executed
                    if (mOnChangeHandlers == null) {
                        return;
                    }

                    // An explicit iterator is used so collected references can be removed during
                    // the loop.
                    Iterator<WeakReference<OnChangeHandler>> onChangeHandlerIterator = mOnChangeHandlers.iterator();

                    while (onChangeHandlerIterator.hasNext()) {
                        WeakReference<OnChangeHandler> weakRef = onChangeHandlerIterator.next();

                        OnChangeHandler handler = weakRef.get();
                        if (handler == null) {
                            onChangeHandlerIterator.remove();
                            continue;
                        }

                        handler.onLiveDataChanged(CyclingWorkoutLiveData.this);
                    }
                }
            });
        }
    }

    //
    // Native methods
    //
    private native long native_create_new_cpp_instance(float user_weight, float user_height);
    private native void native_destroy_cpp_instance(long cppInstancePointer);

}
