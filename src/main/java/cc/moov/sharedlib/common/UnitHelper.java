/*
 * Turns values measured in meters, meters per second, seconds, grams and millimeters into display
 * numbers and localized strings for pace, speed, distance, elevation, time, weight, height and
 * workout counts. Most unit-dependent methods call isMetric, which reads the current user's
 * profile on every call, so nothing is cached and output follows a profile change at once. Numeric
 * helpers such as distanceNumberFromMeter feed the string helpers. The string helpers pass their
 * numbers to Localized.get format resources, or to String.format after patching a precision into
 * the template. timeFromSeconds, timeWithHourFromSeconds and timeAlwaysWithHourFromSeconds share
 * one guard that returns the zero-time string for negative, NaN or oversized input.
 */
package cc.moov.sharedlib.common;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;

@SuppressWarnings(value = "unused")
public class UnitHelper {

    public static final float k_gravity_of_earth = 9.8f;

    private static final float k_kg_to_lb = 2.20462f;
    private static final float k_mile_to_km = 1.60934f;
    /**
     * Meters per mile is the imperial divisor in the pace, speed and distance conversions below,
     * as k_thousand is the metric one.
     */
    private static final float k_meters_per_mile = 1609.344f;
    private static final float k_meter_to_feet = 3.2808f;
    private static final float k_meter_to_yard = 1.0936133f;
    /**
     * Used as a divisor, so 100 m divided by 0.9144 gives about 109.36 yd.
     */
    private static final float k_yard_to_meter = 0.9144f;
    private static final float k_meter_to_inch = 39.3701f;

    private static final int k_milliseconds_per_second = 1_000;
    private static final int k_seconds_per_minute = 60;
    private static final int k_minutes_per_hour = 60;

    private static final int k_inches_per_foot = 12;

    /**
     * These are cut-offs in meters for the voice helpers. Shorter distances are printed as a whole
     * meter count, and longer ones are converted to the user's distance unit.
     */
    private static final float METRIC_FALLBACK_TO_METER = 1000;
    private static final float IMPERIAL_FALLBACK_TO_METER = 402.335f;

    /**
     * Serves as meters per kilometer and grams per kilogram, and as the upper limit on minutes or
     * hours in the time formatters.
     */
    private static final int k_thousand = 1000;

    /**
     * Defaults to metric when there is no current user or no profile. Only a profile unit code of
     * 1 counts as metric, and every other code counts as imperial. The profile is read afresh on
     * each call.
     */
    public static boolean isMetric() {
        User user = User.getCurrentUser();
        return user == null || user.getUserProfile() == null || user.getUserProfile().getUnit() == 1;
    }

    /**
     * Gives minutes per kilometer or per mile as a float: 1000 / (60 * 3 m/s) is about 5.56
     * min/km, and 1609.344 / 180 is about 8.94 min/mile. A speed of 0 gives float Infinity rather
     * than an exception.
     */
    public static float paceNumberFromSpeed(float meter_per_seconds) {
        float convert2sec = isMetric() ? k_thousand : k_meters_per_mile;
        return convert2sec / (k_seconds_per_minute * (meter_per_seconds));
    }

    public static String paceFromSpeed(float meter_per_seconds) {
        return paceFromSpeed(meter_per_seconds, true);
    }

    /**
     * Seconds per unit distance are truncated to an int and formatted as minutes and seconds, so 3
     * m/s gives 333 s per km, shown as 5 minutes 33 seconds. Zero speed is caught first so it is
     * never divided by. A negative speed gives negative seconds, which timeFromSeconds turns into
     * the zero-time string.
     */
    public static String paceFromSpeed(float meter_per_seconds, boolean zero_padding) {
        if (meter_per_seconds == 0f) {
            return Localized.get(R.string.unit_time_zero);
        } else {
            return isMetric() ? UnitHelper.timeFromSeconds((int) (1 / meter_per_seconds * k_thousand), zero_padding) : UnitHelper.timeFromSeconds((int) (1 / meter_per_seconds * k_meters_per_mile), zero_padding);
        }
    }

    public static String paceUnit() {
        return isMetric() ? Localized.get(R.string.unit_pace_unit_metric) : Localized.get(R.string.unit_pace_unit_imperial);
    }

