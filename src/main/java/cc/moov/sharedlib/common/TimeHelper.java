/*
 * Finds local-time day boundaries and hours for Unix-second timestamps using a Calendar set to the
 * default timezone, and reads the current time in seconds.
 */
package cc.moov.sharedlib.common;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

// Times are Unix seconds; day boundaries are computed in the local timezone.
public class TimeHelper {
    /**
     * Read once when the class is initialized; later changes to the default timezone are not seen
     * here.
     */
    private static final TimeZone sTimeZone = TimeZone.getDefault();

    public static final int SECONDS_PER_DAY = 24*60*60;
    public static final int SECONDS_PER_HOUR = 60*60;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MICROSECONDS_PER_SECOND = 1000000;
    public static final int MILLISECONDS_PER_SECOND = 1000;

    public static int midnightInLocaltime(int time) {
        return specificHourInLocaltime(time, 0);
    }

    // 36 hours after midnight always falls within the next day
    public static int nextMidnightInLocaltime(int time) {
        // Midnight plus 36 hours is noon of the next day, or 11:00 or 13:00 across a clock change,
        // and flooring that gives the next midnight.
        return midnightInLocaltime(midnightInLocaltime(time) + 36 * SECONDS_PER_HOUR);
    }

    public static int specificHourInLocaltime(int time, int hour) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time * 1000L);
        // Setting the zone after the instant keeps the instant and makes the field sets below act
        // on that zone's local day.
        c.setTimeZone(TimeHelper.sTimeZone);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int)(c.getTimeInMillis() / 1000L);
    }

    public static int curTime() {
        return (int)(System.currentTimeMillis() / 1000L);
    }
}
