/*
 * Stands in for the native core's LabelWithButtonView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of LabelWithButtonView's nested classes. */
public class ShadowLabelWithButtonView {
    @Implements(LabelWithButtonView.LabelWithButtonDataSource.class)
    public static class ShadowLabelWithButtonDataSource {
        @Implementation
        protected static String nativeGetText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "text", "");
        }

        @Implementation
        protected static String nativeGetButtonText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "button", "");
        }

        @Implementation
        protected static String nativeGetPopupText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "popup", "");
        }
    }
}