    /**
     * Zero speed reads as not applicable here instead of the zero-time text, and the pace is
     * inserted without zero padding.
     */
    public static String paceWithUnitFromSpeed(float meter_per_seconds) {
        if (meter_per_seconds == 0f) {
            return Localized.get(R.string.common_not_applicable);
        } else {
            return Localized.get(isMetric() ? R.string.unit_pace_format_metric : R.string.unit_pace_format_imperial, paceFromSpeed(meter_per_seconds, false));
        }
    }

    /**
     * Takes a pace already in seconds per unit distance, so no speed conversion is done; only the
     * format resource follows isMetric.
     */
    public static String paceWithUnitFromTime(float sec) {
        return Localized.get(isMetric() ? R.string.unit_pace_format_metric : R.string.unit_pace_format_imperial, timeFromSeconds(sec, false));
    }

    /**
     * Converts meters per second to kilometers or miles per hour by dividing by the unit length
     * and multiplying by 3600: 3 m/s gives 10.8 km/h or about 6.71 mph.
     */
    public static float speedNumberFromMeterPerSecond(float paceMeterPerSec) {
        return isMetric() ? paceMeterPerSec / k_thousand * k_minutes_per_hour * k_seconds_per_minute : paceMeterPerSec / k_meters_per_mile * k_minutes_per_hour * k_seconds_per_minute;
    }

    public static String speedFromMeterPerSecond(float paceMeterPerSec) {
        return speedFromMeterPerSecond(paceMeterPerSec, 2);
    }

    /**
     * Uses the same arithmetic as speedNumberFromMeterPerSecond with the given number of decimals.
     * String.format without a Locale uses the device default, so the decimal separator may be a
     * comma.
     */
    public static String speedFromMeterPerSecond(float paceMeterPerSec, int precision) {
        return isMetric() ? String.format("%." + precision + "f", (paceMeterPerSec / k_thousand * k_minutes_per_hour * k_seconds_per_minute))
                : String.format("%." + precision + "f", (paceMeterPerSec / k_meters_per_mile * k_minutes_per_hour * k_seconds_per_minute));
    }

    public static String speedUnit() {
        return isMetric() ? Localized.get(R.string.unit_speed_unit_metric) : Localized.get(R.string.unit_speed_unit_imperial);
    }

    public static String speedWithUnitFromMeterPerSecond(float paceMeterPerSec) {
        return speedWithUnitFromMeterPerSecond(paceMeterPerSec, 2);
    }

    public static String speedWithUnitFromMeterPerSecond(float paceMeterPerSec, int precision) {
        // The localized template carries a literal ".*" where the precision belongs, and
        // String.replace swaps it for ".2" or similar before formatting the speed number and unit
        // label. A template without ".*" ignores the precision.
        return String.format(Localized.get(R.string.unit_speed_format).replace(".*", "." + precision), speedNumberFromMeterPerSecond(paceMeterPerSec), speedUnit());
    }

    public static String timeFromSeconds(final double seconds) {
        return timeFromSeconds(seconds, true);
    }

    /**
     * The casts truncate, so 125.7 s gives 2 minutes and 5 seconds. The negated comparison also
     * catches NaN. Input of 1000 minutes or more falls back to the zero-time string, which caps
     * output at 999 minutes 59 seconds.
     */
    public static String timeFromSeconds(final double seconds, boolean zero_padding) {
        int totalMinutesInt = (int) (seconds / k_seconds_per_minute);
        int remainderSeconds = (int) (seconds - totalMinutesInt * k_seconds_per_minute);
        if (!(seconds >= 0) || totalMinutesInt >= k_thousand) {
            return Localized.get(R.string.unit_time_zero);
        } else {
            return Localized.get(zero_padding?R.string.unit_time_format_with_zero_padding:R.string.unit_time_format, totalMinutesInt, remainderSeconds);
        }
    }

    public static String timeFromMilliseconds(final long milliseconds) {
        // Integer division drops the sub-second part before conversion, so 1999 ms formats as 1 s.
        return timeFromSeconds(milliseconds/k_milliseconds_per_second);
    }

    public static String timeWithHourFromSeconds(final double seconds) {
        return timeWithHourFromSeconds(seconds, true);
    }

