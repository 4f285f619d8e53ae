/*
 * Stands in for the native core's running values of a saved workout (not part of the project): what
 * the Java side sets reads back from the workout in NativeCore; values the core would compute from
 * sensor data are 0, and calories it would recompute stay as they were.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RunningWorkoutSpecificData.class)
public class ShadowRunningWorkoutSpecificData {
    @Implementation
    protected void nativeSetUserSetDistance(long nativePtr, float distance) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        if (w != null) w.extra.put("userSetDistance", distance);
    }

    @Implementation
    protected float nativeGetUserSetDistance(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? 0f : (Float) w.extra.getOrDefault("userSetDistance", 0f);
    }

    @Implementation
    protected float nativeGetCaloriesBasedOnUserSetDistance(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? 0f : w.calories;
    }

    @Implementation
    protected boolean nativeGetIsOnTreadmill(long nativePtr) {
        NativeCore.Workout w = NativeCore.workout(nativePtr);
        return w == null ? false : (Boolean) w.extra.getOrDefault("treadmill", false);
    }
}
