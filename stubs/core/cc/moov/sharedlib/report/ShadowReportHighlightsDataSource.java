/*
 * Stands in for the native core (not part of the project) behind ReportHighlightsDataSource's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.report;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReportHighlightsDataSource.class)
public class ShadowReportHighlightsDataSource {
    @Implementation
    protected static ReportHighlightsDataSource.HighlightBlock[] nativeGetHighlights(long cppInstance) {
        return new ReportHighlightsDataSource.HighlightBlock[0];
    }
}