    /**
     * Splits total minutes into hours and leftover minutes, so 3725 s gives 1 h 2 min 5 s. Under
     * one hour it falls back to the minute-and-second format, as timeFromSeconds does. Input of
     * 1000 hours or more, or negative or NaN input, gives the zero-time string.
     */
    public static String timeWithHourFromSeconds(final double seconds, boolean zero_padding) {
        int totalMinutesInt = (int) (seconds / k_seconds_per_minute);
        int remainderSeconds = (int) (seconds - totalMinutesInt * k_seconds_per_minute);
        final int hours = totalMinutesInt / k_minutes_per_hour;
        final int remainderMinutes = totalMinutesInt % k_minutes_per_hour;
        if (!(seconds >= 0) || hours >= k_thousand) {
            return Localized.get(R.string.unit_time_zero);
        } else {
            if (hours > 0) {
                return Localized.get(R.string.unit_time_format_with_hour, hours, remainderMinutes, remainderSeconds);
            } else {
                return Localized.get(zero_padding?R.string.unit_time_format_with_zero_padding:R.string.unit_time_format, remainderMinutes, remainderSeconds);
            }
        }
    }

    /**
     * Always uses the hour format, even when hours is 0, so 65 s gives 0 h 1 min 5 s. It uses the
     * same guard as timeWithHourFromSeconds.
     */
    public static String timeAlwaysWithHourFromSeconds(final double seconds) {
        final int totalMinutesInt = (int) (seconds / k_seconds_per_minute);
        final int hours = totalMinutesInt / k_minutes_per_hour;
        final int remainderMinutes = totalMinutesInt % k_minutes_per_hour;
        final int remainderSeconds = (int) (seconds - totalMinutesInt * k_seconds_per_minute);
        if (!(seconds >= 0) || hours >= k_thousand) {
            return Localized.get(R.string.unit_time_zero);
        } else {
            return  Localized.get(R.string.unit_time_format_with_hour, hours, remainderMinutes, remainderSeconds);
        }
    }

    /**
     * Divides as a double so the fraction survives until prettyTimeFromSeconds truncates it.
     */
    public static String prettyTimeFromMilliseconds(final long milliseconds) {
        return prettyTimeFromSeconds(milliseconds/ (double)k_milliseconds_per_second);
    }

    /**
     * There is no range guard here. 90 s gives the minute-and-second format with 1 and 30.
     * Anything under 60 s, including negative values above -60, uses the seconds-only format.
     */
    public static String prettyTimeFromSeconds(final double seconds) {
        final int minutes = (int) (seconds / k_seconds_per_minute);
        final int remainingSeconds = (int) (seconds - minutes * k_seconds_per_minute);
        if (minutes > 0) {
            return Localized.get(R.string.unit_pretty_time_min_sec_format, minutes, remainingSeconds);
        } else {
            return Localized.get(R.string.unit_pretty_time_sec_format, remainingSeconds);
        }
    }

    /**
     * Builds styled hours-and-minutes text, with each number in the primary style and each label
     * in the secondary style. Seconds are folded into minutes according to roundingOption, and the
     * hour part appears only when it is nonzero.
     */
    public static CharSequence styledPrettyTimeFromSeconds(final double seconds,
                                                           final int primaryStyleId,
                                                           final int secondaryStyleId,
                                                           final UnitRoundingOption roundingOption) {
        // Whole hours come from truncation, so 3661 s gives 1. Rounding applies only to the
        // minutes left after these hours are removed.
        int hours = (int) (seconds / (k_seconds_per_minute * k_minutes_per_hour));
        int minutes = 0;

        // Up adds 59 s and Closest adds 30 s before integer division, while Down just truncates.
        // For 3661 s the 61 s remainder gives 2, 1 and 1 minutes respectively.
        switch (roundingOption) {
            case Up:
                minutes = (int) (((k_seconds_per_minute - 1) + seconds - (hours * (k_seconds_per_minute * k_minutes_per_hour))) / k_seconds_per_minute);
                break;
            case Down:
                minutes = (int) ((seconds - (hours * (k_seconds_per_minute * k_minutes_per_hour))) / k_seconds_per_minute);
                break;
            case Closest:
                minutes = (int) (((k_seconds_per_minute / 2) + seconds - (hours * (k_seconds_per_minute * k_minutes_per_hour))) / k_seconds_per_minute);
                break;
        }

        // Each pushSpan is paired with a popSpan around a single append, so the number and its
        // label get separate styles.
        final Truss t = new Truss();
        if (hours > 0) {
            t.pushSpan(new MoovStyleSpan(primaryStyleId))
                    .append(hours + "")
                    .popSpan()
                    .pushSpan(new MoovStyleSpan(secondaryStyleId))
                    .append(Localized.get(R.string.android_unit_h_with_spaces))
                    .popSpan();
        }

        t.pushSpan(new MoovStyleSpan(primaryStyleId))
                .append(minutes + "")
                .popSpan()
                .pushSpan(new MoovStyleSpan(secondaryStyleId))
                .append(" " + Localized.get(R.string.unit_time_minute_short))
                .popSpan();

        return t.build();
    }

