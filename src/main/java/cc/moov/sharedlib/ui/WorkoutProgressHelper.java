/*
 * Static gateway to native code for workout progress, where each public method only forwards to
 * its private native counterpart and returns what it gives. The nested classes are plain holders
 * with public fields and no behaviour. getWorkoutProgressInfo and getAchievements return them in
 * arrays, and each WorkoutProgressInfo carries a WorkoutGoalProgress.
 */
package cc.moov.sharedlib.ui;

public class WorkoutProgressHelper {

    public static final int ACHIEVEMENT_TYPE_BADGE = 0;
    public static final int ACHIEVEMENT_TYPE_LEVEL = 1;

    /**
     * Each native method is private and static, so callers reach it only through the public
     * wrapper under it.
     */
    private static native WorkoutProgressInfo[] nativeGetWorkoutProgressInfo();
    public static WorkoutProgressInfo[] getWorkoutProgressInfo(){
        return nativeGetWorkoutProgressInfo();
    }

    private static native int[] nativeGetTags();
    public static int[] getTags() {
        return nativeGetTags();
    }

    private static native void nativeCalculateProgressBaseData();
    /**
     * Takes and returns nothing, so whatever it computes is held on the native side, not in this
     * class.
     */
    public static void calculateProgressBaseData() {
        nativeCalculateProgressBaseData();
    }

    private static native void nativeCalculateProgressData();
    public static void calculateProgressData() {
        nativeCalculateProgressData();
    }

    private static native AchievementItem[] nativeGetAchievements();
    public static AchievementItem[] getAchievements() {
        return nativeGetAchievements();
    }

    public static class WorkoutProgressInfo{
        public int workout_type;
        public int type;
        public String title;
        public int count;
        public String count_unit;
        public float time;
        public WorkoutGoalProgress goal_progress;
    }

    public static class WorkoutGoalProgress
    {
        public float progress_percentage;
        public float next_goal;
        public String current_progress;
    }

    public static class AchievementItem{
        public int type;
        public int workout_type;
        public int workout_program;
        public long start_time;
        public float number;
        public String unit;
        public String progress_title;
    }
}
