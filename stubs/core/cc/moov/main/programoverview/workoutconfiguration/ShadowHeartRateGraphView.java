/*
 * Stands in for the native core's HeartRateGraphView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of HeartRateGraphView's nested classes. */
public class ShadowHeartRateGraphView {
    @Implements(HeartRateGraphView.HeartRateGraphDataSource.class)
    public static class ShadowHeartRateGraphDataSource {
        @Implementation
        protected static float[] nativeGetWorkoutPlanPercentages(long cppInstance) {
            return new float[0];
        }

        @Implementation
        protected static double[] nativeGetWorkoutPlanTimes(long cppInstance) {
            return new double[0];
        }
    }
}