    /**
     * Defaults to rounding to the nearest minute, with seconds hidden and long labels.
     */
    public static String alternativeTimeFromSeconds(final int seconds) {
        return alternativeTimeFromSeconds(seconds, UnitRoundingOption.Closest);
    }

    public static String alternativeTimeFromSeconds(final int seconds, UnitRoundingOption roundingOption) {
        return alternativeTimeFromSeconds(seconds, roundingOption, false, false);
    }

    // Minutes only, rounded up to the next full minute
    public static String alternativeTimeRoundedUpMinutesOnlyFromSeconds(final int seconds) {
        // 61 s gives (59 + 61) / 60 = 2, exactly 60 s gives 1, and 0 s gives 0.
        int minutes = (int) ((k_seconds_per_minute-1 + seconds) / k_seconds_per_minute);
        return Localized.get(R.string.unit_alternative_time_min, minutes, "", "");
    }

    public static String alternativeTimeSecondsOnlyFromSeconds(final float sec) {
        return alternativeTimeSecondsOnlyFromSeconds(sec, 0);
    }

    public static String alternativeTimeSecondsOnlyFromSeconds(final float sec, int precision) {
        // Uses the same ".*" precision patching as the speed formatter; sec is formatted as given,
        // with no conversion.
        return String.format(Localized.get(R.string.unit_alternative_time_sec_format).replace(".*", "." + precision), sec, "", "");
    }

    /**
     * Shows seconds, so no rounding happens and the minute count is truncated.
     */
    public static String alternativeTimeWithSecondsFromSeconds(final int seconds) {
        return alternativeTimeFromSeconds(seconds, UnitRoundingOption.Closest, true, false);
    }

    public static String shortAlternativeTimeSecondsOnlyFromSeconds(final float sec) {
        return shortAlternativeTimeSecondsOnlyFromSeconds(sec, 0);
    }

    public static String shortAlternativeTimeSecondsOnlyFromSeconds(final float sec, int precision) {
        return String.format(Localized.get(R.string.unit_alternative_time_sec_format_short).replace(".*", "." + precision), sec, "", "");
    }

    /**
     * Rounding runs only when seconds are hidden. With seconds shown, the minute count stays
     * truncated and the remainder appears as seconds. With seconds hidden, Closest on 89 s gives
     * 119 / 60 = 1 minute and on 90 s gives 2, while Up on 61 s gives 2.
     */
    public static String alternativeTimeFromSeconds(final int seconds, UnitRoundingOption roundingOption, final boolean showSeconds, final boolean shortLabel) {
        int totalMinutes = seconds / k_seconds_per_minute;
        if(!showSeconds) {
            switch (roundingOption) {
                case Up:
                    totalMinutes = (k_seconds_per_minute - 1 + seconds) / k_seconds_per_minute;
                    break;
                case Down:
                    totalMinutes = seconds / k_seconds_per_minute;
                    break;
                case Closest:
                    totalMinutes = (int) ((k_seconds_per_minute / 2 + seconds)) / k_seconds_per_minute;
                    break;
            }
        }
        final int hours = totalMinutes / k_minutes_per_hour;
        final int remainderMinutes = totalMinutes % k_minutes_per_hour;
        // Taken from the raw input, not from the rounded minutes, and used only in the formats
        // that show seconds.
        final int remainderSeconds = seconds % k_seconds_per_minute;

        // The branches below cover every combination of hours present and seconds shown. In each
        // one, shortLabel picks the short or long resource.
        boolean displayHours = (hours > 0);

        if (displayHours && showSeconds) {
            return Localized.get(shortLabel ?
                            R.string.unit_alternative_time_hour_min_sec_short :
                            R.string.unit_alternative_time_hour_min_sec,
                    hours,
                    remainderMinutes,
                    remainderSeconds, "", "");
        } else if (displayHours && !showSeconds) {
            return Localized.get(shortLabel ?
                            R.string.unit_alternative_time_hour_min_short :
                            R.string.unit_alternative_time_hour_min,
                    hours,
                    remainderMinutes, "", "");
        } else if (!displayHours && showSeconds) {
            return Localized.get(shortLabel ?
                            R.string.unit_alternative_time_min_sec_short :
                            R.string.unit_alternative_time_min_sec,
                    remainderMinutes,
                    remainderSeconds, "", "");
        } else if (!displayHours && !showSeconds) {
            return Localized.get(shortLabel ?
                            R.string.unit_alternative_time_min_short :
                            R.string.unit_alternative_time_min,
                    remainderMinutes, "", "");
        }

        return "";
    }

