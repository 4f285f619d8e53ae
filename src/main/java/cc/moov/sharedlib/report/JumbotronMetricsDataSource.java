/*
 * Asks native code for the title and value pairs of a workout's headline metrics, returned as
 * plain holder objects.
 */
package cc.moov.sharedlib.report;

import cc.moov.sharedlib.models.WorkoutModel;

public class JumbotronMetricsDataSource {
    public static BlockData[] getMetrics(WorkoutModel workout) {
        return nativeGetMetrics(workout);
    }

    private static native BlockData[] nativeGetMetrics(WorkoutModel workout);

    /**
     * The class has only a default constructor, so native code sets these public fields by name;
     * renaming them breaks that link.
     */
    public static class BlockData {
        public String title;
        public String value;
    }
}
