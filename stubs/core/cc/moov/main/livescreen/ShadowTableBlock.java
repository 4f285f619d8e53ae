/*
 * Stands in for the native core (not part of the project) behind TableBlock's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.main.livescreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of TableBlock's nested classes. */
public class ShadowTableBlock {
    @Implements(className = "cc.moov.main.livescreen.TableBlock$DataSource")
    public static class ShadowDataSource {
        @Implementation
        protected static String nativeText(long cppInstance, int row, int col) {
            return "";
        }

        @Implementation
        protected static String nativeColor(long cppInstance, int rowIndex) {
            return "";
        }
    }

    @Implements(TableBlock.Driver.class)
    public static class ShadowDriver {
    }
}
