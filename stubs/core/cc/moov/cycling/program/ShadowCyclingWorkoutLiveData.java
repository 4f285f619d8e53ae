/*
 * Stands in for the native core's live cycling data (not part of the project): once a second while
 * the ride is live, the core writes its time, the distance along its location fixes (an outdoor
 * ride's) and the speed over the last of them (NativeCore.Workout.speed) into the live data and
 * calls the change handlers the screens registered (trigger_on_change_callback). The other live metrics, computed from sensor data in the core, are
 * zero. A saved workout becomes the current session and a WorkoutModel (see NativeCore).
 */
package cc.moov.cycling.program;

import android.os.Handler;
import android.os.Looper;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(CyclingWorkoutLiveData.class)
public class ShadowCyclingWorkoutLiveData {
    @RealObject
    private CyclingWorkoutLiveData mLiveData;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Implementation
    protected long native_create_new_cpp_instance(float user_weight, float user_height) {
        mHandler.post(this::update);
        return NativeCore.newHandle();
    }

    @Implementation
    protected void native_destroy_cpp_instance(long cppInstancePointer) {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Once a second while the ride is live: its time, distance and speed, then the change handlers. */
    private void update() {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w == null) {
            return;
        }
        mLiveData.total_time = w.activeSeconds();
        mLiveData.total_distance = w.distance();
        mLiveData.speed = w.speed();
        NativeCore.call(mLiveData, "trigger_on_change_callback");
        mHandler.postDelayed(this::update, 1000);
    }
}
