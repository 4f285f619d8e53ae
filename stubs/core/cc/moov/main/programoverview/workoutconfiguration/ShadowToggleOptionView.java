/*
 * Stands in for the native core's ToggleOptionView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of ToggleOptionView's nested classes. */
public class ShadowToggleOptionView {
    @Implements(ToggleOptionView.ToggleOptionDataSource.class)
    public static class ShadowToggleOptionDataSource {
        @Implementation
        protected static String nativeGetText(long cppInstance, boolean checked) {
            return NativeCore.blockValue(cppInstance, "text", "");
        }

        @Implementation
        protected static boolean nativeGetChecked(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "checked", false);
        }

        @Implementation
        protected static void nativeSetChecked(long cppInstance, boolean checked) {
            NativeCore.setBlockValue(cppInstance, "checked", checked);
        }
    }
}
