/*
 * Java front for native activity and sleep calculations: each instance method passes the stored
 * native handle and its arguments to a matching static native method and returns the result
 * unchanged. getSingleton gets the handle from nativeGetCppInstance and builds the instance on its
 * first call. The nested classes are plain field holders for results that the native methods
 * construct. addUserSleep is the one wrapper that passes no handle.
 */
package cc.moov.activitytracking;

public class ActivityBarHelper {
    /**
     * Null until the first getSingleton call; getSingleton takes no lock.
     */
    private static ActivityBarHelper sHelper;
    /**
     * Opaque handle from native code, kept unchanged for the life of the instance and passed first
     * to each native call that takes one.
     */
    private final long mCppInstance;

    private static native long nativeGetCppInstance();
    private static native int nativeTotalActiveTimeOnThisDay(long cppInstance, int time);
    private static native CaloriesComposition nativeDetailedCaloriesBurnedOnThisDay(long cppInstance, int time, float weight, float height, int age, boolean is_male);
    private static native float nativeTotalCaloriesBurnedOnThisDay(long cppInstance, int time, float weight, float height, int age, boolean is_male);
    private static native ActivityGraphData nativeCalculateDataForActivityGraph(long cppInstance, int start_time, int interval, int[] added_peaks);
    private static native ActivityPerSegmentAnalysisResult nativeAnalyzePerSegmentActiveTime(long cppInstance, int day_start_time, int interval, int interval_step);
    private static native SleepRegion[] nativeSleepRegionOnThisDay(long cppInstance, int time);
    private static native SleepRatingRange[] nativeDeepSleepRanges(long cppInstance, int start_time, int end_time);
    private static native void nativeAddUserSleep(int start_time, int bedtime, boolean is_sleep);
    
    // values below are constants defined in native code
    private static native int getActiveThreshold();
    private static native int getTargetSleepTimePerDay();
    private static native int getTargetActiveTimePerDay();
    private static native int getTargetActiveTimePerWeek();
    /**
     * Read from native code once, during class initialization, so the native library has to be
     * loaded before this class is first used, otherwise the JNI call throws UnsatisfiedLinkError.
     */
    public static final int TARGET_ACTIVE_TIME_PER_DAY = getTargetActiveTimePerDay();
    public static final int TARGET_ACTIVE_TIME_PER_WEEK = getTargetActiveTimePerWeek();

    public static ActivityBarHelper getSingleton() {
        if (null == sHelper) {
            sHelper = new ActivityBarHelper(nativeGetCppInstance());
        }
        return sHelper;
    }

    public ActivityBarHelper(long cpp_instance) {
        mCppInstance = cpp_instance;
    }

    public int totalActiveTimeOnThisDay(int time) {
        return nativeTotalActiveTimeOnThisDay(mCppInstance, time);
    }

    public CaloriesComposition detailedCaloriesBurnedOnThisDay(int time, float weight, float height, int age, boolean is_male) {
        return nativeDetailedCaloriesBurnedOnThisDay(mCppInstance, time, weight, height, age, is_male);
    }

    public float totalCaloriesBurnedOnThisDay(int time, float weight, float height, int age, boolean is_male) {
        return nativeTotalCaloriesBurnedOnThisDay(mCppInstance, time, weight, height, age, is_male);
    }

    public ActivityGraphData calculateDataForActivityGraph(int start_time, int interval, int[] added_peaks) {
        return nativeCalculateDataForActivityGraph(mCppInstance, start_time, interval, added_peaks);
    }

    public ActivityPerSegmentAnalysisResult analyzePerSegmentActiveTime(int day_start_time, int interval, int interval_step) {
        return nativeAnalyzePerSegmentActiveTime(mCppInstance, day_start_time, interval, interval_step);
    }

    public SleepRegion[] sleepRegionOnThisDay(int time) {
        return nativeSleepRegionOnThisDay(mCppInstance, time);
    }

    public SleepRatingRange[] deepSleepRanges(int start_time, int end_time) {
        return nativeDeepSleepRanges(mCppInstance, start_time, end_time);
    }

    public void addUserSleep(int start_time, int bedtime, boolean is_sleep) {
        nativeAddUserSleep(start_time, bedtime, is_sleep);
    }

    /**
     * These holders have package-private fields and no constructors of their own; Java code only
     * reads what the native methods fill in.
     */
    public static class CaloriesComposition {
        float active_calories;
        float basal_metabolic_calories;
        float workout_calories;
    }

    public static class ActivityGraphData {
        float[] filtered_values;
        int[] times_reaching_goals;
        int[] times;
    }

    public static class ActivityPerSegmentAnalysisResult {
        int start_time;
        int time_per_segment;
        int[] per_segment_active_time;
    }

    public static class SleepRegion {
        int start_time;
        int end_time;
        boolean entered_by_user;
    }

    /**
     * The three constants name the int levels 0, 1 and 2 used for sleep depth.
     */
    public static class SleepRatingRange {
        int start_time;
        int end_time;
        int deepness;
        public static final int AWAKE = 0;
        public static final int NORMAL = 1;
        public static final int DEEP = 2;
    }
}
