/*
 * Stands in for the native core's RunningReportDataBuilder (not part of the project): the report of a
 * saved workout is good; its statistics, graphs and splits, computed from sensor data in the core,
 * are zero and empty series of the declared types.
 */
package cc.moov.running.ui.report;

import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RunningReportDataBuilder.class)
public class ShadowRunningReportDataBuilder {
    @Implementation
    protected static long nativeCreateCppInstance(String dataDir, String tempDir, String languageCode, boolean isMetric, int mooviLevel) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static boolean nativeIsGood(long pointer) {
        return true;
    }

    @Implementation
    protected static RunningReportDataBuilder.Stats nativeGetStats(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.Stats.class);
    }

    @Implementation
    protected static CommonDataBuilder.ReportGpsSample[] nativeGetPath(long pointer) {
        return new CommonDataBuilder.ReportGpsSample[0];
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetElevationPoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetElevationPointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetSpeedPoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetSpeedPointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetImpactPoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetImpactPointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetCadencePoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetCadencePointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetHeartRatePoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetHeartRatePointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetRangeOfMotionPoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetRangeOfMotionPointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetBarometerPoints(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.GraphPointGroup nativeGetBarometerPointsByDistance(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.IntervalResult[] nativeGetIntervalResults(long pointer) {
        return new RunningReportDataBuilder.IntervalResult[0];
    }

    @Implementation
    protected static CommonDataBuilder.SpeedDistribution nativeGetSpeedDistribution(long pointer) {
        return NativeCore.make(CommonDataBuilder.SpeedDistribution.class);
    }

    @Implementation
    protected static RunningReportDataBuilder.PerUnitStats[] nativeGetPerUnitDistanceStats(long pointer, float unit_distance) {
        return new RunningReportDataBuilder.PerUnitStats[0];
    }

    @Implementation
    protected static RunningReportDataBuilder.PerUnitStats[] nativeGetPerUnitTimeStats(long pointer, int unit_time) {
        return new RunningReportDataBuilder.PerUnitStats[0];
    }

    @Implementation
    protected static RunningReportDataBuilder.Climb nativeGetTallestClimb(long pointer) {
        return NativeCore.make(RunningReportDataBuilder.Climb.class);
    }

    @Implementation
    protected static MapRender.MapRenderData nativeGetMapInfo(long pointer, boolean is_pro, boolean show_marks, boolean show_text, int colorRoute, int colorStart, int colorEnd, int colorMarks) {
        return NativeCore.make(MapRender.MapRenderData.class);
    }
}
