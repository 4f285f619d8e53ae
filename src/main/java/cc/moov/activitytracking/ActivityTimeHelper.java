/*
 * Static entry points for weekly time and sleep queries. Each public method passes its arguments
 * unchanged to a private native method and returns that method's result, so all computation
 * happens in native code.
 */
package cc.moov.activitytracking;

public class ActivityTimeHelper {

    /**
     * Result object returned by the native weekly sleep query, holding a total and a count for the
     * week.
     */
    public static class WeeklySleepStatus {
        public int total_sleep_in_week;
        public int total_sleep_count;
    };

    public static WeeklySleepStatus totalSleepTimeInWeek(int week_start, int week_length_in_days) {
        return nativeTotalSleepTimeInWeek(week_start, week_length_in_days);
    }

    public static int totalActiveTimeInWeek(int week_start, int week_length_in_days) {
        return nativeTotalActiveTimeInWeek(week_start, week_length_in_days);
    }

    public static int daysSinceWeekStart(int unixtime_in_str, int week_starts_at) {
        return nativeDaysSinceWeekStart(unixtime_in_str, week_starts_at);
    }

	public static int midnightOfMonday(int time) {
		return nativeMidnightOfMonday(time);
	}

    private static native int nativeMidnightOfMonday(int time);

    private static native WeeklySleepStatus nativeTotalSleepTimeInWeek(int week_start, int week_length_in_days);

    private static native int nativeTotalActiveTimeInWeek(int week_start, int week_length_in_days);

    private static native int nativeDaysSinceWeekStart(int unixtime_in_str, int week_starts_at);
}
