/*
 * Stands in for the native core (not part of the project) behind ReportDetailDataSource's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.report;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportDetailDataSource.class)
public class ShadowReportDetailDataSource {
    @Implementation
    protected static ReportDetailDataSource.DetailItem[] nativeGetDetailItem(long cppInstance) {
        return new ReportDetailDataSource.DetailItem[0];
    }
}
