/*
 * Supplies the three report pages (highlight, rounds and detail) in that order, each built from
 * the data source inherited from BaseReportActivity.
 */
package cc.moov.boxing;

import cc.moov.boxing.ui.report.HighlightPageFragment;
import cc.moov.boxing.ui.report.RoundsPageFragment;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class ReportActivity extends BaseReportActivity {

    @Override
    protected ScreenPage[] createPages() {
        ScreenPage[] pages = {
                HighlightPageFragment.newInstance(mDataSource),
                RoundsPageFragment.newInstance(mDataSource),
                DetailPageFragment.newInstance(mDataSource),
        };
        return pages;
    }
}
