/*
 * Stands in for the native core's bodyweight workout (not part of the project): start opens a live bodyweight session at the given level, stop
 * saves it (an interrupted stop is marked interrupted); it is always good. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.bodyweight.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightWorkout.class)
public class ShadowBodyweightWorkout {
    @Implementation
    protected static long nativeCreateCppInstance() {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static void nativeStart(long cppInstancePointer, int programType, float warmup) {
        NativeCore.startWorkout(4, 0).extra.put("level", programType);
    }

    @Implementation
    protected static void nativeInterruptStop(long cppInstancePointer) {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w != null) w.extra.put("interrupt", true);
        NativeCore.finishWorkout();
    }

    @Implementation
    protected static void nativeStop(long cppInstancePointer) {
        NativeCore.finishWorkout();
    }

    @Implementation
    protected static boolean nativeIsGood(long cppInstancePointer) {
        return true;
    }
}
