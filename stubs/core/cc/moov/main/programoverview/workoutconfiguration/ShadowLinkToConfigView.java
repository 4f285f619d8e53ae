/*
 * Stands in for the native core's LinkToConfigView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen. The page's blocks are
 * the ones its maker put on the link's handle ("blocks").
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of LinkToConfigView's nested classes. */
public class ShadowLinkToConfigView {
    @Implements(LinkToConfigView.LinkToConfigSource.class)
    public static class ShadowLinkToConfigSource {
        @Implementation
        protected static String nativeGetText(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "text", "");
        }

        @Implementation
        protected static String nativeGetPageTitle(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "title", "");
        }

        @Implementation
        protected static WorkoutConfigManager.ConfigBlockDataSource[] nativeGetConfigBlocks(long cppInstance) {
            return NativeCore.value(cppInstance, "blocks", new WorkoutConfigManager.ConfigBlockDataSource[0]);
        }

        @Implementation
        protected static boolean nativeGetUserHasOpenedLink(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "opened", false);
        }

        @Implementation
        protected static void nativeSetUserHasOpenedLink(long cppInstance, boolean hasOpenedLink) {
            NativeCore.setBlockValue(cppInstance, "opened", hasOpenedLink);
        }
    }
}
