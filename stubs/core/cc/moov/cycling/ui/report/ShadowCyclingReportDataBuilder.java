/*
 * Stands in for the native core's CyclingReportDataBuilder (not part of the project): the report of a
 * saved workout is good; its statistics come from what the workout holds (see ReportCore): the
 * distance (an outdoor ride's fixes summed), the elapsed and active time, the speed over both, the
 * heart rate recorded, and the top speed, elevation and grades of its fixes; the location fixes of
 * an outdoor ride (see NativeCore.recordFix) also give the route, the elevation and speed graphs, the
 * tallest climb and the times of its splits per kilometre or mile (an indoor ride's assume its speed
 * all along). What the core computes from motion data (cadence, power, training zones, sprints) is
 * zero and empty series of the declared types.
 */
package cc.moov.cycling.ui.report;

import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.report.ReportCore;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;
import cc.moov.stubs.core.NativeCore;
import java.util.Arrays;
import java.util.List;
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

    /** The ride's stats, with a zero time for each training zone (index 0 unused, zones 1 to 3). */
    @Implementation
    protected static CyclingReportDataBuilder.Stats nativeGetStats(long instancePointer) {
        CyclingReportDataBuilder.Stats stats = NativeCore.make(CyclingReportDataBuilder.Stats.class);
        stats.training_zone_times_ticks = new int[4];
        NativeCore.Workout w = NativeCore.reportWorkout(instancePointer);
        if (w == null) {
            return stats;
        }
        stats.distance = ReportCore.distance(w);
        stats.elapsed_time = w.endTime - w.startTime;
        stats.moving_time = stats.working_time = w.duration;
        stats.average_speed = stats.top_speed = ReportCore.speed(w);
        stats.calories = w.calories;
        stats.average_heart_rate = ReportCore.averageHeartRate(w);
        stats.max_heart_rate = ReportCore.maxHeartRate(w);
        CyclingReportDataBuilder.DataPoint[] points = points(instancePointer);
        for (CyclingReportDataBuilder.DataPoint point : points) {
            stats.top_speed = Math.max(stats.top_speed, point.speed);
            stats.steepest_grade = Math.max(stats.steepest_grade, point.slope);
        }
        float[] elevation = ReportCore.elevation(w);
        stats.elevation_peak = elevation[0];
        stats.elevation_gain = elevation[1];
        stats.elevation_drop = elevation[2];
        if (points.length > 1 && points[points.length - 1].distance > 0) {
            stats.average_grade = (points[points.length - 1].altitude - points[0].altitude) / points[points.length - 1].distance;
        }
        return stats;
    }

    /** The recorded fixes of the report's workout (none for an indoor ride). */
    private static List<double[]> fixes(long instancePointer) {
        return ReportCore.fixes(NativeCore.reportWorkout(instancePointer));
    }

    /** One sample per fix: ms since the start, distance along the route, altitude, speed and slope. */
    private static CyclingReportDataBuilder.DataPoint[] points(long instancePointer) {
        List<double[]> fixes = fixes(instancePointer);
        float[][] track = ReportCore.track(NativeCore.reportWorkout(instancePointer));
        CyclingReportDataBuilder.DataPoint[] points = new CyclingReportDataBuilder.DataPoint[fixes.size()];
        for (int i = 0; i < points.length; i++) {
            double[] f = fixes.get(i);
            CyclingReportDataBuilder.DataPoint p = new CyclingReportDataBuilder.DataPoint();
            p.tick = (int) f[4];
            p.altitude = (float) f[2];
            p.speed = (float) f[3];
            p.distance = track[i][0];
            if (i > 0) {
                float step = p.distance - points[i - 1].distance;
                p.slope = step > 0 ? (p.altitude - points[i - 1].altitude) / step : 0;
            }
            points[i] = p;
        }
        return points;
    }

    /** The run of samples without a drop in altitude that gains the most; null when the ride never climbs. */
    @Implementation
    protected static CyclingReportDataBuilder.Climb nativeGetTallestClimb(long instancePointer) {
        CyclingReportDataBuilder.DataPoint[] points = points(instancePointer);
        CyclingReportDataBuilder.Climb tallest = null;
        int start = 0;
        for (int i = 1; i <= points.length; i++) {
            if (i < points.length && points[i].altitude >= points[i - 1].altitude) {
                continue;
            }
            float gain = points[i - 1].altitude - points[start].altitude;
            if (gain > 0 && (tallest == null || gain > tallest.elevation_gain)) {
                tallest = new CyclingReportDataBuilder.Climb();
                tallest.points = Arrays.copyOfRange(points, start, i);
                tallest.elevation_gain = gain;
                tallest.distance = points[i - 1].distance - points[start].distance;
                tallest.duration = points[i - 1].tick - points[start].tick;
                tallest.average_slope = tallest.distance > 0 ? gain / tallest.distance : 0;
            }
            start = i;
        }
        return tallest;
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

    /** Altitude over distance, one point per fix. */
    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetElevationPoints(long instancePointer) {
        return overDistance(instancePointer, point -> point.altitude);
    }

    /** One point per fix: its distance along the route, and the value asked for. */
    private static CyclingReportDataBuilder.GraphPointGroup overDistance(long instancePointer,
            java.util.function.ToDoubleFunction<CyclingReportDataBuilder.DataPoint> value) {
        CyclingReportDataBuilder.DataPoint[] points = points(instancePointer);
        CyclingReportDataBuilder.GraphPointGroup group = NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
        group.x = new float[points.length];
        group.y = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            group.x[i] = points[i].distance;
            group.y[i] = (float) value.applyAsDouble(points[i]);
        }
        return group;
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetCadencePoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetPowerPoints(long instancePointer) {
        return NativeCore.make(CyclingReportDataBuilder.GraphPointGroup.class);
    }

    /** Speed over distance, one point per fix. */
    @Implementation
    protected static CyclingReportDataBuilder.GraphPointGroup nativeGetSpeedPoints(long instancePointer) {
        return overDistance(instancePointer, point -> point.speed);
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
        List<double[]> fixes = fixes(instancePointer);
        CommonDataBuilder.ReportGpsSample[] path = new CommonDataBuilder.ReportGpsSample[fixes.size()];
        for (int i = 0; i < path.length; i++) {
            path[i] = new CommonDataBuilder.ReportGpsSample();
            path[i].lat = fixes.get(i)[0];
            path[i].lon = fixes.get(i)[1];
            path[i].speed = (float) fixes.get(i)[3];
            path[i].tick = (int) fixes.get(i)[4];
        }
        return path;
    }

    /** One split per kilometre or mile (the user's units; the last one shorter), timed along the ride's fixes (see ReportCore). */
    @Implementation
    protected static CyclingReportDataBuilder.DistanceSplit[] nativeGetSplits(long instancePointer) {
        NativeCore.Workout w = NativeCore.reportWorkout(instancePointer);
        float[][] times = ReportCore.distanceSplits(w, 1 / UnitHelper.distanceNumberFromMeter(1));
        CyclingReportDataBuilder.DistanceSplit[] splits = new CyclingReportDataBuilder.DistanceSplit[times.length];
        for (int i = 0; i < splits.length; i++) {
            splits[i] = new CyclingReportDataBuilder.DistanceSplit();
            splits[i].mark = new CyclingReportDataBuilder.DistanceSplitMark();
            splits[i].mark.start_tick = Math.round(times[i][0] * 1000);
            splits[i].mark.end_tick = Math.round(times[i][1] * 1000);
            splits[i].stats = new CyclingReportDataBuilder.DistanceSplitStats();
            splits[i].stats.time = times[i][1] - times[i][0];
            splits[i].stats.distance = times[i][3] - times[i][2];
            splits[i].stats.average_speed = splits[i].stats.time > 0 ? splits[i].stats.distance / splits[i].stats.time : 0;
        }
        return splits;
    }

    @Implementation
    protected static MapRender.MapRenderData nativeGetMapInfo(long instancePointer, boolean isTopo, boolean isMetric, int skyColor, int skyShadowColor, int landColor, int landOutlineColor) {
        MapRender.MapRenderData data = NativeCore.make(MapRender.MapRenderData.class);
        List<double[]> fixes = fixes(instancePointer);
        if (!fixes.isEmpty()) {
            // the route: one line through the fixes, in the first colour given
            MapRender.Polyline route = new MapRender.Polyline("route", "route");
            route.style_name = "route";
            route.v_points = new MapRender.Point[fixes.size()];
            for (int i = 0; i < fixes.size(); i++) {
                route.v_points[i] = new MapRender.Point((float) fixes.get(i)[0], (float) fixes.get(i)[1]);
            }
            MapRender.Style style = new MapRender.Style("route");
            style.stroke_width = 3.0f;
            style.stroke_color = new MapRender.RGBAColor(skyColor);
            data.layer_list = new MapRender.Layer[]{new MapRender.Layer("route")};
            data.style_list = new MapRender.Style[]{style};
            data.polyline_list = new MapRender.Polyline[]{route};
        }
        return data;
    }
}
