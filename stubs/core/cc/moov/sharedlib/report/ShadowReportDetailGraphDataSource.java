/*
 * Stands in for the native core (not part of the project) behind ReportDetailGraphDataSource's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.report;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportDetailGraphDataSource.class)
public class ShadowReportDetailGraphDataSource {
    @Implementation
    protected static ReportDetailGraphDataSource.Graph[] nativeGetDetailGraphs(long cppInstance) {
        return new ReportDetailGraphDataSource.Graph[0];
    }
}
