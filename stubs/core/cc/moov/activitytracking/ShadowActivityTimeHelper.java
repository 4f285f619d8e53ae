/*
 * Stands in for the native core's week arithmetic (not part of the project): local calendar
 * weeks; the week's sleep sums the sleep entered in the activity screens (see ActivityBarHelper's
 * shadow); the week's active time sums the tracker's active time the core holds (see NativeCore).
 */
package cc.moov.activitytracking;

import cc.moov.stubs.core.NativeCore;
import java.util.Calendar;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActivityTimeHelper.class)
public class ShadowActivityTimeHelper {
    @Implementation
    protected static int nativeMidnightOfMonday(int time) {
        return NativeCore.weekStart(time, Calendar.MONDAY);
    }

    @Implementation
    protected static ActivityTimeHelper.WeeklySleepStatus nativeTotalSleepTimeInWeek(int week_start, int week_length_in_days) {
        int start = NativeCore.weekStart(week_start, week_length_in_days);
        ActivityTimeHelper.WeeklySleepStatus status = new ActivityTimeHelper.WeeklySleepStatus();
        for (int[] s : NativeCore.sleeps(start, start + 7 * 86400)) {
            status.total_sleep_in_week += s[1] - s[0];
            status.total_sleep_count++;
        }
        return status;
    }

    @Implementation
    protected static int nativeTotalActiveTimeInWeek(int week_start, int week_length_in_days) {
        int start = NativeCore.weekStart(week_start, week_length_in_days);
        return NativeCore.activeSeconds(start, start + 7 * 86400);
    }

    @Implementation
    protected static int nativeDaysSinceWeekStart(int unixtime_in_str, int week_starts_at) {
        return NativeCore.daysBetween(NativeCore.weekStart(unixtime_in_str, week_starts_at), unixtime_in_str);
    }
}
