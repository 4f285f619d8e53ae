/*
 * Stands in for the native core's day paging arithmetic (not part of the project): a day index
 * counts local calendar days since 1 January 1970; index to time gives that day's local midnight.
 */
package cc.moov.activitytracking;

import cc.moov.stubs.core.NativeCore;
import java.util.Calendar;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActivityDailyViewHelper.class)
public class ShadowActivityDailyViewHelper {
    @Implementation
    protected static int nativeTimeToDayIndex(int time) {
        return NativeCore.daysBetween(0, time);
    }

    @Implementation
    protected static int nativeDayIndexToTime(int dayIndex) {
        Calendar c = NativeCore.calendar(NativeCore.midnight(0));
        c.add(Calendar.DAY_OF_MONTH, dayIndex);
        return NativeCore.midnight(c.getTimeInMillis() / 1000 + 12 * 3600);
    }

    @Implementation
    protected static int nativeDayIndexFloatToTime(float dayIndex) {
        int day = (int) Math.floor(dayIndex);
        return nativeDayIndexToTime(day) + Math.round((dayIndex - day) * 86400);
    }
}
