/*
 * Stands in for the native core's CyclingReportDataBuilder (not part of the project): the report of a
 * saved workout is good; its statistics, graphs and splits, computed from sensor data in the core,
 * are zero and empty series of the declared types.
 */
package cc.moov.cycling.ui.report;

import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyclingReportDataBuilder.class)
public class ShadowCyclingReportDataBuilder {
    @Implementation
    protected static long nativeCreateCppInstance(String xmlPath, boolean useIC, int mapTileSize) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static boolean nativeIsGood(long instancePointer) {
        return true;
    }

    /** Zero stats, with a zero time for each training zone (index 0 unused, zones 1 to 3). */
    @Implementation
    protected static CyclingReportDataBuilder.Stats nativeGetStats(long instancePointer) {
        CyclingReportDataBuilder.Stats stats = NativeCore.make(CyclingReportDataBuilder.Stats.class);
        stats.training_zone_times_ticks = new int[4];
        return stats;
    }

    /** No samples are recorded here, so a ride has no climb (the report hides the cell on null). */
    @Implementation
    protected static CyclingReportDataBuilder.Climb nativeGetTallestClimb(long instancePointer) {
        return null;
    }

    /** Nor a sprint (the report hides the cell on null). */
    @Implementation
    protected static CyclingReportDataBuilder.Sprint nativeGetFastestSprint(long instancePointer) {
        return null;
    }

    @Implementation
    protected static CyclingReportDataBuilder.PowerSurge nativeGetPowerSurge(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.PowerSurge.class);
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetElevationPoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetCadencePoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetPowerPoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetSpeedPoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetHeartRatePoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static CommonDataBuilder.SpeedDistribution nativeGetSpeedDistribution(long instancePointer) {
        return NativeCore.make(CommonDataBuilder.SpeedDistribution.class);
    }

    @Implementation
    protected static CommonDataBuilder.ReportGpsSample[] nativeGetPath(long instancePointer) {
        return new CommonDataBuilder.ReportGpsSample[0];
    }

    @Implementation
    protected static CyclingReportDataBuilder.DistanceSplit[] nativeGetSplits(long instancePointer) {
        return new CyclingReportDataBuilder.DistanceSplit[0];
    }

    @Implementation
    protected static MapRender.MapRenderData nativeGetMapInfo(long instancePointer, boolean isTopo, boolean isMetric, int skyColor, int skyShadowColor, int landColor, int landOutlineColor) {
        return NativeCore.make(MapRender.MapRenderData.class);
    }
}
