/*
 * Stands in for the native core's LapPickerView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 * The lap length is the swimming setting (see SwimmingSettings' shadow).
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of LapPickerView's nested classes. */
public class ShadowLapPickerView {
    @Implements(LapPickerView.LapPickerDataSource.class)
    public static class ShadowLapPickerDataSource {
        @Implementation
        protected static String nativeGetText(long cppInstance) {
            return NativeCore.setting("swim.lapLength", 25) + (NativeCore.setting("swim.lapLengthUnit", 0) == 1 ? " yd" : " m");
        }

        @Implementation
        protected static void nativeSetLapLengthInUnit(long cppInstance, int length) {
            NativeCore.set("swim.lapLength", length);
        }

        @Implementation
        protected static void nativeSetIsYard(long cppInstance, boolean isYard) {
            NativeCore.set("swim.lapLengthUnit", isYard ? 1 : 0);
        }
    }
}
