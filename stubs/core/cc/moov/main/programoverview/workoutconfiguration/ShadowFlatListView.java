/*
 * Stands in for the native core's FlatListView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of FlatListView's nested classes. */
public class ShadowFlatListView {
    @Implements(FlatListView.FlatListDataSource.class)
    public static class ShadowFlatListDataSource {
        @Implementation
        protected static int nativeGetOptionCount(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "options", new String[0]).length;
        }

        @Implementation
        protected static String nativeGetOptionName(long cppInstance, int index) {
            String[] options = NativeCore.blockValue(cppInstance, "options", new String[0]);
            return index < options.length ? options[index] : "";
        }

        @Implementation
        protected static void nativeSetOptionIndex(long cppInstance, int index) {
            NativeCore.setBlockValue(cppInstance, "index", index);
        }

        @Implementation
        protected static int nativeGetOptionIndex(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "index", 0);
        }

        @Implementation
        protected static WorkoutConfigManager.ConfigBlockDataSource[] nativeGetConfigBlocksOfOption(long cppInstance, int index) {
            return new WorkoutConfigManager.ConfigBlockDataSource[0];
        }
    }
}
