/*
 * Stands in for the native core's SectionFooterView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of SectionFooterView's nested classes. */
public class ShadowSectionFooterView {
    @Implements(SectionFooterView.SectionFooterDataSource.class)
    public static class ShadowSectionFooterDataSource {
        @Implementation
        protected static String nativeGetText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "text", "");
        }
    }
}
