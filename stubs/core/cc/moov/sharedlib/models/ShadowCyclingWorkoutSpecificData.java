/*
 * Stands in for the native core's cycling values of a saved workout (not part of the project): what
 * the Java side sets reads back from the workout in NativeCore; values the core would compute from
 * sensor data are 0, and calories it would recompute stay as they were.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyclingWorkoutSpecificData.class)
public class ShadowCyclingWorkoutSpecificData {
    @Implementation
    protected int nativeGetIntensity(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? 0 : (Integer) w.extra.getOrDefault("intensity", 0);
    }

    @Implementation
    protected float nativeGetCaloriesBasedOnIntensity(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? 0f : w.calories;
    }

    @Implementation
    protected void nativeSetIntensity(long nativePtr, int intensity) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        if (w != null) w.extra.put("intensity", intensity);
    }
}
