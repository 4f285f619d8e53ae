/*
 * Wraps a native handle given to the constructor and exposes a swim report's results by passing
 * that handle to a static native method for each getter. Stats, lap results and per-type stats are
 * fetched on first request and cached in fields, so later calls return the same objects even after
 * release(). The other getters reach native code on every call. release() only zeroes the stored
 * handle, so any uncached getter called afterwards passes 0. The nested classes are plain
 * public-field holders returned by the native methods.
 */
package cc.moov.swimming.ui.report;

public class SwimmingReportDataBuilder {

    /**
     * Handle passed as the argument of every instance-level native call; set once in the
     * constructor and cleared by release().
     */
    private long mCppInstancePointer;

    /**
     * Lazily filled caches; if the native call returns null the field stays null, so the next
     * getter call asks native code again.
     */
    private Stats mStats;
    private LapResult[] mLapResults;
    private PerTypeStats[] mPerTypeStats;

    public static final float k_max_known_turn_time = 10.0f;
    public static final float k_max_turn_time = 15.5f;

    /**
     * Swim type codes for the int swim_type fields below and for the static methods that take a
     * swim_type.
     */
    public static final int SWIM_FREESTYLE  = 0;
    public static final int SWIM_BUTTERFLY  = 1;
    public static final int SWIM_BACKSTROKE = 2;
    public static final int SWIM_BREASTSTROKE = 3;
    public static final int SWIM_KICK = 4;
    public static final int SWIM_DRILL = 5;
    public static final int SWIM_NOISE = 6;
    public static final int SWIM_TURN = 7;
    public static final int SWIM_UNKNOWN = 9;

    public SwimmingReportDataBuilder( long cppInstancePointer ) {
        mCppInstancePointer = cppInstancePointer;
    }

    /**
     * Leaves the cached fields untouched, so getStats(), getLapResults() and getPerTypeStats() can
     * still return earlier results without any native call.
     */
    public void release() {
        mCppInstancePointer = 0;
    }

    /**
     * Held by LapResult.lap_time alongside LapResult's own turn_time field.
     */
    static public class LapTimeInfo {
        public float turn_time;
        public float total_time;
        public boolean is_unknown_turn_time;
    }

    static public class LapResult {
        public int swim_type;
        public LapTimeInfo lap_time;
        public float begin_time;
        public float end_time;
        public float turn_time;
        public float estimated_turn_time;
        public float time_used;
        public int strokes;
        public float[] stroke_time;
    }

    static public class PerTypeStats {
        public int swim_type;
        public int lap_count;
        public float total_time;
        public float total_swim_time;
        public int swolf;
        public float sec_per_stroke;
        public float average_turn_time_per_lap;
        public float average_swim_time_per_lap;
        public float average_strokes_per_lap;
        public float average_strokes_per_minute;
        public float lap_per_stroke;
    }

    static public class Stats {
        public float total_time;
        public float total_swim_time;
        public int lap_count;
        public int main_stroke_type;
        public float calories;
        public float time_of_first_lap_since_recording_start;
    };

    static public class LapStats {
        public int start_lap_index;
        public int end_lap_index;
        public float total_time;
        public int strokes;
        public float sec_per_stroke;
        public float average_pace;
    }

    static public class LapBreakdown {
        public int start_lap_index;
        public int end_lap_index;
        public float total_time;
        public float rest_time;
        public int swim_type;
        public boolean is_im;
    }

    /**
     * Not cached, so its answer reflects the current handle, including 0 after release().
     */
    public boolean isGood() {
        return nativeIsGood(mCppInstancePointer);
    }

    /**
     * First call queries native code and keeps the result; since the fields are public and
     * mutable, every caller shares one Stats object and sees the others' changes.
     */
    public Stats getStats() {
        if (mStats == null) {
            mStats = nativeGetStats(mCppInstancePointer);
        }
        return mStats;
    }

    public boolean hasFastestHundred() {
        return nativeHasFastestHundred(mCppInstancePointer);
    }

    /**
     * Uncached; hasFastestHundred() is a separate native query for whether such a result exists.
     */
    public LapStats getFastestHundredStats() {
        return nativeGetFastestHundredStats(mCppInstancePointer);
    }

    public LapStats getLongestContinuousSwimStats() {
        return nativeGetLongestContinuousSwimStats(mCppInstancePointer);
    }

    /**
     * Same caching rule as getStats(): the array and its LapResult elements are shared by all
     * callers.
     */
    public LapResult[] getLapResults() {
        if (mLapResults == null) {
            mLapResults = nativeGetLapResults(mCppInstancePointer);
        }
        return mLapResults;
    }

    public PerTypeStats[] getPerTypeStats() {
        if (mPerTypeStats == null) {
            mPerTypeStats = nativeGetPerTypeStats(mCppInstancePointer);
        }
        return mPerTypeStats;
    }

    /**
     * Like getAverageResult(), this goes to native code on every call rather than using a field.
     */
    public LapBreakdown[] getLapBreakdowns() {
        return nativeGetLapBreakdowns(mCppInstancePointer);
    }

    public LapResult getAverageResult() {
        return nativeGetAverageResult(mCppInstancePointer);
    }

    private static native long nativeCreateCppInstance(String workoutDataPath,
                                                       String lapBreakdownPath,
                                                       float lengthInUnit,
                                                       boolean isMetric,
                                                       float averageHR,
                                                       boolean isTrueAwarenessSession,
                                                       String locale);
    private static native void nativeDestroyCppInstance(long cppInstancePointer);
    private static native boolean       nativeIsGood(long cppInstancePointer);
    private static native Stats         nativeGetStats(long cppInstancePointer);
    private static native boolean       nativeHasFastestHundred(long cppInstancePointer);
    private static native LapStats      nativeGetFastestHundredStats(long cppInstancePointer);
    private static native LapStats      nativeGetLongestContinuousSwimStats(long cppInstancePointer);
    private static native LapResult[]   nativeGetLapResults(long cppInstancePointer);
    private static native PerTypeStats[] nativeGetPerTypeStats(long cppInstancePointer);
    private static native LapBreakdown[] nativeGetLapBreakdowns(long cppInstancePointer);
    private static native LapResult     nativeGetAverageResult(long cppInstancePointer);

    /**
     * Static and taking no handle, so these lookups work without any SwimmingReportDataBuilder
     * instance.
     */
    public static native String nativeIdealRangeDps(int swim_type);
    public static native String nativeIdealRangeStrokeRate(int swim_type);
    public static native String nativeSwimStrokeName(int swim_type);
}
