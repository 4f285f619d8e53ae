/*
 * Stands in for the native core (not part of the project) behind JumbotronMetricsDataSource's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.report;

import cc.moov.sharedlib.models.WorkoutModel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JumbotronMetricsDataSource.class)
public class ShadowJumbotronMetricsDataSource {
    @Implementation
    protected static JumbotronMetricsDataSource.BlockData[] nativeGetMetrics(WorkoutModel workout) {
        return new JumbotronMetricsDataSource.BlockData[0];
    }
}
