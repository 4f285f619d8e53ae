/*
 * Formats timestamps given as int seconds since the epoch, using SimpleDateFormat instances built
 * once at class load from localized pattern strings and the app locale. The fixed formatters back
 * the simple methods. prettyDate and prettyDateWithPreciseTimeForCurrentDay compare a timestamp
 * with the current time and local midnights from TimeHelper, then choose a relative phrase or fall
 * back to month and day. The formatters are shared static objects, and SimpleDateFormat keeps
 * mutable state, so calls should not overlap across threads.
 */
package cc.moov.sharedlib.common;

import cc.moov.common.Localized;
import cc.moov.one.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    static private SimpleDateFormat sHourOnlyFormat;
    static private SimpleDateFormat sTimeOnlyFormat;
    static private SimpleDateFormat sShortMonthOnlyFormat; // MMM
    static private SimpleDateFormat sShortMonthAndDayFormat; // MMM d
    static private SimpleDateFormat sShortMonthDayYearFormat; // Mar 14, 2016'
    static private SimpleDateFormat sShortMonthDayYearForBirthdayFormat; // Mar 14, 2016'
    static private SimpleDateFormat sShortWeekdayMonthDayYearFormat;
    static private SimpleDateFormat sShortWeekdayMonthDayFormat;
    static private SimpleDateFormat sTimeAndShortWeekdayFormat;
    static private SimpleDateFormat sShortDateAndTimeWithAtFormat;
    static private SimpleDateFormat sLongMonthAndYearFormat;

    static {
        // Patterns and locale are fixed here; a later locale change is not picked up by these
        // formatters.
        sHourOnlyFormat               = new SimpleDateFormat(Localized.get(R.string.android_date_format_hour_only), Localized.locale());
        sTimeOnlyFormat               = new SimpleDateFormat(Localized.get(R.string.android_date_format_time_only), Localized.locale());
        sShortMonthOnlyFormat         = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_month_only), Localized.locale());
        sShortMonthAndDayFormat       = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_month_and_day), Localized.locale());
        sShortMonthDayYearFormat      = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_month_day_year), Localized.locale());
        sShortMonthDayYearForBirthdayFormat      = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_month_day_year_for_birthday), Localized.locale());
        sShortWeekdayMonthDayYearFormat = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_weekday_month_day_year), Localized.locale());
        sShortWeekdayMonthDayFormat   = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_weekday_month_day), Localized.locale());
        sTimeAndShortWeekdayFormat    = new SimpleDateFormat(Localized.get(R.string.android_date_format_time_and_short_weekday), Localized.locale());
        sShortDateAndTimeWithAtFormat  = new SimpleDateFormat(Localized.get(R.string.android_date_format_short_date_and_time_with_at), Localized.locale());
        sLongMonthAndYearFormat       = new SimpleDateFormat(Localized.get(R.string.android_date_format_long_month_and_year), Localized.locale());
    }


    public static String hourOnly(int timestamp) {
        // The cast to long comes before multiplying by 1000, because 1,500,000,000 * 1000 would
        // overflow an int.
        return sHourOnlyFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String timeOnly(int timestamp) {
        return sTimeOnlyFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String shortMonthOnly(int timestamp) {
        return sShortMonthOnlyFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String shortMonthAndDay(int timestamp) {
        return sShortMonthAndDayFormat.format(new Date(1000 * (long)timestamp));
    }
    
    public static String shortMonthDayYear(int timestamp) {
        return sShortMonthDayYearFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String shortMonthDayYearForBirthday(int timestamp) {
        // Resets the zone to the device default on every call; the other formatters keep the zone
        // that was the default when they were built.
        sShortMonthDayYearForBirthdayFormat.setTimeZone(TimeZone.getDefault());
        return sShortMonthDayYearForBirthdayFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String shortWeekdayMonthDayYear(int timestamp) {
        return sShortWeekdayMonthDayYearFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String shortWeekdayMonthDay(int timestamp) {
        return sShortWeekdayMonthDayFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String timeAndShortWeekday(int timestamp) {
        return sTimeAndShortWeekdayFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String shortDateAndTimeWithAt(int timestamp) {
        return sShortDateAndTimeWithAtFormat.format(new Date(1000 * (long)timestamp));
    }

    public static String longMonthAndYear(int timestamp) {
        return sLongMonthAndYearFormat.format(new Date(1000 * (long)timestamp));
    }

    /**
     * Example with now at 15:00: 14:59:30 is just now, 14:20 gives 40 minutes ago, yesterday 20:00
     * gives 19 hours ago, yesterday 10:00 (29 h back) gives yesterday, and anything before
     * yesterday's midnight gives month and day. A future timestamp has a negative difference and
     * reads as just now. bGreaterCaseFormat selects the sentence-case or title-case strings.
     */
    public static String prettyDate(int timestamp, boolean bGreaterCaseFormat) {
        int curTime = TimeHelper.curTime();
        int timeDiffSeconds = curTime - timestamp;
        int midnightToday = TimeHelper.midnightInLocaltime(curTime);
        // Stepping 12 hours back from today's midnight lands inside the previous day, whose
        // midnight is then taken; this avoids counting on every day being exactly 24 hours long.
        int midnightYesterday = TimeHelper.midnightInLocaltime(midnightToday - 12 * 60 * 60);

        if (timestamp < midnightYesterday) {
            return shortMonthAndDay(timestamp);
        }

        // Minutes and hours come from integer division: 3599 s gives 59 minutes, and 7199 s gives
        // 1 hour.
        if (timeDiffSeconds < 60) {
            return bGreaterCaseFormat
                ? Localized.get(R.string.date_format_just_now_sentence_case)
                : Localized.get(R.string.date_format_just_now);
        } else if (timeDiffSeconds < 60 * 60) {
            return Localized.get(R.string.date_format_n_minutes_ago, Integer.valueOf(timeDiffSeconds / 60));
        } else if (timeDiffSeconds < 24 * 60 * 60) {
            return Localized.get(R.string.date_format_n_hours_ago, Integer.valueOf(timeDiffSeconds / 3600));
        } else if (timestamp >= midnightToday) {
            return bGreaterCaseFormat
                ? Localized.get(R.string.date_format_today_title_case)
                : Localized.get(R.string.date_format_today);
        } else if (timestamp >= midnightYesterday) {
            return bGreaterCaseFormat
                ? Localized.get(R.string.date_format_yesterday_title_case)
                : Localized.get(R.string.date_format_yesterday);
        }

        return shortMonthAndDay(timestamp);
    }

    public static String prettyDateWithPreciseTimeForCurrentDay(int timestamp) {
        final int nowTimestamp = TimeHelper.curTime();
        final int todayMidnight = TimeHelper.midnightInLocaltime(nowTimestamp);
        // todayMidnight plus 36 h is midday tomorrow, so this is the start of tomorrow.
        final int tomorrowMidnight = TimeHelper.midnightInLocaltime(todayMidnight + (36 * 60 * 60));
        final int yesterdayMidnight = TimeHelper.midnightInLocaltime(todayMidnight - 12 * 60 * 60);

        // A timestamp from the last 12 hours or from today shows its clock time, but only before
        // tomorrow's start; later ones skip the yesterday check and get month and day. With now at
        // 08:00, yesterday 22:00 is within 12 hours and shows its time, while yesterday 10:00
        // shows yesterday.
        if (timestamp > nowTimestamp - 12 * 60 * 60 || timestamp >= todayMidnight) {
            if (timestamp < tomorrowMidnight) {
                return Localized.get(R.string.date_format_at_time, timeOnly(timestamp));
            }
        } else if (timestamp >= yesterdayMidnight && timestamp < todayMidnight) {
            return Localized.get(R.string.date_format_yesterday);
        }

        return shortMonthAndDay(timestamp);
    }
}
