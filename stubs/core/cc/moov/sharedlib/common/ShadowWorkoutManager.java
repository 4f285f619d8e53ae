/*
 * Stands in for the native core's generic live workout (not part of the project): prepare notes the
 * workout type, program and plan, start opens a live session (no longer started once a run of the
 * app that ended left it, see NativeCore.interruptWorkout), finish saves it and answers, on the
 * main looper, the finish callback with a valid workout (the core's forNativeOnFinish). A saved
 * workout becomes the current session and a WorkoutModel (see NativeCore).
 * The session's clock (the workout's, see NativeCore) stops while paused. For a heart-rate
 * bodyweight plan ("number_of_sets" x "number_of_rounds_per_set" x
 * "number_of_movements_per_round" movements of 40 s, "video_path") the state reports the
 * movement, round and set under way and its video (movement<n>.mp4), "main" while it runs, and
 * "end" after the last. The heart rate is the connected monitor's last sample (none without one),
 * its percentage is of the user's maximum heart rate (AndroidBridge), and a set's average and
 * maximum are those of the samples recorded in it; the generic live screen is laid out and driven
 * by LiveScreenCore. A workout shorter than a minute is no workout detected: finish drops it and
 * answers the callback with false.
 */
package cc.moov.sharedlib.common;

import android.os.Bundle;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.stubs.core.NativeCore;
import java.util.stream.DoubleStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutManager.class)
public class ShadowWorkoutManager {
    static final float MOVEMENT_SECONDS = 40f;
    static final float MIN_WORKOUT_SECONDS = 60f;

    @Implementation
    protected static boolean nativeIsStarted() {
        NativeCore.Workout w = NativeCore.liveWorkout();
        return w != null && w.extra.containsKey("workoutManager") && !NativeCore.interrupted();
    }

    @Implementation
    protected static void nativePrepareWorkout(int workoutType, int program, Bundle workoutPlan, String[] keys) {
        NativeCore.set("workoutManager.type", workoutType);
        NativeCore.set("workoutManager.program", program);
        NativeCore.set("workoutManager.movements", workoutPlan.getInt("number_of_sets") * workoutPlan.getInt("number_of_rounds_per_set")
                * workoutPlan.getInt("number_of_movements_per_round"));
        NativeCore.set("workoutManager.roundMovements", workoutPlan.getInt("number_of_movements_per_round"));
        NativeCore.set("workoutManager.setMovements", workoutPlan.getInt("number_of_rounds_per_set") * workoutPlan.getInt("number_of_movements_per_round"));
        NativeCore.set("workoutManager.videoPath", workoutPlan.getString("video_path", ""));
        NativeCore.set("workoutManager.plan", new Bundle(workoutPlan));
    }

    @Implementation
    protected static void nativeStart() {
        NativeCore.startWorkout(NativeCore.setting("workoutManager.type", 5), NativeCore.setting("workoutManager.program", 0))
                .extra.put("workoutManager", true);
    }

    @Implementation
    protected static void nativePause() {
        if (nativeIsStarted()) NativeCore.liveWorkout().pause();
    }

    @Implementation
    protected static void nativeResume() {
        if (nativeIsStarted()) NativeCore.liveWorkout().resume();
    }

    @Implementation
    protected static void nativeSetInterface(cc.moov.main.livescreen.LiveScreenDriver.Interface i) {
        cc.moov.main.livescreen.LiveScreenCore.attach(i);
    }

    @Implementation
    protected static boolean nativeFinish() {
        // under a minute of workout time no workout is detected: the recording is dropped
        final boolean detected = time() >= MIN_WORKOUT_SECONDS;
        if ((detected ? NativeCore.finishWorkout() : NativeCore.liveWorkout()) == null) return false;
        NativeCore.abandonWorkout();
        NativeCore.post(() -> NativeCore.call(WorkoutManager.class, "forNativeOnFinish", detected));
        return true;
    }

    private static float time() {
        return nativeIsStarted() ? NativeCore.liveWorkout().activeSeconds() : 0;
    }

    private static float heartRate() {
        return nativeIsStarted() ? ShadowBleBridge.heartRate() : 0;
    }

    /** The monitor's samples (bpm) recorded since the workout time given (see ShadowBleBridge.heartRateSample). */
    private static DoubleStream heartRatesSince(float start) {
        return NativeCore.<float[]>recorded(NativeCore.liveWorkout(), "heartRates").stream().filter(s -> s[0] >= start).mapToDouble(s -> s[1]);
    }

    private static int movement() {
        return (int) (time() / MOVEMENT_SECONDS);
    }

    private static int movements() {
        return NativeCore.setting("workoutManager.movements", 0);
    }

    @Implementation
    protected static float nativeGetStateFloat(String property) {
        int m = Math.min(movement(), Math.max(movements() - 1, 0));
        int perRound = Math.max(NativeCore.setting("workoutManager.roundMovements", 1), 1);
        int perSet = Math.max(NativeCore.setting("workoutManager.setMovements", 1), 1);
        float setStart = m / perSet * perSet * MOVEMENT_SECONDS;
        switch (property) {
            case "time": return time();
            case "total_time": return movements() * MOVEMENT_SECONDS;
            case "heart_rate": return heartRate();
            case "heart_rate_percentage": return heartRate() / AndroidBridge.nativeGetMaxHeartRate();
            case "set_avg_hr": return (float) heartRatesSince(setStart).average().orElse(0);
            case "set_max_hr": return (float) heartRatesSince(setStart).max().orElse(0);
            case "movement_target_min": return 0.7f;
            case "current_movement_index": return (m % perSet) % perRound;
            case "current_round_index": return (m % perSet) / perRound;
            case "current_set_index": return m / perSet;
            case "current_movement_start_time": return m * MOVEMENT_SECONDS;
            case "current_movement_end_time": return (m + 1) * MOVEMENT_SECONDS;
            case "current_movement_total_time": return MOVEMENT_SECONDS;
            case "video_speed": return 1f;
            default: return 0f;
        }
    }

    @Implementation
    protected static String nativeGetStateString(String property) {
        switch (property) {
            case "current_movement_state":
                return !nativeIsStarted() ? "" : movement() >= movements() ? "end" : "main";
            case "video_path":
                return nativeIsStarted() ? "movement" + (movement() % 4 + 1) + ".mp4" : "";
            default:
                return "";
        }
    }
}
