/*
 * Stands in for the native core's LevelChooserView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 * Levels run from 1 to 10 unless the block says otherwise.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of LevelChooserView's nested classes. */
public class ShadowLevelChooserView {
    @Implements(LevelChooserView.LevelChooserDataSource.class)
    public static class ShadowLevelChooserDataSource {
        @Implementation
        protected static int nativeGetMinLevel(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "min", 1);
        }

        @Implementation
        protected static int nativeGetMaxLevel(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "max", 10);
        }

        @Implementation
        protected static String nativeGetLevelTextForLevel(long cppInstance, int value) {
            return "Level " + value;
        }

        @Implementation
        protected static String nativeGetGoalTextForLevel(long cppInstance, int value) {
            return "";
        }

        @Implementation
        protected static void nativeSetLevel(long cppInstance, int value) {
            NativeCore.setBlockValue(cppInstance, "level", value);
        }

        @Implementation
        protected static int nativeGetLevel(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "level", 1);
        }
    }
}
