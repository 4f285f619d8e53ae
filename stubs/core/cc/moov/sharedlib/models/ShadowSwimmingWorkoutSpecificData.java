/*
 * Stands in for the native core's swimming values of a saved workout (not part of the project): what
 * the Java side sets reads back from the workout in NativeCore; laps, strokes and distances are
 * computed from the laps recorded and the pool length (see ShadowSwimmingReportDataBuilder), and
 * calories it would recompute stay as they were.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import cc.moov.swimming.ui.report.ShadowSwimmingReportDataBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingWorkoutSpecificData.class)
public class ShadowSwimmingWorkoutSpecificData {
    @Implementation
    protected int nativeGetLapLengthInLapUnit(long instance) {
        NativeCore.Workout w = NativeCore.workout(instance);
        return ShadowSwimmingReportDataBuilder.lapLength(w);
    }

    @Implementation
    protected float nativeGetLapLength(long instance) {
        NativeCore.Workout w = NativeCore.workout(instance);
        return ShadowSwimmingReportDataBuilder.lapLength(w) * (ShadowSwimmingReportDataBuilder.lapUnit(w) == 1 ? 0.9144f : 1f);
    }

    @Implementation
    protected int nativeGetLapCount(long instance) {
        return ShadowSwimmingReportDataBuilder.laps(NativeCore.workout(instance)).size();
    }

    @Implementation
    protected int nativeGetStrokeCount(long instance) {
        int strokes = 0;
        for (float[] lap : ShadowSwimmingReportDataBuilder.laps(NativeCore.workout(instance))) {
            strokes += (int) lap[3];
        }
        return strokes;
    }

    @Implementation
    protected int nativeGetTotalDistanceInLapUnit(long instance) {
        return nativeGetLapCount(instance) * nativeGetLapLengthInLapUnit(instance);
    }

    @Implementation
    protected float nativeGetTotalDistance(long instance) {
        return nativeGetLapCount(instance) * nativeGetLapLength(instance);
    }

    @Implementation
    protected int nativeGetLapUnit(long instance) {
        NativeCore.Workout w = NativeCore.workout(instance);
        return ShadowSwimmingReportDataBuilder.lapUnit(w);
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
