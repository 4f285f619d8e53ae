/*
 * Stands in for the native core's ListView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of ListView's nested classes. */
public class ShadowListView {
    @Implements(ListView.ListDataSource.class)
    public static class ShadowListDataSource {
        @Implementation
        protected static String nativeGetSectionName(long cppInstance, int section) {
            return "";
        }

        @Implementation
        protected static String nativeGetSectionDesc(long cppInstance, int section) {
            return "";
        }

        @Implementation
        protected static String nativeGetItemTitle(long cppInstance, int section, int item) {
            return "";
        }

        @Implementation
        protected static String nativeGetItemImage(long cppInstance, int section, int item) {
            return "";
        }

        @Implementation
        protected static String nativeGetItemDesc(long cppInstance, int section, int item) {
            return "";
        }
    }
}