    /**
     * 5000 m gives 5.0 km or about 3.107 miles. distanceNumberToMeter is the inverse under the
     * same unit setting.
     */
    public static float distanceNumberFromMeter(float meter) {
        return isMetric() ? meter / k_thousand : meter / k_meters_per_mile;
    }

    public static float distanceNumberToMeter(float distance) {
        return isMetric() ? distance * k_thousand : distance * k_meters_per_mile;
    }

    public static String distanceFromMeter(float meter) {
        // "%.01f" prints one decimal, the same as precision 1 in the overload below.
        return String.format("%.01f", distanceNumberFromMeter(meter));
    }

    public static String distanceFromMeter(float meter, final int precision) {
        return String.format("%." + precision + "f", distanceNumberFromMeter(meter));
    }

    /**
     * Only distanceUnitFullSingular uses the long metric label. The other distance unit getters
     * differ only in which imperial label they return; this one returns the long plural.
     */
    public static String distanceUnit() {
        return isMetric() ? Localized.get(R.string.unit_distance_unit_metric_short) : Localized.get(R.string.unit_distance_unit_imperial_long_plural);
    }

    public static String distanceUnitShort() {
        return isMetric() ? Localized.get(R.string.unit_distance_unit_metric_short) : Localized.get(R.string.unit_distance_unit_imperial_short);
    }

    public static String distanceUnitSingular() {
        return isMetric() ? Localized.get(R.string.unit_distance_unit_metric_short) : Localized.get(R.string.unit_distance_unit_imperial_long);
    }

    public static String distanceUnitFullSingular() {
        return isMetric() ? Localized.get(R.string.unit_distance_unit_metric_long) : Localized.get(R.string.unit_distance_unit_imperial_long);
    }


    public static String distanceWithShortUnitFromMeter(float distance) {
        return distanceWithShortUnitFromMeter(distance, 0);
    }

    /**
     * The precision is patched into the template's ".*", and the default of 0 prints whole
     * kilometers or miles.
     */
    public static String distanceWithShortUnitFromMeter(float distance, int precision) {
        return String.format(Localized.get(R.string.unit_distance_format_short).replace(".*", "." + precision), distanceNumberFromMeter(distance), distanceUnitShort());
    }

    public static String distanceWithLabelledUnitFromMeter(float distance) {
        // Formats to one decimal through distanceFromMeter and passes "*" strings on each side of
        // the unit label as format arguments.
        return Localized.get(R.string.unit_distance_format_labelled, distanceFromMeter(distance), "*", distanceUnit(), "*");
    }

    public static String distanceInMeterOrYardWithShortUnitFromMeter(float distance) {
        return distanceInMeterOrYardWithShortUnitFromMeter(distance, Unit.User);
    }

    public static String distanceInMeterOrYardWithShortUnitFromMeter(float distance, Unit unit) {
        return Localized.get(R.string.unit_distance_in_meter_or_yard_format_short, distanceNumberInMeterOrYard(distance, unit), distanceUnitShortMeterOrYard(unit));
    }

    public static String distanceInMeterOrYardWithLabelledUnitFromMeter(float distance) {
        return distanceInMeterOrYardWithLabelledUnitFromMeter(distance, Unit.User);
    }

    public static String distanceInMeterOrYardWithLabelledUnitFromMeter(float distance, Unit unit) {
        return Localized.get(R.string.unit_distance_in_meter_or_yard_format_labelled, distanceNumberInMeterOrYard(distance, unit), "*", distanceUnitMeterOrYard(unit), "*");
    }

