/*
 * Stands in for the native core's RunningReportDataBuilder (not part of the project): the report of a
 * saved workout is good; its statistics come from what the workout holds (see ReportCore): the
 * distance (the treadmill distance the user set, read at each call), the active time, the speed over
 * both, the heart rate recorded, the elevation and the location of its fixes; its splits per
 * distance unit are timed along its fixes (see ReportCore), those per time unit, and those of a run
 * without fixes, assume that speed all along. It has a location when it recorded fixes. What the
 * core computes from motion data (cadence, impact, range of motion, steps, graphs) is zero and empty
 * series of the declared types; its intervals are those the coached run finished (see
 * ShadowRunningWorkout).
 */
package cc.moov.running.ui.report;

import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.report.ReportCore;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;
import cc.moov.stubs.core.NativeCore;
import java.util.List;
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
        RunningReportDataBuilder.Stats stats = NativeCore.make(RunningReportDataBuilder.Stats.class);
        NativeCore.Workout w = NativeCore.reportWorkout(pointer);
        if (w == null) {
            return stats;
        }
        stats.distance = ReportCore.distance(w);
        stats.moving_time = (int) w.duration;
        stats.average_speed_in_effective_time = ReportCore.speed(w);
        stats.max_speed = stats.average_speed_in_effective_time;
        stats.average_heart_rate_in_effective_time = ReportCore.averageHeartRate(w);
        stats.max_heart_rate = ReportCore.maxHeartRate(w);
        List<double[]> fixes = ReportCore.fixes(w);
        for (double[] f : fixes) {
            stats.max_speed = Math.max(stats.max_speed, (float) f[3]);
            stats.average_elevation += (float) f[2] / fixes.size();
        }
        float[] elevation = ReportCore.elevation(w);
        stats.elevation_peak = elevation[0];
        stats.elevation_gain = elevation[1];
        stats.elevation_drop = elevation[2];
        stats.preferred_elevation_gain = stats.elevation_gain;
        stats.preferred_elevation_drop = stats.elevation_drop;
        if (!fixes.isEmpty()) {
            stats.location_lat = (float) fixes.get(0)[0];
            stats.location_long = (float) fixes.get(0)[1];
        }
        return stats;
    }

    @Implementation
    protected static boolean nativeHasLocation(long pointer) {
        return !ReportCore.fixes(NativeCore.reportWorkout(pointer)).isEmpty();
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

    /**
     * The intervals the coached run finished: their time, distance along the fixes (without fixes,
     * at the workout's speed, as its splits), speed, the heart rate recorded over them, level and score.
     */
    @Implementation
    protected static RunningReportDataBuilder.IntervalResult[] nativeGetIntervalResults(long pointer) {
        NativeCore.Workout w = NativeCore.reportWorkout(pointer);
        List<float[]> intervals = NativeCore.recorded(w, "intervals");
        RunningReportDataBuilder.IntervalResult[] results = new RunningReportDataBuilder.IntervalResult[intervals.size()];
        boolean along = !ReportCore.fixes(w).isEmpty();
        for (int i = 0; i < results.length; i++) {
            float[] v = intervals.get(i);
            RunningReportDataBuilder.IntervalResult r = results[i] = new RunningReportDataBuilder.IntervalResult();
            r.start_tick = Math.round(v[0] * 1000);
            r.end_tick = Math.round(v[1] * 1000);
            r.start_distance = along ? v[2] : v[0] * ReportCore.speed(w);
            r.end_distance = along ? v[3] : v[1] * ReportCore.speed(w);
            r.distance = r.end_distance - r.start_distance;
            r.average_speed = r.distance / (v[1] - v[0]);
            r.average_heart_rate = (float) ReportCore.heartRates(w).stream().filter(s -> s[0] >= v[0] && s[0] <= v[1]).mapToDouble(s -> s[1]).average().orElse(0);
            r.target_level = (int) v[4];
            r.score = v[5];
            r.succeeded = r.score >= 1;
        }
        return results;
    }

    @Implementation
    protected static CommonDataBuilder.SpeedDistribution nativeGetSpeedDistribution(long pointer) {
        return NativeCore.make(CommonDataBuilder.SpeedDistribution.class);
    }

    /** One split per unit_distance metres (the last one shorter), timed along its fixes (see ReportCore). */
    @Implementation
    protected static RunningReportDataBuilder.PerUnitStats[] nativeGetPerUnitDistanceStats(long pointer, float unit_distance) {
        NativeCore.Workout w = NativeCore.reportWorkout(pointer);
        float[][] times = ReportCore.distanceSplits(w, unit_distance);
        RunningReportDataBuilder.PerUnitStats[] splits = new RunningReportDataBuilder.PerUnitStats[times.length];
        for (int i = 0; i < splits.length; i++) {
            splits[i] = split(times[i][0], times[i][1], times[i][2], times[i][3]);
        }
        return splits;
    }

    /** One split per unit_time seconds of active time (the last one shorter), at the workout's speed. */
    @Implementation
    protected static RunningReportDataBuilder.PerUnitStats[] nativeGetPerUnitTimeStats(long pointer, int unit_time) {
        NativeCore.Workout w = NativeCore.reportWorkout(pointer);
        long duration = w == null ? 0 : w.duration;
        RunningReportDataBuilder.PerUnitStats[] splits = new RunningReportDataBuilder.PerUnitStats[(int) Math.ceil((double) duration / unit_time)];
        for (int i = 0; i < splits.length; i++) {
            float start = i * unit_time;
            float end = Math.min((i + 1) * unit_time, duration);
            splits[i] = split(start, end, start * ReportCore.speed(w), end * ReportCore.speed(w));
        }
        return splits;
    }

    /** The split between two times (seconds of active time) and distances (metres); ticks are milliseconds. */
    private static RunningReportDataBuilder.PerUnitStats split(float start, float end, float startDistance, float endDistance) {
        RunningReportDataBuilder.PerUnitStats split = new RunningReportDataBuilder.PerUnitStats();
        split.start_tick = Math.round(start * 1000);
        split.end_tick = Math.round(end * 1000);
        split.start_distance = startDistance;
        split.end_distance = endDistance;
        split.average_speed = end > start ? (endDistance - startDistance) / (end - start) : 0;
        return split;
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
