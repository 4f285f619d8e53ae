/*
 * Java wrapper around a native report object addressed by a long pointer. Each getter forwards the
 * pointer to a static native method. Stats and interval results are fetched once and cached; the
 * other getters call native code every time. getSplitStatus turns interval results, or
 * per-unit-distance stats, into SplitStats tick ranges.
 */
package cc.moov.running.ui.report;

import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;

public class RunningReportDataBuilder {

    private static native long nativeCreateCppInstance(String dataDir, String tempDir,
            String languageCode, boolean isMetric, int mooviLevel);


    private static native void nativeDestroyCppInstance(long pointer);

    private static native boolean nativeIsGood(long pointer);

    private static native Stats nativeGetStats(long pointer);

    private static native CommonDataBuilder.ReportGpsSample[] nativeGetPath(long pointer);

    private static native GraphPointGroup nativeGetElevationPoints(long pointer);

    private static native GraphPointGroup nativeGetElevationPointsByDistance(long pointer);

    private static native GraphPointGroup nativeGetSpeedPoints(long pointer);

    private static native GraphPointGroup nativeGetSpeedPointsByDistance(long pointer);

    private static native GraphPointGroup nativeGetImpactPoints(long pointer);

    private static native GraphPointGroup nativeGetImpactPointsByDistance(long pointer);

    private static native GraphPointGroup nativeGetCadencePoints(long pointer);

    private static native GraphPointGroup nativeGetCadencePointsByDistance(long pointer);

    private static native GraphPointGroup nativeGetHeartRatePoints(long pointer);

    private static native GraphPointGroup nativeGetHeartRatePointsByDistance(long pointer);

    private static native GraphPointGroup nativeGetRangeOfMotionPoints(long pointer);

    private static native GraphPointGroup nativeGetRangeOfMotionPointsByDistance(long pointer);

    private static native GraphPointGroup nativeGetBarometerPoints(long pointer);

    private static native GraphPointGroup nativeGetBarometerPointsByDistance(long pointer);

    private static native IntervalResult[] nativeGetIntervalResults(long pointer);

    private static native boolean nativeHasLocation(long pointer);

    private static native CommonDataBuilder.SpeedDistribution nativeGetSpeedDistribution(
            long pointer);

    private static native PerUnitStats[] nativeGetPerUnitDistanceStats(long pointer,
            float unit_distance);

    private static native PerUnitStats[] nativeGetPerUnitTimeStats(long pointer, int unit_time);

    private static native Climb nativeGetTallestClimb(long pointer);

    /**
     * Static and needs no instance pointer.
     */
    private static native boolean nativeIsOnTreadmill(float speed, int level);

    /**
     * Colours arrive as ints, already converted from RGBAColor by getMapInfo.
     */
    private static native MapRender.MapRenderData nativeGetMapInfo(long pointer, boolean is_pro,
            boolean show_marks, boolean show_text, int colorRoute,
            int colorStart, int colorEnd, int colorMarks);

    /**
     * Returned by nativeGetStats. getStats caches one instance, so all callers share the same
     * object.
     */
    public static class Stats {
        public float average_speed_in_effective_time;
        public float average_heart_rate_in_effective_time;
        public float average_cadence_in_effective_time;
        public float average_impact_in_effective_time;
        public float average_range_of_motion_in_effective_time;
        public float average_elevation;
        public float max_speed;
        public float max_cadence;
        public float max_impact;
        public float max_heart_rate;
        public float max_range_of_motion;
        public float distance;
        public int steps;
        public int intervals;
        public int max_tried_level;
        public int achieved_level;
        public float elevation_drop;
        public float elevation_peak;
        public float elevation_gain;
        public boolean prefer_barometer;
        public float barometer_elevation_drop;
        public float barometer_elevation_gain;
        public float preferred_elevation_drop;
        public float preferred_elevation_gain;
        public int moving_time;
        public float location_lat;
        public float location_long;
    }

    /**
     * Graph points held as separate x and y arrays.
     */
    public static class GraphPointGroup {
        float[] x;

        float[] y;
    }

    /**
     * Only the tick range is read in this class, by getSplitStatus.
     */
    public static class IntervalResult {
        int start_tick;

        int end_tick;

        float start_distance;

        float end_distance;

        float distance;

        float average_speed;

        float average_cadence;

        float average_impact;

        float average_range_of_motion;

        float average_heart_rate;

        int time_in_intensity_zones;

        boolean succeeded;

        boolean aborted;

        float score;

        int target_level;
    }

    /**
     * Used for per-distance splits; getSplitStatus copies only start_tick and end_tick.
     */
    public static class PerUnitStats {
        int start_tick;
        int end_tick;

        float start_distance;
        float end_distance;

        float average_speed;

        float average_cadence;

        float average_range_of_motion;
    }

    public static class Climb {
        float duration;

        float elevation_gain;

        float distance;

        float average_slope;
        float[] x_by_time;
        float[] y_by_time;
        float[] x_by_distance;
        float[] y_by_distance;
    }

    /**
     * PER_UNIT_TIME_SPLIT_TIME is 60 per minute times 5, which is 300.
     */
    public static final int PER_UNIT_TIME_SPLIT_MINUTE = 5;
    public static final int PER_UNIT_TIME_SPLIT_TIME = 60 * PER_UNIT_TIME_SPLIT_MINUTE;

    /**
     * Passed to every native call; it is 0 after release.
     */
    public long mCppInstancePointer = 0;

    /**
     * Wraps an existing native instance; no native object is created here.
     */
    public RunningReportDataBuilder(long cppPointer) {
        mCppInstancePointer = cppPointer;
    }

