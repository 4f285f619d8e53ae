/*
 * Formats swim report values for display: elapsed seconds as minute-and-second strings, and
 * workout distance with its unit. The three workout methods each build a new
 * SwimmingWorkoutSpecificData from the model and read its lap unit, so they all decide meters
 * versus yards the same way. distance and unit take their text from Localized resources, while
 * unitShort returns fixed abbreviations.
 */
package cc.moov.swimming.ui.report;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.models.SwimmingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;

public class SwimmingUnitHelper {

    /**
     * Integer division and remainder split the value, so 125 gives 2’05”, with the seconds
     * zero-padded to two digits.
     */
    public static String timeString(int seconds) {
        return String.format("%d’%02d”", (int) (seconds/60), (int) (seconds%60));
    }

    public static String timeToOneTenthSecond(float seconds) {

        // Math.round of the float gives an int count of tenths, and dividing by 10f brings it
        // back: 125.34 becomes 1253, then 125.3.
        seconds = Math.round(seconds * 10) / 10f;

        int minutes = (int)(seconds/60);

        seconds = seconds - (minutes * 60);

        // 125.34 gives 2:05.3, because %04.1f zero-pads the seconds to width four. Rounding
        // happens before the split, so 59.96 prints as 1:00.0.
        return String.format("%d:%04.1f", minutes, seconds);
    }

    /**
     * Resolves the display name in native code from a SWIM_* type code.
     */
    public static String getSwimmingStyle( int type ) {
        return SwimmingReportDataBuilder.nativeSwimStrokeName(type);
    }

    // Lap unit 0 means meters, anything else yards.
    public static String distance(WorkoutModel workoutModel) {
        final SwimmingWorkoutSpecificData data = new SwimmingWorkoutSpecificData(workoutModel);

        final int distance = data.getTotalDistanceInLapUnit();
        final boolean isMeter = (data.getLapUnit() == 0);
        return String.format("%d %s", distance,
                isMeter ? Localized.get(R.string.unit_distance_meters_short) :
                        Localized.get(R.string.unit_distance_yards_short));
    }

    public static String unit(WorkoutModel workoutModel) {
        final boolean isMeter = (new SwimmingWorkoutSpecificData(workoutModel).getLapUnit() == 0);
        return isMeter ? Localized.get(R.string.unit_distance_meters) : Localized.get(R.string.unit_distance_yards);
    }

    public static String unitShort(WorkoutModel workoutModel) {
        final boolean isMeter = (new SwimmingWorkoutSpecificData(workoutModel).getLapUnit() == 0);
        // Unlike distance and unit, these abbreviations are not localized.
        return isMeter ? "m" : "yd";
    }
}
