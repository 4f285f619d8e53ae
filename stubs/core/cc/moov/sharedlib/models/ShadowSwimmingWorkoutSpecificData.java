/*
 * Stands in for the native core's swimming values of a saved workout (not part of the project): what
 * the Java side sets reads back from the workout in NativeCore; values the core would compute from
 * sensor data are 0, and calories it would recompute stay as they were.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingWorkoutSpecificData.class)
public class ShadowSwimmingWorkoutSpecificData {
    @Implementation
    protected int nativeGetLapLengthInLapUnit(long instance) {
        NativeCore.Workout w = NativeCore.workout(instance);
        return w == null ? 0 : (Integer) w.extra.getOrDefault("lapLengthInLapUnit", 0);
    }

    @Implementation
    protected int nativeGetLapUnit(long instance) {
        NativeCore.Workout w = NativeCore.workout(instance);
        return w == null ? 0 : (Integer) w.extra.getOrDefault("lapUnit", 0);
    }

    @Implementation
    protected void nativeSetLapLengthInLapUnit(long instance, int lapLength) {
        NativeCore.Workout w = NativeCore.workout(instance);
        if (w != null) w.extra.put("lapLengthInLapUnit", lapLength);
    }

    @Implementation
    protected void nativeSetLapUnit(long instance, int lapUnit) {
        NativeCore.Workout w = NativeCore.workout(instance);
        if (w != null) w.extra.put("lapUnit", lapUnit);
    }
}
