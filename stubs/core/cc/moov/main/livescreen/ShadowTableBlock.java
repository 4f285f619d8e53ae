/*
 * Stands in for the native core (not part of the project) behind TableBlock's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method). The callback a block
 * hands in gets the block's data from the live screen's core (LiveScreenCore).
 */
package cc.moov.main.livescreen;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of TableBlock's nested classes. */
public class ShadowTableBlock {
    @Implements(className = "cc.moov.main.livescreen.TableBlock$DataSource")
    public static class ShadowDataSource {
        private static String[][] rows(long cppInstance) {
            return NativeCore.value(cppInstance, "rows", new String[0][]);
        }

        @Implementation
        protected static int nativeNumberOfRows(long cppInstance) {
            return rows(cppInstance).length;
        }

        @Implementation
        protected static int nativeNumberOfColumns(long cppInstance) {
            return rows(cppInstance).length == 0 ? 0 : rows(cppInstance)[0].length;
        }

        @Implementation
        protected static boolean nativeChangeAll(long cppInstance) {
            return true; // the core hands in the whole table each time
        }

        @Implementation
        protected static String nativeText(long cppInstance, int row, int col) {
            return rows(cppInstance)[row][col];
        }

        @Implementation
        protected static double nativeProgress(long cppInstance, int rowIndex) {
            return NativeCore.value(cppInstance, "progress", new double[0])[rowIndex];
        }

        @Implementation
        protected static String nativeColor(long cppInstance, int rowIndex) {
            return NativeCore.value(cppInstance, "colors", new String[0])[rowIndex];
        }
    }

    @Implements(TableBlock.Driver.class)
    public static class ShadowDriver {
        @Implementation
        protected static void nativeSetCallback(long cppInstance, TableBlock.Driver.Callback callback) {
            LiveScreenCore.setCallback(cppInstance, callback);
        }
    }
}
