/*
 * Stands in for the native core's boxing session (not part of the project): begin opens a live boxing session in the mode set, saving the
 * results saves it (and answers its session id), ending without saving drops it; rounds have no
 * results. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.boxing.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingWorkoutSession.class)
public class ShadowBoxingWorkoutSession {
    @Implementation
    protected static void nativeSetMode(int mode) {
        NativeCore.set("boxing.mode", mode);
    }

    @Implementation
    protected static void nativeBeginWorkout() {
        NativeCore.startWorkout(3, NativeCore.setting("boxing.mode", 0));
    }

    @Implementation
    protected static void nativeEndWorkout() {
        NativeCore.abandonWorkout();
    }

    @Implementation
    protected static BoxingWorkoutSession.Stage nativeGetNextSuggestedStage() {
        return NativeCore.make(BoxingWorkoutSession.Stage.class);
    }

    @Implementation
    protected static BoxingWorkoutSession.Stage nativeCurrentStage() {
        return NativeCore.make(BoxingWorkoutSession.Stage.class);
    }

    @Implementation
    protected static boolean nativeIsRoundFinished() {
        return true;
    }

    @Implementation
    protected static BoxingWorkoutSession.RealtimeStats nativeGetRoundRealtimeStats() {
        return NativeCore.make(BoxingWorkoutSession.RealtimeStats.class);
    }

    @Implementation
    protected static BoxingWorkoutSession.CoachVideoSequence nativeGetCurrentVideoSequence() {
        return NativeCore.make(BoxingWorkoutSession.CoachVideoSequence.class);
    }

    @Implementation
    protected static BoxingWorkoutSession.RoundResult[] nativeGetResults() {
        return new BoxingWorkoutSession.RoundResult[0];
    }

    @Implementation
    protected static String nativeSaveResultsUsingDefaultNameAndEndWorkout() {
        NativeCore.Workout w = NativeCore.finishWorkout();
        return w == null ? "" : w.sessionId;
    }

    @Implementation
    protected static BoxingWorkoutSession.Stage[] nativeGetAllStages() {
        return new BoxingWorkoutSession.Stage[0];
    }
}
