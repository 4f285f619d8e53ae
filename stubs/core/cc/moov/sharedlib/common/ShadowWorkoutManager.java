/*
 * Stands in for the native core's generic live workout (not part of the project): prepare notes the workout type and program, start opens a live
 * session, finish saves it and answers, on the main looper, the finish callback with a valid
 * workout (the core's forNativeOnFinish); the live screen blocks are not driven. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.sharedlib.common;

import android.os.Bundle;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutManager.class)
public class ShadowWorkoutManager {
    @Implementation
    protected static boolean nativeIsStarted() {
        NativeCore.Workout w = NativeCore.liveWorkout();
        return w != null && w.extra.containsKey("workoutManager");
    }

    @Implementation
    protected static void nativePrepareWorkout(int workoutType, int program, Bundle workoutPlan, String[] keys) {
        NativeCore.set("workoutManager.type", workoutType);
        NativeCore.set("workoutManager.program", program);
    }

    @Implementation
    protected static void nativeStart() {
        NativeCore.startWorkout(NativeCore.setting("workoutManager.type", 5), NativeCore.setting("workoutManager.program", 0))
                .extra.put("workoutManager", true);
    }

    @Implementation
    protected static boolean nativeFinish() {
        if (NativeCore.finishWorkout() == null) return false;
        NativeCore.post(() -> NativeCore.call(WorkoutManager.class, "forNativeOnFinish", true));
        return true;
    }

    @Implementation
    protected static String nativeGetStateString(String property) {
        return "";
    }
}
