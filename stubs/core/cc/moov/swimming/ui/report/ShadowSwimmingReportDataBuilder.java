/*
 * Stands in for the native core's SwimmingReportDataBuilder (not part of the project): the report of a
 * saved workout is good; its statistics, graphs and splits, computed from sensor data in the core,
 * are zero and empty series of the declared types.
 */
package cc.moov.swimming.ui.report;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingReportDataBuilder.class)
public class ShadowSwimmingReportDataBuilder {
    @Implementation
    protected static long nativeCreateCppInstance(String workoutDataPath, String lapBreakdownPath, float lengthInUnit, boolean isMetric, float averageHR, boolean isTrueAwarenessSession, String locale) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static boolean nativeIsGood(long cppInstancePointer) {
        return true;
    }

    @Implementation
    protected static SwimmingReportDataBuilder.Stats nativeGetStats(long cppInstancePointer) {
        return NativeCore.make(SwimmingReportDataBuilder.Stats.class);
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapStats nativeGetFastestHundredStats(long cppInstancePointer) {
        return NativeCore.make(SwimmingReportDataBuilder.LapStats.class);
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapStats nativeGetLongestContinuousSwimStats(long cppInstancePointer) {
        return NativeCore.make(SwimmingReportDataBuilder.LapStats.class);
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapResult[] nativeGetLapResults(long cppInstancePointer) {
        return new SwimmingReportDataBuilder.LapResult[0];
    }

    @Implementation
    protected static SwimmingReportDataBuilder.PerTypeStats[] nativeGetPerTypeStats(long cppInstancePointer) {
        return new SwimmingReportDataBuilder.PerTypeStats[0];
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapBreakdown[] nativeGetLapBreakdowns(long cppInstancePointer) {
        return new SwimmingReportDataBuilder.LapBreakdown[0];
    }

    @Implementation
    protected static SwimmingReportDataBuilder.LapResult nativeGetAverageResult(long cppInstancePointer) {
        return NativeCore.make(SwimmingReportDataBuilder.LapResult.class);
    }

    @Implementation
    protected static String nativeIdealRangeDps(int swim_type) {
        return "";
    }

    @Implementation
    protected static String nativeIdealRangeStrokeRate(int swim_type) {
        return "";
    }

    @Implementation
    protected static String nativeSwimStrokeName(int swim_type) {
        return "";
    }
}
