/*
 * Builds the highlights tab of a bodyweight workout report. It shows a jumbotron for the workout,
 * a level badge listing the leading sets that reached their target, and a best-set card with goal
 * and completion. The data source is set by newInstance; if it is absent, onCreateView takes it
 * from the host BaseReportActivity and then fills every view in one pass after binding. The
 * feedback button opens a dialog tied to the workout's session id, and onDestroyView detaches the
 * jumbotron before releasing the bindings.
 */
package cc.moov.bodyweight.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.bodyweight.program.BodyweightReportDataBuilder;
import cc.moov.bodyweight.program.BodyweightReportDataBuilder.PerSetResult;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.MoovStyleSpan;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.MetricListView;
import cc.moov.sharedlib.ui.report.ReportBadgeCell;
import cc.moov.sharedlib.ui.report.ReportFeaturedMetricCell;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class HighlightPageFragment extends ScreenPage {

    @BindView(R.id.jumbotron) Jumbotron mJumbotron;
    @BindView(R.id.view_bodyweight_report_highlight_level) ReportBadgeCell mLevel;
    @BindView(R.id.view_bodyweight_report_highlight_best_set) ReportFeaturedMetricCell mBestSet;
    @BindView(R.id.earned_level_info) TextView earnedLevelInfo;
    @BindView(R.id.earned_level_no_level_info) RelativeLayout earnedLevelNoLevelInfo;

    private Unbinder mUnbinder;
    /**
     * Held only as a field, not in fragment arguments, so a fragment rebuilt by the system starts
     * with null here and relies on the fallback in onCreateView.
     */
    private ReportDataSource mDataSource;

    public static HighlightPageFragment newInstance(ReportDataSource dataSource) {
        HighlightPageFragment fragment = new HighlightPageFragment();
        fragment.mDataSource = dataSource;

        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return Localized.get(R.string.app_report_tabs_highlights);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bodyweight_report_highlight_page, container, false);
        mUnbinder = ButterKnife.bind(this, v);

        // Fallback for a fragment created without newInstance; the host activity must be a
        // BaseReportActivity or the cast throws.
        if (mDataSource == null) {
            mDataSource = ((BaseReportActivity)getActivity()).getDataSource();
        }

        WorkoutModel workout = mDataSource.getWorkout();
        BodyweightReportDataBuilder reportData = mDataSource.getBodyweightReportData();
        BodyweightReportDataBuilder.Stats stats = reportData.getStats();

        mJumbotron.setWorkout(workout);
        // Attached here and detached in onDestroyView, so each created view is paired with one
        // detach.
        mJumbotron.attach(((BaseReportActivity)getActivity()).getImageHelper());

        // Level
        mLevel.setMainMetric(String.valueOf(stats.level));

        // The list is sized for every set, but only the rows of the qualifying sets counted below
        // are filled.
        MetricListView levelMetricListView = mLevel.getMetricListView();
        //noinspection ConstantConditions
        levelMetricListView.setItemCount(reportData.getPerSetResults().size());
        int count = 0;
        boolean lastEnter = true;
        // Walks the sets in order and stops at the first one below 95% of its target; a set with a
        // zero target also stops the walk. For example, 19/20 is 0.95 and qualifies, while 18/20
        // is 0.9 and ends the loop with lastEnter false.
        for (PerSetResult perSetResult : reportData.getPerSetResults()) {
            // The float cast keeps the ratio fractional; integer division would turn anything
            // under the full target into 0.
            if (perSetResult.targetCount != 0 && (float)perSetResult.repCount / perSetResult.targetCount >= 0.95f) {
                // Add to list
                levelMetricListView.setTitle(
                        count,
                        Localized.get(R.string.app_report_bodyweight_highlights_set_number, perSetResult.setIndex + 1));

                levelMetricListView.setContent(
                        count,
                        new Truss()
                                .pushSpan(new MoovStyleSpan(R.style.Text_Body_EM))
                                .append(perSetResult.repCount)
                                .popSpan()
                                .pushSpan(new MoovStyleSpan(R.style.Text_Body))
                                .append("/" + perSetResult.targetCount)
                                .popSpan()
                                .build());

                count++;
            } else {
                lastEnter = false;
                break;
            }
        }

        // One failing set hides the whole level badge and shows the no-level message instead, even
        // when earlier sets qualified.
        if (!lastEnter) {
            mLevel.setVisibility(View.GONE);
            earnedLevelNoLevelInfo.setVisibility(View.VISIBLE);
        }

        // Best Set
        PerSetResult bestSet = reportData.getPerSetResults().get(0);
        int maxReps = bestSet.targetCount;
        for (PerSetResult perSetResult : reportData.getPerSetResults()) {
            if (perSetResult.repCount > maxReps) {
                maxReps = perSetResult.repCount;
                bestSet = perSetResult;
            }
        }

        mBestSet.setMainMetric(String.valueOf(bestSet.repCount));
        mBestSet.setMetricUnit(Localized.get(R.string.app_report_bodyweight_highlights_best_set_reps, bestSet.repCount));
        mBestSet.setSubMetric(
                Localized.get(R.string.app_report_bodyweight_highlights_set_number, bestSet.setIndex + 1));

        MetricListView bestSetMetricListView = mBestSet.getMetricListView();
        bestSetMetricListView.setItemCount(2);
        bestSetMetricListView.setTitle(0, Localized.get(R.string.app_report_bodyweight_highlights_best_set_goal));
        bestSetMetricListView.setContent(0, String.valueOf(bestSet.targetCount));
        bestSetMetricListView.setTitle(1, Localized.get(R.string.app_report_bodyweight_highlights_best_set_completion));
        // Integer arithmetic truncates: 7 reps of 9 gives 700/9 = 77%. A zero target shows a dash
        // instead of dividing.
        bestSetMetricListView.setContent(1, bestSet.targetCount != 0
                ? (bestSet.repCount * 100)/bestSet.targetCount + "%"
                : "-");

        return v;
    }

    @OnClick(R.id.btn_feedback)
    public void onFeedbackClicked(View view) {
        FeedbackDialog dialog = new FeedbackDialog(getActivity());
        dialog.setSessionId(mDataSource.getWorkout().getSessionId());
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detach runs before unbind because unbind sets mJumbotron to null.
        if (mJumbotron != null) {
            mJumbotron.detach();
        }
        mUnbinder.unbind();
    }
}
