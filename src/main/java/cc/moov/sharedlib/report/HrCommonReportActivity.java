/*
 * Report screen with two pages, highlights first and then detail, both built from the mDataSource
 * field inherited from BaseReportActivity.
 */
package cc.moov.sharedlib.report;

import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.HighlightsPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class HrCommonReportActivity extends BaseReportActivity {
    // Construction
    //

    public HrCommonReportActivity() {
        super();
    }

    @Override
    protected ScreenPage[] createPages() {
        // Both pages get the same data source object, so they read the same workout.
        return new ScreenPage[]{
                HighlightsPageFragment.newInstance(mDataSource),
                DetailPageFragment.newInstance(mDataSource)
        };
    }
}