    public static float distanceNumberInMeterOrYard(float distance) {
        return distanceNumberInMeterOrYard(distance, Unit.User);
    }

    public static float distanceNumberInMeterOrYard(float distance, Unit unit) {
        // Metric output is the meter value unchanged. Imperial, or User with an imperial profile,
        // divides by 0.9144, so 100 m gives about 109.36 yd.
        return ((unit == Unit.User) && isMetric()) || (unit == Unit.Metric) ? distance : distance / k_yard_to_meter;
    }

    public static String distanceInMeterOrYard(float distance) {
        return distanceInMeterOrYard(distance, Unit.User);
    }

    public static String distanceInMeterOrYard(float distance, Unit unit) {
        return String.format("%.01f", distanceNumberInMeterOrYard(distance, unit));
    }

    public static String distanceInMeterOrYard(float distance, final int precision) {
        return distanceInMeterOrYard(distance, precision, Unit.User);
    }

    public static String distanceInMeterOrYard(float distance, final int precision, Unit unit) {
        return String.format("%." + precision + "f", distanceNumberInMeterOrYard(distance, unit));
    }

    public static String distanceUnitMeterOrYard() {
        return distanceUnitMeterOrYard(Unit.User);
    }

    public static String distanceUnitMeterOrYard(Unit unit) {
        // Uses the same unit decision as distanceNumberInMeterOrYard, so the number and the label
        // agree.
        return ((unit == Unit.User) && isMetric()) || (unit == Unit.Metric) ? Localized.get(R.string.unit_distance_meters) : Localized.get(R.string.unit_distance_yards);
    }

    public static String distanceUnitShortMeterOrYard() {
        return distanceUnitShortMeterOrYard(Unit.User);
    }

    public static String distanceUnitShortMeterOrYard(Unit unit) {
        return ((unit == Unit.User) && isMetric()) || (unit == Unit.Metric) ? Localized.get(R.string.unit_distance_meters_short) : Localized.get(R.string.unit_distance_yards_short);
    }

    // Distances below 1000 m are given in meters, longer ones in kilometers.
    // Imperial follows the same rule: distances from 0.25 mile on are given in miles.
    public static String distanceNumberMatchVoice(final float meter, final int decimal_precision) {
        // Below the cut-off the meter value is truncated with a cast and printed as a whole
        // number, so 999.9 m prints 999. From the cut-off upward, distanceFromMeter converts to
        // kilometers or miles at the given precision.
        return isMetric() ? (meter < METRIC_FALLBACK_TO_METER ? String.format("%d", (long) meter) : distanceFromMeter(meter, decimal_precision)) : (meter < IMPERIAL_FALLBACK_TO_METER ? String.format("%d", (long) meter) : distanceFromMeter(meter, decimal_precision));
    }

    public static String distanceUnitMatchVoice(final float meter) {
        // Uses the same cut-offs as distanceNumberMatchVoice, so the label matches the number
        // chosen there.
        return isMetric() ? (meter < METRIC_FALLBACK_TO_METER ? Localized.get(R.string.unit_distance_meters) : Localized.get(R.string.unit_distance_unit_metric_short)) : (meter < IMPERIAL_FALLBACK_TO_METER ? Localized.get(R.string.unit_distance_meters) : Localized.get(R.string.unit_distance_unit_imperial_long_plural));
    }

    public static String rangeOfMotion(float rom){
        return Localized.get(R.string.unit_range_of_motion_format,rom);
    }

    public static String rangeOfMotionUnit() {
        return Localized.get(R.string.unit_range_of_motion_unit);
    }

    public static String cadenceUnit() {
        return Localized.get(R.string.unit_running_cadence_unit);
    }

    public static String cadenceUnitShort() {
        return Localized.get(R.string.unit_running_cadence_unit_short);
    }

    public static String cadenceWithUnit(int cadence) {
        return Localized.get(R.string.unit_running_cadence_format, cadence);
    }

    public static String cadenceWithUnitShort(int cadence) {
        return Localized.get(R.string.unit_running_cadence_format_short, cadence);
    }

    public static String cyclingCadenceUnit() {
        return Localized.get(R.string.unit_cycling_cadence_unit);
    }

    public static String cyclingCadenceWithUnit(float cadence) {
        return Localized.get(R.string.unit_cycling_cadence_format, cadence);
    }

