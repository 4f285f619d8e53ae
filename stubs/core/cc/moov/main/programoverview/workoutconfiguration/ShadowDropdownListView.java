/*
 * Stands in for the native core's DropdownListView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of DropdownListView's nested classes. */
public class ShadowDropdownListView {
    @Implements(DropdownListView.DropdownListDataSource.class)
    public static class ShadowDropdownListDataSource {
        @Implementation
        protected static String nativeGetDropdownTitle(long instance) {
            return NativeCore.blockValue(instance, "title", "");
        }

        @Implementation
        protected static int nativeGetOptionCount(long instance) {
            return NativeCore.blockValue(instance, "options", new String[0]).length;
        }

        @Implementation
        protected static String nativeGetOptionName(long instance, int index) {
            String[] options = NativeCore.blockValue(instance, "options", new String[0]);
            return index < options.length ? options[index] : "";
        }

        @Implementation
        protected static String nativeGetOptionDescription(long instance, int index) {
            return "";
        }

        @Implementation
        protected static int nativeGetOptionIndex(long instance) {
            return NativeCore.blockValue(instance, "index", 0);
        }

        @Implementation
        protected static void nativeSetOptionIndex(long instance, int index) {
            NativeCore.setBlockValue(instance, "index", index);
        }
    }
}
