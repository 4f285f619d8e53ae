/*
 * Holds the goals of a running program level and turns them into three display slots, each with a
 * label, a value and a unit string. getGoalForLevel obtains an instance from a native method.
 * fillGoalDetails must then be called to fill the public slot strings from the private figures
 * according to type. Each program type sets its unused slots to empty strings.
 */
package cc.moov.running.ui.livescreen;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;

public class WorkoutGoal {
    /**
     * Divided by 1000 and passed as seconds to timeFromSeconds. This class never assigns these
     * private figures or type itself.
     */
    private int workout_time;
    private int distance;

    private float minimum_range_of_motion;
    private float maximum_range_of_motion;
    private float minimum_cadence;
    private float minimum_speed;

    public String goal1;
    public String goal2;
    public String goal3;

    public String goalType1;
    public String goalType2;
    public String goalType3;

    public String goalUnit1;
    public String goalUnit2;
    public String goalUnit3;

    /**
     * Only the four _running_program_ values below are handled; any other value leaves every slot
     * unchanged, or null if never set.
     */
    private int type;

    public int minimum_interval_count;

    /**
     * Program type codes matched against type in fillGoalDetails.
     */
    public static final int _running_program_brisk_walking = 0;
    public static final int _running_program_running_economy = 1;
    public static final int _running_program_hiit = 2;
    public static final int _running_program_speed_endurance = 3;

    public static WorkoutGoal getGoalForLevel(int levelType)
    {
        return nativeGetGoalForLevel(levelType);
    }

    public void fillGoalDetails()
    {
        // Integer division truncates, so a workout_time of 90500 gives 90 seconds. "%.0f" rounds
        // cadence, so 172.6 becomes "173".
        switch(type)
        {
            case _running_program_brisk_walking:
            {
                goalType1 = Localized.get(R.string.app_live_running_level_goals_interval_time);
                goal1 = UnitHelper.timeFromSeconds(workout_time / 1000, false);
                goalUnit1 = "";

                goalType2 = "";
                goal2 = "";
                goalUnit2 = "";

                goalType3 = Localized.get(R.string.common_running_cadence);
                goal3 = String.format("%.0f", this.minimum_cadence);
                goalUnit3 = UnitHelper.cadenceUnit();

                break;
            }

            // Fills the same slots as brisk walking.
            case _running_program_running_economy:
            {
                goalType1 = Localized.get(R.string.app_live_running_level_goals_interval_time);
                goal1 = UnitHelper.timeFromSeconds(workout_time / 1000, false);
                goalUnit1 = "";

                goalType2 = "";
                goal2 = "";
                goalUnit2 = "";

                goalType3 = Localized.get(R.string.common_running_cadence);
                goal3 = String.format("%.0f", this.minimum_cadence);
                goalUnit3 = UnitHelper.cadenceUnit();

                break;
            }



            // The only type that fills all three slots; range of motion uses the minimum bound.
            case _running_program_hiit:
            {
                goalType1 = Localized.get(R.string.app_live_running_level_goals_interval_time);
                goal1 = UnitHelper.timeFromSeconds(workout_time / 1000, false);
                goalUnit1 = "";

                goalType2 = Localized.get(R.string.common_running_cadence);
                goal2 = String.format("%.0f", this.minimum_cadence);
                goalUnit2 = UnitHelper.cadenceUnit();

                goalType3 = Localized.get(R.string.common_running_range_of_motion);
                goal3 = UnitHelper.rangeOfMotion(minimum_range_of_motion);
                goalUnit3 = "";

                break;
            }

            // The only distance-based goal: distance is converted from meters, and the pace is
            // derived from minimum_speed.
            case _running_program_speed_endurance:
            {
                goalType1 = Localized.get(R.string.app_live_running_goal_distance);
                goal1 = UnitHelper.distanceFromMeter(distance);
                goalUnit1 = UnitHelper.distanceUnit();

                goalType2 = "";
                goal2 = "";
                goalUnit2 = "";

                goalType3 = Localized.get(R.string.common_running_pace);
                goal3 = UnitHelper.paceFromSpeed(this.minimum_speed);
                goalUnit3 = UnitHelper.paceUnit();

                break;
            }
        }
    }

    private static native WorkoutGoal nativeGetGoalForLevel(int level);
}
