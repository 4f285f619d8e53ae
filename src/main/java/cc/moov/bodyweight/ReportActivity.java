/*
 * Builds the report screen's pages, choosing the set by the integer "program" extra on the
 * launching intent. Every page is created from the same inherited mDataSource.
 */
package cc.moov.bodyweight;

import cc.moov.bodyweight.ui.report.HighlightPageFragment;
import cc.moov.bodyweight.ui.report.SetsPageFragment;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.HighlightsPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class ReportActivity extends BaseReportActivity {

    @Override
    protected ScreenPage[] createPages() {
        // A missing extra yields -1, so it takes the two-page branch like any nonzero value.
        int programValue = getIntent().getIntExtra("program", -1);
        // Only program 0 gets three pages, adding the sets page between highlights and detail.
        if (programValue == 0) {
            return new ScreenPage[] {
                    HighlightPageFragment.newInstance(mDataSource),
                    SetsPageFragment.newInstance(mDataSource),
                    DetailPageFragment.newInstance(mDataSource)
            };
        }
        else {
            return new ScreenPage[] {
                    HighlightsPageFragment.newInstance(mDataSource),
                    DetailPageFragment.newInstance(mDataSource)
            };
        }
    }
}