    public static float elevationFromMeter(float meter) {
        // Imperial users get feet, so 100 m gives about 328.08 ft. Metric returns the meter value
        // unchanged.
        return !isMetric() ? (meter * k_meter_to_feet) : meter;
    }

    public static String elevationUnitShort() {
        return isMetric() ? Localized.get(R.string.unit_distance_meters_short) : Localized.get(R.string.unit_distance_feet_short);
    }

    public static String elevationUnit() {
        return isMetric() ? Localized.get(R.string.unit_distance_meters) : Localized.get(R.string.unit_distance_feet);
    }

    public static String elevationWithShortUnitFromMeter(float elevation) {
        // elevationFromMeter and elevationUnitShort each call isMetric, so the number and the
        // label follow the same profile setting.
        return Localized.get(R.string.unit_elevation_format_short, elevationFromMeter(elevation), elevationUnitShort());
    }

    /**
     * Picks the English ordinal suffix from the last two decimal digits. 1, 21 and 101 give st,
     * while 11, 12 and 13 give th because their tens digit is 1. Java remainders of negative
     * numbers are negative, so -1 gets th.
     */
    public static String ordinalSuffixForNumber(int i) {
        int ones = i % 10;
        int tens = i / 10 % 10;
        if (ones == 1 && tens != 1) {
            return "st";
        } else if (ones == 2 && tens != 1) {
            return "nd";
        } else if (ones == 3 && tens != 1) {
            return "rd";
        }
        return "th";
    }

    /**
     * Requires a non-null, non-empty string, because charAt(0) throws on an empty one. The rest is
     * lowercased with the default locale, so hELLO becomes Hello.
     */
    public static String ucFirst(String input) {
        return Character.toUpperCase(input.charAt(0)) + input.substring(1).toLowerCase();
    }

    /**
     * Takes the unit code directly instead of reading the profile. Code 1 means kilograms, as in
     * isMetric, and any other code means pounds. 70000 g gives 70.0 kg or about 154.32 lb.
     */
    public static String weightFromGram(int gram, int unit_code){
        String return_string = "";

        if(unit_code== 1){
            return_string = Localized.get(R.string.unit_weight_format_metric, ((float)gram)/k_thousand);
        }else{
            return_string = Localized.get(R.string.unit_weight_format_imperial, ((float)gram)/k_thousand*k_kg_to_lb);
        }

        return return_string;
    }

    /**
     * Code 1 gives centimeters by dividing by k_thousand / 100, which is the integer 10, so 1800
     * mm gives 180. Otherwise millimeters become inches rounded half up, then feet and inches:
     * 1800 mm is 70.87 in, rounded to 71, shown as 5 ft 11 in.
     */
    public static String heightFromMillimeter(float millimeter, int unit_code){
        String return_string = "";
        if(unit_code== 1){
            return_string = Localized.get(R.string.unit_height_format_cm, millimeter/(float)(k_thousand/100));
        }else{
            int inches = (int)((float)millimeter/k_thousand*k_meter_to_inch+0.5);//round off
            int remain_inch = (int)(inches % k_inches_per_foot);
            int feet = inches /k_inches_per_foot;
            return_string = Localized.get(R.string.unit_height_format_ft_inch, feet, remain_inch);
        }
        return return_string;
    }

    public static String calories(final float kcal) {
        return Localized.get(R.string.unit_calories_format, kcal);
    }

    public static String caloriesUnit() {
        return Localized.get(R.string.unit_calories_unit);
    }

    public static String heartRateUnit() {
        return Localized.get(R.string.unit_heart_rate_unit);
    }

    public static String heartRateWithUnit(float hr) {
        return Localized.get(R.string.unit_heart_rate_format, hr);
    }

    public static String stepsUnit() {
        return Localized.get(R.string.unit_steps_unit);
    }

    public static String stepsWithUnit(final int steps) {
        return Localized.get(R.string.unit_steps_format, steps);
    }

    public static String impactUnit() {
        return Localized.get(R.string.unit_impact_unit);
    }

    public static String impactWithUnit(final float kgs) {
        return impactWithUnit(kgs, 0);
    }

    public static String impactWithUnit(final float kgs, final int precision) {
        // Impact is formatted as given, with no unit conversion; the precision is patched into the
        // template as elsewhere.
        return String.format(Localized.get(R.string.unit_impact_format).replace(".*", "." + precision), kgs);
    }

