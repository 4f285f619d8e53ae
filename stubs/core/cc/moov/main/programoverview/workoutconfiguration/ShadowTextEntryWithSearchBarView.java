/*
 * Stands in for the native core's TextEntryWithSearchBarView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of TextEntryWithSearchBarView's nested classes. */
public class ShadowTextEntryWithSearchBarView {
    @Implements(TextEntryWithSearchBarView.TextEntryWithSearchBarSource.class)
    public static class ShadowTextEntryWithSearchBarSource {
        @Implementation
        protected static String nativeGetText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "text", "");
        }

        @Implementation
        protected static String nativeGetPlaceHolderText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "placeholder", "");
        }

        @Implementation
        protected static String[] nativeGetListData(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "list", new String[0]);
        }

        @Implementation
        protected static void nativeSetText(long cppInstance, String text) {
            NativeCore.setBlockValue(cppInstance, "text", text);
        }
    }
}
