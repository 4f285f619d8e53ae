/*
 * Live snapshot of an ongoing workout, with listeners for steps and for data changes. setup binds
 * an activity, reads the current level, creates the listener lists and creates a native
 * counterpart from the user's weight. teardown drops the lists, clears the singleton and destroys
 * the native counterpart. Callers read the public fields directly, as stopWorkout does with
 * calories and step_count. Listeners are held weakly and notified on the activity's UI thread.
 */
package cc.moov.running.program;

import android.app.Activity;

import cc.moov.sharedlib.onboarding.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WorkoutLiveData {
    /**
     * Values for workout_state, running from not started through warm up and rest to working out.
     */
    public static final int _live_workout_state_not_started = 0;
    public static final int _live_workout_state_warm_up = 1;
    public static final int _live_workout_state_rest = 2;
    public static final int _live_workout_state_working_out = 3;

    /**
     * Values for interval_type: 0 for time-based intervals, 1 for distance-based ones.
     */
    public static final int _interval_type_time = 0;
    public static final int _interval_type_distance = 1;

    public static final int k_milliseconds_per_second = 1000;

    /**
     * Shared instance returned by getInstance; teardown sets it to null, so the next workout gets
     * a fresh object.
     */
    private static WorkoutLiveData mWorkoutLiveData;
    /**
     * Activity whose UI thread runs listener callbacks; without it no callback is posted.
     */
    private Activity mActivity;

    /**
     * Handle of the native counterpart, 0 while none exists; created in setup and released in
     * teardown.
     */
    private long mCppInstancePointer = 0;

    public float cadence = 0.0f;
    public double cadence_last_update_time = 0;
    public float estimated_cadence = 0.0f;
    public double estimated_cadence_last_update_time = 0;
    public int interval_type = 0;
    public double interval_current_elapsed_time = 0;
    public double interval_total_time = 0;
    public float interval_current_distance = 0;
    public float interval_total_distance = 0;
    public float altitude = 0;
    public boolean has_barometer = false;
    public float barometer_altitude = 0;
    public float impact = 0;
    public double impact_last_update_time = 0;
    public boolean impact_is_heavy = false;
    public int step_count = 0;
    public double last_step_time = 0;
    public float speed = 0.0f;
    public float calories = 0.0f;
    public float calories_by_gps = 0.0f;
    public float calories_by_step_count = 0.0f;
    public float range_of_motion = 0.0f;
    public double range_of_motion_last_update_time = 0;
    public int heart_rate = 0;
    public double heart_rate_last_update_time = 0;
    public int current_level = 0;
    public int user_level;
    public int current_interval_round = 0;
    public float current_interval_score = 0;
    public boolean is_working_out = false;
    public int workout_state = _live_workout_state_not_started;
    public boolean last_workout_aborted = false;
    public float total_distance = 0;
    public double total_time = 0;
    public float total_distance_including_paused_time = 0;
    public double total_time_including_paused_time = 0;
    public boolean reminded_and_interval_not_started = true;
    public boolean is_paused = false;

    /**
     * Both lists are null before setup and after teardown, which turns registration into a no-op.
     */
    private ArrayList<WeakReference<OnStepHandler>> mOnStepHandlers;
    private ArrayList<WeakReference<OnChangeHandler>> mOnChangeHandlers;

    public static WorkoutLiveData getInstance() {
        if (mWorkoutLiveData == null) {
            mWorkoutLiveData = new WorkoutLiveData();
        }

        return mWorkoutLiveData;
    }

    public interface OnStepHandler {
        void onStep(WorkoutLiveData liveData);
    }

    public interface OnChangeHandler {
        void onLiveDataChanged(WorkoutLiveData liveData);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the handler strongly or it is
     * collected and later pruned.
     */
    public void registerOnStepHandler(OnStepHandler handler) {
        if (mOnStepHandlers != null) {
            mOnStepHandlers.add(new WeakReference<>(handler));
        }
    }

    public void registerOnChangeHandler(OnChangeHandler handler) {
        if (mOnChangeHandlers != null) {
            mOnChangeHandlers.add(new WeakReference<>(handler));
            // A new change listener is called at once with the current data, on the caller's
            // thread, so it can render before the next change arrives.
            handler.onLiveDataChanged(this);
        }
    }

    /**
     * Removes every entry for this handler, including duplicates, and also prunes entries whose
     * handler has already been collected.
     */
    public void unregisterOnStepHandler(OnStepHandler handler) {
        if (mOnStepHandlers != null) {
            for (Iterator<WeakReference<OnStepHandler>> i = mOnStepHandlers.iterator(); i.hasNext();) {
                WeakReference<OnStepHandler> ref = i.next();
                if (ref.get() == handler || ref.get() == null) {
                    i.remove();
                }
            }
        }
    }

    public void unregisterOnChangeHandler(OnChangeHandler handler) {
        if (mOnChangeHandlers != null) {
            for (Iterator<WeakReference<OnChangeHandler>> i = mOnChangeHandlers.iterator(); i.hasNext();) {
                WeakReference<OnChangeHandler> ref = i.next();
                if (ref.get() == handler || ref.get() == null) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Nulling the lists makes callbacks already queued on the UI thread return early.
     */
    public void teardown() {
        mOnStepHandlers = null;
        mOnChangeHandlers = null;
        mWorkoutLiveData = null;
        native_destroy_cpp_instance(mCppInstancePointer);
        // Zeroing the handle makes the field read again as having no native counterpart.
        mCppInstancePointer = 0;
    }

    /**
     * Needs a current user with a profile for the weight; calling it again replaces the lists and
     * drops earlier listeners.
     */
    public void setup(Activity activity) {
        mActivity = activity;

        current_level = get_current_level();

        mOnStepHandlers = new ArrayList<>();
        mOnChangeHandlers = new ArrayList<>();

        mCppInstancePointer = native_create_new_cpp_instance(User.getCurrentUser().getUserProfile().getWeight());
    }

    private void trigger_on_step_callback() {
        if (mActivity != null && mOnStepHandlers != null) {
            // Callbacks run on the UI thread so handlers can touch views; the list is checked
            // again inside because teardown may run before the posted task does.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnStepHandlers == null) {
                        return;
                    }
                    for (Iterator<WeakReference<OnStepHandler>> i = mOnStepHandlers.iterator(); i.hasNext();) {
                        WeakReference<OnStepHandler> ref = i.next();
                        OnStepHandler handler = ref.get();
                        // Collected handlers are removed through the iterator, which keeps the
                        // loop valid while the list shrinks.
                        if (handler == null) {
                            i.remove();
                        } else {
                            handler.onStep(WorkoutLiveData.this);
                        }
                    }
                }
            });
        }
    }

    private void trigger_on_change_callback() {
        if (mActivity != null && mOnChangeHandlers != null) {
            // Same scheme as the step callback, applied to the change listeners.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnChangeHandlers == null) {
                        return;
                    }
                    for (Iterator<WeakReference<OnChangeHandler>> i = mOnChangeHandlers.iterator(); i.hasNext();) {
                        WeakReference<OnChangeHandler> ref = i.next();
                        OnChangeHandler handler = ref.get();
                        if (handler == null) {
                            i.remove();
                        } else {
                            handler.onLiveDataChanged(WorkoutLiveData.this);
                        }
                    }
                }
            });
        }
    }

    native private long native_create_new_cpp_instance(float weightKg);
    native private void native_destroy_cpp_instance(long ptr);
    native private int native_get_current_level();
    native private void native_set_user_level(int level);
    native private void native_sync_user_level();
    native private int native_get_max_level();
    native private int native_get_minimum_interval_count();

    public int get_current_level() {
        return native_get_current_level();
    }
    public int get_max_level() {
        return native_get_max_level();
    }
    /**
     * The lowest level is fixed at 1, while the highest comes from native code.
     */
    public int get_min_level() {
        return 1;
    }
    public void set_user_level(int level) {
        // The level is kept in user_level as well as passed to native code.
        user_level = level;
        native_set_user_level(level);
    }
    public void sync_user_level() {
        native_sync_user_level();
    }
    public int get_minimum_interval_count() {
        return native_get_minimum_interval_count();
    }
}
