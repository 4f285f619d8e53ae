/*
 * Stands in for the native core's live running data (not part of the project): the level the user
 * sets reads back (levels 1 to 10), and the program asks for the goal's minimum interval count
 * (ShadowWorkoutGoal). Once a second while the run is live, the core writes its workout time (which
 * stops while the user pauses) and the distance along its location fixes into the live data and
 * calls the change handlers the screens registered (trigger_on_change_callback). The core's own
 * pauses, found in the sensor data, are not simulated: the figures with and without them are the
 * same. The other live metrics, computed from sensor data in the core, are zero. A saved workout
 * becomes the current session and a WorkoutModel (see NativeCore).
 * The live data also carries the speed over the last fixes (NativeCore.Workout.speed) and the steps
 * the sensor counts along them: as many as the user's steps (0.415 times the height, the usual
 * estimate) fit in, and as its current level the level the user set.
 */
package cc.moov.running.program;

import android.os.Handler;
import android.os.Looper;
import cc.moov.running.ui.livescreen.ShadowWorkoutGoal;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(WorkoutLiveData.class)
public class ShadowWorkoutLiveData {
    @RealObject
    private WorkoutLiveData mLiveData;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int level = 1;

    @Implementation
    protected long native_create_new_cpp_instance(float weightKg) {
        mHandler.post(this::update);
        return NativeCore.newHandle();
    }

    @Implementation
    protected void native_destroy_cpp_instance(long ptr) {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Once a second while the run is live: its level, time and distance, then the change handlers. */
    private void update() {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w == null) {
            return;
        }
        ShadowRunningWorkout.step(mLiveData, w, level);
        mLiveData.current_level = level;
        mLiveData.total_time = mLiveData.total_time_including_paused_time = w.activeSeconds();
        mLiveData.total_distance = mLiveData.total_distance_including_paused_time = w.distance();
        mLiveData.speed = w.speed();
        mLiveData.step_count = NativeCore.userHeight > 0 ? (int) (mLiveData.total_distance / (0.415f * NativeCore.userHeight / 1000)) : 0;
        NativeCore.call(mLiveData, "trigger_on_change_callback");
        mHandler.postDelayed(this::update, 1000);
    }

    @Implementation
    protected int native_get_current_level() {
        return level;
    }

    @Implementation
    protected void native_set_user_level(int level) {
        this.level = level;
    }

    @Implementation
    protected int native_get_max_level() {
        return 10;
    }

    @Implementation
    protected int native_get_minimum_interval_count() {
        return ShadowWorkoutGoal.MINIMUM_INTERVAL_COUNT;
    }
}