    /**
     * Strength Training
     */
    public static String moovPowerUnit() {
        return Localized.get(R.string.unit_moov_power_unit);
    }

    public static String moovPowerWithUnit(final float moov_power) {
        return Localized.get(R.string.unit_moov_power_format, moov_power);
    }

    public static String repsUnit() {
        return Localized.get(R.string.unit_reps_unit);
    }

    public static String repsWithUnit(final int reps) {
        return Localized.get(R.string.unit_reps_format, reps);
    }

    public static String repsPerMinuteUnit() {
        return Localized.get(R.string.unit_reps_per_minute_unit);
    }

    public static String repsPerMinuteWithUnit(final float reps_per_minute) {
        return Localized.get(R.string.unit_reps_per_minute_format, reps_per_minute);
    }

    public static String boxingRoundsUnit() {
        return Localized.get(R.string.unit_boxing_rounds_unit);
    }

    public static String boxingRoundsWithUnit(final int rounds) {
        return Localized.get(R.string.unit_boxing_rounds_format, rounds);
    }

    public static String boxingHitsUnit() {
        return Localized.get(R.string.unit_boxing_hits_unit);
    }

    public static String boxingHitsWithUnit(final int hits) {
        return Localized.get(R.string.unit_boxing_hits_format, hits);
    }

    public static String bodyweightRepsWithUnit(final int reps) {
        return Localized.get(R.string.unit_reps_format, reps);
    }

    public static String distancePerStrokeFromMeter(float distancePerStrokeInMeters, final int precision, final boolean metric_system) {
        // Uses the metric_system flag rather than the profile. Imperial output multiplies meters
        // by 1.0936133, so 2 m per stroke becomes about 2.19 yards.
        if (metric_system) {
            return String.format(Localized.get(R.string.unit_distance_per_stroke_format_metric).replace(".*", "." + precision), distancePerStrokeInMeters);
        } else {
            return String.format(Localized.get(R.string.unit_distance_per_stroke_format_imperial).replace(".*", "." + precision), k_meter_to_yard * distancePerStrokeInMeters);
        }
    }

    public static String strokeRateUnit() {
        return Localized.get(R.string.unit_stroke_rate_unit);
    }

    public static String strokeRateFromSeconds(final float strokePerSec, final int precision) {
        // No time conversion is done: strokePerSec is formatted as given with the patched
        // precision.
        return String.format(Localized.get(R.string.unit_stroke_rate_format).replace(".*", "." + precision), strokePerSec);
    }

   // swimming unit
   public static String swimmingStrokesUnitShort(){
      return Localized.get(R.string.unit_swimming_strokes_unit_short);
   }

   public static String swimmingStrokesWithUnitLong(int stroke_count ){
      return Localized.get(R.string.unit_swimming_strokes_format, stroke_count);
   }

   public static String swimmingLapsUnit(){ return Localized.get(R.string.unit_swimming_laps_unit);}

   public static String swimmingLapsWithUnit(int lap_count){
      return Localized.get(R.string.unit_swimming_laps_format,lap_count);
   }

    public static String workoutCountWithUnit(int workout_count){
        return Localized.get(R.string.unit_workout_count_format,workout_count);
    }

    public static String intervalCountWithUnitShort(int interval_count){
        return Localized.get(R.string.unit_interval_count_format_short,interval_count);
    }

    public static String intervalCountWithUnit(int interval_count){
        return Localized.get(R.string.unit_interval_count_format,interval_count);
   }


   //
    // Level
    //

    public static String levelNumber(int level, boolean sentence_case) {
        // sentence_case only chooses between two format resources, and the level number is passed
        // unchanged.
        return Localized.get(sentence_case ? R.string.unit_level_format_sentence_case : R.string.unit_level_format, level);
    }

    public static String levelUnitShort() {
        return Localized.get(R.string.unit_level_unit_short);
    }

    /**
     * Lets the meter-or-yard callers override the profile; User defers to isMetric at call time.
     */
    public enum Unit {
        User,    // User profile setting
        Metric,  // Force metric
        Imperial // Force imperial
    }

    /**
     * Used by the time formatters that fold seconds into minutes. Up adds 59 s, Closest adds 30 s
     * and Down adds nothing before integer division by 60.
     */
    public enum UnitRoundingOption {
        Closest,
        Up,
        Down
    }
}