    /**
     * Clears only the stored pointer. Later getters pass 0, while cached stats and intervals still
     * return the earlier objects.
     */
    public void release() {
        mCppInstancePointer = 0;
    }

    public boolean isGood() {
        return nativeIsGood(mCppInstancePointer);
    }

    /**
     * Null until the first getStats call; kept after release.
     */
    private Stats mStats;

    public Stats getStats() {
        if (mStats == null) {
            mStats = nativeGetStats(mCppInstancePointer);
        }
        return mStats;
    }

    public CommonDataBuilder.ReportGpsSample[] getPath() {
        return nativeGetPath(mCppInstancePointer);
    }

    public GraphPointGroup getElevationPoints() {
        return nativeGetElevationPoints(mCppInstancePointer);
    }

    public GraphPointGroup getElevationPointsByDistance() {
        return nativeGetElevationPointsByDistance(mCppInstancePointer);
    }

    public GraphPointGroup getSpeedPoints() {
        return nativeGetSpeedPoints(mCppInstancePointer);
    }

    public GraphPointGroup getSpeedPointsByDistance() {
        return nativeGetSpeedPointsByDistance(mCppInstancePointer);
    }

    public GraphPointGroup getImpactPoints() {
        return nativeGetImpactPoints(mCppInstancePointer);
    }

    public GraphPointGroup getImpactPointsByDistance() {
        return nativeGetImpactPointsByDistance(mCppInstancePointer);
    }

    public GraphPointGroup getCadencePoints() {
        return nativeGetCadencePoints(mCppInstancePointer);
    }

    public GraphPointGroup getCadencePointsByDistance() {
        return nativeGetCadencePointsByDistance(mCppInstancePointer);
    }

    public GraphPointGroup getHeartRatePoints() {
        return nativeGetHeartRatePoints(mCppInstancePointer);
    }

    public GraphPointGroup getHeartRatePointsByDistance() {
        return nativeGetHeartRatePointsByDistance(mCppInstancePointer);
    }

    public GraphPointGroup getRangeOfMotionPoints() {
        return nativeGetRangeOfMotionPoints(mCppInstancePointer);
    }

    public GraphPointGroup getRangeOfMotionPointsByDistance() {
        return nativeGetRangeOfMotionPointsByDistance(mCppInstancePointer);
    }

    public GraphPointGroup getBarometerPoints() {
        return nativeGetBarometerPoints(mCppInstancePointer);
    }

    public GraphPointGroup getBarometerPointsByDistance() {
        return nativeGetBarometerPointsByDistance(mCppInstancePointer);
    }

    /**
     * Filled on first use by getIntervalResults; getSplitStatus also reads it through that getter.
     */
    private IntervalResult[] mIntervalResults;

    public IntervalResult[] getIntervalResults() {
        if (mIntervalResults == null) {
            mIntervalResults = nativeGetIntervalResults(mCppInstancePointer);
        }
        return mIntervalResults;
    }

    public boolean hasLocation() {
        return nativeHasLocation(mCppInstancePointer);
    }

    public CommonDataBuilder.SpeedDistribution getSpeedDistribution() {
        return nativeGetSpeedDistribution(mCppInstancePointer);
    }

    public PerUnitStats[] getPerUnitDistanceStats(float unit_distance) {
        return nativeGetPerUnitDistanceStats(mCppInstancePointer, unit_distance);
    }

    public PerUnitStats[] getPerUnitTimeStats(int unit_time) {
        return nativeGetPerUnitTimeStats(mCppInstancePointer, unit_time);
    }

    public Climb getTallestClimb() {
        return nativeGetTallestClimb(mCppInstancePointer);
    }

    /**
     * Uses only its arguments, not the instance pointer.
     */
    public boolean isOnTreadmill(float speed, int level) {
        return nativeIsOnTreadmill(speed, level);
    }

    /**
     * Without distanceMode, there is one split per interval result. With it, there is one split
     * per display unit of distance: the unit in meters is 1 divided by the units per meter. For
     * example, 0.001 units per meter gives 1000-meter splits.
     */
    public CommonDataBuilder.SplitStats[] getSplitStatus(boolean distanceMode) {
        if (!distanceMode) {
            IntervalResult[] tmp = getIntervalResults();
            CommonDataBuilder.SplitStats[] ret = new CommonDataBuilder.SplitStats[tmp.length];
            int index = 0;
            for (IntervalResult result : tmp) {
                ret[index] = new CommonDataBuilder.SplitStats();
                ret[index].start_tick = result.start_tick;
                ret[index].end_tick = result.end_tick;
                index++;
            }
            return ret;
        } else {
            // The argument is one display unit expressed in meters.
            PerUnitStats[] tmp = getPerUnitDistanceStats(1.0f / UnitHelper.distanceNumberFromMeter(1.0f));
            CommonDataBuilder.SplitStats[] ret = new CommonDataBuilder.SplitStats[tmp.length];
            int index = 0;
            for (PerUnitStats result : tmp) {
                ret[index] = new CommonDataBuilder.SplitStats();
                ret[index].start_tick = result.start_tick;
                ret[index].end_tick = result.end_tick;
                index++;
            }
            return ret;
        }
    }

    public MapRender.MapRenderData getMapInfo(boolean is_pro,
            boolean show_marks, boolean show_text, MapRender.RGBAColor colorRoute,
            MapRender.RGBAColor colorStart, MapRender.RGBAColor colorEnd, MapRender.RGBAColor colorMarks) {
        // Each RGBAColor is turned into an int with toColor before crossing into native code.
        return nativeGetMapInfo(mCppInstancePointer, is_pro, show_marks, show_text,
                colorRoute.toColor(), colorStart.toColor(), colorEnd.toColor(), colorMarks.toColor());
    }
}
