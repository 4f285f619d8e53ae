/*
 * Stands in for the native core's PickerView configuration block (not part of the project): what the
 * app sets reads back; a block made by WorkoutConfigManager's shadow keeps its values per workout
 * type and program (in NativeCore's settings), so they outlive the screen.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of PickerView's nested classes. */
public class ShadowPickerView {
    @Implements(PickerView.PickerDataSource.class)
    public static class ShadowPickerDataSource {
        @Implementation
        protected static int nativeGetColumnsCount(long cppInstance) {
            return NativeCore.blockValue(cppInstance, "columns", new String[0][]).length;
        }

        @Implementation
        protected static int nativeGetCountOfColumn(long cppInstance, int columnIndex) {
            String[][] columns = NativeCore.blockValue(cppInstance, "columns", new String[0][]);
            return columnIndex < columns.length ? columns[columnIndex].length : 0;
        }

        @Implementation
        protected static String nativeGetContentRowInColumn(long cppInstance, int rowIndex, int columnIndex) {
            String[][] columns = NativeCore.blockValue(cppInstance, "columns", new String[0][]);
            return columnIndex < columns.length && rowIndex < columns[columnIndex].length ? columns[columnIndex][rowIndex] : "";
        }

        @Implementation
        protected static int nativeGetRowIndexInColumn(long cppInstance, int columnIndex) {
            return NativeCore.blockValue(cppInstance, "row" + columnIndex, 0);
        }

        @Implementation
        protected static void nativeDidSelectRowInColumn(long cppInstance, int rowIndex, int columnIndex) {
            NativeCore.setBlockValue(cppInstance, "row" + columnIndex, rowIndex);
        }
    }
}
