/*
 * Stands in for the native core's WorkoutProgressView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of WorkoutProgressView's nested classes. */
public class ShadowWorkoutProgressView {
    @Implements(WorkoutProgressView.WorkoutProgressDataSource.class)
    public static class ShadowWorkoutProgressDataSource {
        @Implementation
        protected static String nativeGetMainText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "text", "");
        }

        @Implementation
        protected static String nativeGetSecondaryText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "secondary", "");
        }

        @Implementation
        protected static float nativeGetProgress(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "progress", 0f);
        }

        @Implementation
        protected static String nativeGetDescription(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "description", "");
        }
    }
}
