/*
 * Stands in for the native core's report data (not part of the project): a report instance is
 * the saved workout of the session id given; it is good when that workout exists and offers the
 * data builder of the workout's sport (see the sports' report data builder shadows); a distance or
 * lap length the user sets is kept on the workout.
 */
package cc.moov.sharedlib.report;

import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportDataSource.class)
public class ShadowReportDataSource {
    @Implementation
    protected static long nativeCreateCppInstance(String json) {
        NativeCore.Workout w = NativeCore.bySessionId(json);
        return NativeCore.newHandle("workout", w == null ? 0L : w.handle);
    }

    @Implementation
    protected static boolean nativeIsGood(long cppInstance) {
        return NativeCore.reportWorkout(cppInstance) != null;
    }

    /** A data builder's handle on the report's workout when it is of the sport type given, else 0. */
    private static long reportData(long cppInstance, int type) {
        NativeCore.Workout w = NativeCore.reportWorkout(cppInstance);
        return w != null && w.type == type ? NativeCore.newHandle("workout", w.handle) : 0;
    }

    @Implementation
    protected static long nativeGetRunningReportData(long cppInstance) {
        return reportData(cppInstance, 0);
    }

    @Implementation
    protected static long nativeGetCyclingReportData(long cppInstance) {
        return reportData(cppInstance, 1);
    }

    @Implementation
    protected static long nativeGetSwimmingReportData(long cppInstance) {
        return reportData(cppInstance, 2);
    }

    @Implementation
    protected static long nativeGetBodyweightReportData(long cppInstance) {
        return reportData(cppInstance, 4);
    }

    @Implementation
    protected static long nativeGetBoxingReportData(long cppInstance) {
        return reportData(cppInstance, 3);
    }

    @Implementation
    protected void nativeUpdateSwimLapLength(long cppInstance, int lapLength, int lapUnit) {
        // the pool length the swimming report and SwimmingWorkoutSpecificData read
        NativeCore.Workout w = NativeCore.reportWorkout(cppInstance);
        if (w != null) w.extra.put("lapLengthInLapUnit", lapLength);
        if (w != null) w.extra.put("lapUnit", lapUnit);
    }

    @Implementation
    protected void nativeUpdateRunningUserSetDistance(long cppInstance, float distance) {
        NativeCore.Workout w = NativeCore.reportWorkout(cppInstance);
        if (w != null) w.extra.put("userSetDistance", distance);
    }

    @Implementation
    protected static WorkoutModel nativeGetWorkout(long cppInstance) {
        return (WorkoutModel) NativeCore.workoutModel(NativeCore.value(cppInstance, "workout", 0L));
    }
}
