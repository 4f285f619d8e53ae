/*
 * Stands in for the native core's bodyweight values of a saved workout (not part of the project): what
 * the Java side sets reads back from the workout in NativeCore; values the core would compute from
 * sensor data are 0, and calories it would recompute stay as they were.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightWorkoutSpecificData.class)
public class ShadowBodyweightWorkoutSpecificData {
    @Implementation
    protected int nativeGetLevel(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? 0 : (Integer) w.extra.getOrDefault("level", 0);
    }

    @Implementation
    protected boolean nativeGetInterrupt(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? false : (Boolean) w.extra.getOrDefault("interrupt", false);
    }

    @Implementation
    protected BodyweightWorkoutSpecificData.PerSetResult nativeGetPerSetResult(long nativePtr) {
        return NativeCore.make(BodyweightWorkoutSpecificData.PerSetResult.class);
    }
}
