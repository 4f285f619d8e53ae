/*
 * Stands in for the native core's running goals (not part of the project): the goal of every level
 * asks for MINIMUM_INTERVAL_COUNT intervals of INTERVAL_SECONDS each; its other figures (distance,
 * cadence, range of motion, speed), set in the core's program data, are zero.
 */
package cc.moov.running.ui.livescreen;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutGoal.class)
public class ShadowWorkoutGoal {
    /** The intervals a running program's level asks for (also the live data's minimum interval count). */
    public static final int MINIMUM_INTERVAL_COUNT = 4;
    /** The length of each interval (its workout_time, in milliseconds in the goal). */
    public static final int INTERVAL_SECONDS = 60;

    @Implementation
    protected static WorkoutGoal nativeGetGoalForLevel(int level) {
        WorkoutGoal goal = NativeCore.make(WorkoutGoal.class);
        goal.minimum_interval_count = MINIMUM_INTERVAL_COUNT;
        NativeCore.setField(goal, "workout_time", INTERVAL_SECONDS * 1000);
        return goal;
    }
}
