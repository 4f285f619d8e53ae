/*
 * Builds the highlights tab of a report as a vertical list of cells, one per block from
 * ReportHighlightsDataSource.getHighlights, in that order. The data source comes from newInstance
 * or, when that left it unset, from the host BaseReportActivity. fillHighlights clears the
 * container and rebuilds every cell from the blocks, each cell type filled from its block's
 * fields; it runs at view creation and on each refresh while attached. Jumbotron cells are
 * attached to the activity's image helper when built and detached both before a rebuild and when
 * the view is destroyed.
 */
package cc.moov.sharedlib.ui.report;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.Theme;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.report.ReportHighlightsDataSource;

public class HighlightsPageFragment extends ScreenPage {

    @BindView(R.id.container)
    LinearLayout mContainer;
    /**
     * newInstance sets this directly instead of through fragment arguments, so a fragment the
     * system recreates with its no-argument constructor starts with it null.
     */
    private ReportDataSource mDataSource;

    @Override
    public String getTitle() {
        return Localized.get(R.string.app_report_tabs_highlights);
    }

    /**
     * Used by callers that already hold the data source; see mDataSource for what happens after
     * recreation.
     */
    public static HighlightsPageFragment newInstance(ReportDataSource dataSource) {
        HighlightsPageFragment fragment = new HighlightsPageFragment();
        fragment.mDataSource = dataSource;
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_report_highlights_page, container, false);
        // Binds mContainer from the inflated layout, which must happen before fillHighlights
        // touches it.
        ButterKnife.bind(this, view);
        // Fallback for the recreated case; the host activity must be a BaseReportActivity or the
        // cast fails.
        if (mDataSource == null) {
            mDataSource = ((BaseReportActivity)getActivity()).getDataSource();
        }

        // getLayoutTransition is non-null only if the container has a LayoutTransition; CHANGING
        // is off by default, and enabling it animates cells whose size changes without being added
        // or removed.
        mContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        fillHighlights();

        return view;
    }

    @Override
    public void refresh() {
        super.refresh();
        // fillHighlights builds views with the activity as context and casts it to
        // BaseReportActivity, so it runs only while attached.
        if (getActivity() != null) {
            fillHighlights();
        }
    }

    /**
     * Rebuilds every cell from scratch, so calling it again replaces the list rather than
     * appending to it.
     */
    public void fillHighlights() {
        Activity a = getActivity();
        // Jumbotrons must be detached while they are still children; after removeAllViews
        // detachJumbotrons would find none.
        detachJumbotrons();
        mContainer.removeAllViews();
        // Block order sets the on-screen order; MainMetric and Gauge blocks, and any type not
        // matched below, add nothing.
        for (ReportHighlightsDataSource.HighlightBlock block: ReportHighlightsDataSource.getHighlights(mDataSource)) {
            if (block instanceof ReportHighlightsDataSource.Jumbotron) {
                Jumbotron j = new Jumbotron(a);
                j.setWorkout(mDataSource.getWorkout());
                // Each Jumbotron attached here is detached by detachJumbotrons before the next
                // rebuild or in onDestroyView.
                j.attach(((BaseReportActivity)getActivity()).getImageHelper());
                mContainer.addView(j);
            }
            else if (block instanceof ReportHighlightsDataSource.Level) {
                ReportHighlightsDataSource.Level level = (ReportHighlightsDataSource.Level)block;
                ReportBadgeCell r = new ReportBadgeCell(a);
                r.setTitle(level.title);
                // A null or empty info_desc leaves the cell without info text, and the same rule
                // applies to default_show_key below.
                if (block.info_desc != null && !level.info_desc.isEmpty()) {
                    r.setInfoText(level.info_desc);
                }
                if (block.default_show_key != null && !level.default_show_key.isEmpty()) {
                    r.setInfoKey(level.default_show_key);
                }
                // Only yellow and green map to a badge image; any other color leaves the badge
                // unset, and level.color must be non-null for equals.
                if (level.color.equals("yellow")) {
                    r.setBadgeImage(getResources().getDrawable(R.drawable.illus_report_badge_running_large));
                }
                else if (level.color.equals("green")) {
                    r.setBadgeImage(getResources().getDrawable(R.drawable.illus_report_badge_bodyweight_large));
                }
                r.setMainMetric(String.format("%d", level.level));
                fillMetric(r.getMetricListView(), level.metric_list);
                mContainer.addView(r);
                // Margins are set after addView because setBottomMargin reads the LinearLayout
                // params the container assigns when the view is added.
                setBottomMargin(r, ApplicationContextReference.getPixelsOfDp(30));

            }
            else if (block instanceof ReportHighlightsDataSource.Text) {
                ReportHighlightsDataSource.Text text = (ReportHighlightsDataSource.Text)block;
                ReportTextCell r = new ReportTextCell(a);
                r.setTitle(text.title);
                r.setText(text.text);
                mContainer.addView(r);
                setBottomMargin(r, ApplicationContextReference.getPixelsOfDp(16));

            }
            else if (block instanceof ReportHighlightsDataSource.MainMetric) {

            }
            else if (block instanceof ReportHighlightsDataSource.LeftRightMetric) {
                ReportHighlightsDataSource.LeftRightMetric leftRightMetric = (ReportHighlightsDataSource.LeftRightMetric)block;
                ReportLeftRightMetricCell r = new ReportLeftRightMetricCell(a);
                r.setTitle(leftRightMetric.title);
                if (block.info_desc != null && !leftRightMetric.info_desc.isEmpty()) {
                    r.setInfoText(leftRightMetric.info_desc);
                }
                if (block.default_show_key != null && !leftRightMetric.default_show_key.isEmpty()) {
                    r.setInfoKey(leftRightMetric.default_show_key);
                }
                r.setColor(Theme.colorFromStyleString(leftRightMetric.color));
                r.setLeftMetric(leftRightMetric.left_metric);
                r.setLeftMetricUnit(leftRightMetric.left_metric_subtitle);
                r.setRightMetric(leftRightMetric.right_metric);
                r.setRightMetricUnit(leftRightMetric.right_metric_subtitle);
                fillMetric(r.getMetricListView(), leftRightMetric.metric_list);
                mContainer.addView(r);
                setBottomMargin(r, ApplicationContextReference.getPixelsOfDp(30));

            }
            else if (block instanceof ReportHighlightsDataSource.Gauge) {

            }
            else if (block instanceof ReportHighlightsDataSource.Bubble) {
                ReportHighlightsDataSource.Bubble bubble = (ReportHighlightsDataSource.Bubble)block;
                ReportBubbleMetricCell r = new ReportBubbleMetricCell(a);
                r.setTitle(bubble.title);
                if (block.info_desc != null && !bubble.info_desc.isEmpty()) {
                    r.setInfoText(bubble.info_desc);
                }
                if (block.default_show_key != null && !bubble.default_show_key.isEmpty()) {
                    r.setInfoKey(bubble.default_show_key);
                }
                // The bubble image is set only for a yellow bubble whose center_color is green
                // state or red state; other combinations leave it unset.
                if (bubble.color.equals("yellow") && bubble.center_color.equals("green state")) {
                    r.setBubbleImage(getResources().getDrawable(R.drawable.illus_report_running_impact_good));
                }
                else if (bubble.color.equals("yellow") && bubble.center_color.equals("red state")) {
                    r.setBubbleImage(getResources().getDrawable(R.drawable.illus_report_running_impact_high));
                }
                r.setMainMetric(bubble.metric);
                r.setMainMetricUnit(bubble.metric_subtitle);
                fillMetric(r.getMetricListView(), bubble.metric_list);
                mContainer.addView(r);
                setBottomMargin(r, ApplicationContextReference.getPixelsOfDp(30));

            }
            else if (block instanceof ReportHighlightsDataSource.GradientGraph) {
                ReportHighlightsDataSource.GradientGraph gGraph = (ReportHighlightsDataSource.GradientGraph)block;
                ReportTallestClimbCell r = new ReportTallestClimbCell(a);
                r.setTitle(gGraph.title);
                // is_dark_style switches the metric text to white shades and the gradient's second
                // color to black; otherwise the text uses black shades and the second color is
                // white.
                if (gGraph.is_dark_style) {
                    r.setMainMetricColor(getResources().getColor(R.color.MoovWhite));
                    r.setMetricListViewColors(getResources().getColor(R.color.MoovWhite_Secondary), getResources().getColor(R.color.MoovWhite_Primary));
                }
                else {
                    r.setMainMetricColor(getResources().getColor(R.color.MoovBlack));
                    r.setMetricListViewColors(getResources().getColor(R.color.MoovBlack_Secondary), getResources().getColor(R.color.MoovBlack_Primary));
                }
                r.setGradientColor(Theme.colorFromStyleString(gGraph.color), getResources().getColor(gGraph.is_dark_style ? R.color.MoovBlack : R.color.MoovWhite));
                r.setMainMetric(gGraph.main_metric);
                r.setMainMetricUnit(gGraph.main_metric_unit);
                r.setGraphData(gGraph.points.x, gGraph.points.y);
                fillMetric(r.getMetricListView(), gGraph.metric_list);
                // Unlike the other cells, this one gets no extra bottom margin.
                mContainer.addView(r);


            }
            else if (block instanceof ReportHighlightsDataSource.HrZoneGraph) {
                ReportHighlightsDataSource.HrZoneGraph graph = (ReportHighlightsDataSource.HrZoneGraph)block;
                ReportHeartRateZoneGraphCell r = new ReportHeartRateZoneGraphCell(a);
                r.setTitle(graph.title);
                if (block.info_desc != null && !graph.info_desc.isEmpty()) {
                    r.setInfoText(graph.info_desc);
                }
                if (block.default_show_key != null && !graph.default_show_key.isEmpty()) {
                    r.setInfoKey(graph.default_show_key);
                }
                r.setData(graph.times);
                mContainer.addView(r);
                setBottomMargin(r, ApplicationContextReference.getPixelsOfDp(22));

            }
            else if (block instanceof ReportHighlightsDataSource.HrGraph) {
                ReportHighlightsDataSource.HrGraph graph = (ReportHighlightsDataSource.HrGraph)block;
                ReportHeartRateGraphCell r = new ReportHeartRateGraphCell(a);
                r.setTitle(graph.title);
                if (block.info_desc != null && !graph.info_desc.isEmpty()) {
                    r.setInfoText(graph.info_desc);
                }
                if (block.default_show_key != null && !graph.default_show_key.isEmpty()) {
                    r.setInfoKey(graph.default_show_key);
                }

                // Value and unit are joined into one markup string with only the unit inside the
                // {f:T3}…{/f} tag, so SMLParser applies that tag's formatting to the unit and not
                // to the value.
                r.setLeftMetric(SMLParser.parse(String.format("%s{f:T3}%s{/f}", graph.left_metric, graph.left_metric_unit)));
                r.setLeftMetricUnit(graph.left_metric_subtitle);
                r.setRightMetric(SMLParser.parse(String.format("%s{f:T3}%s{/f}", graph.right_metric, graph.right_metric_unit)));
                r.setRightMetricUnit(graph.right_metric_subtitle);
                r.setHeartRateData(graph.heart_rate_percentages, graph.heart_rate_times, graph.target_min_percentages, graph.target_max_percentages);
                mContainer.addView(r);
                setBottomMargin(r, ApplicationContextReference.getPixelsOfDp(30));

            }
            else if (block instanceof ReportHighlightsDataSource.Feedback) {
                ReportFeedbackCell r = new ReportFeedbackCell(a);
                // Feedback blocks take only is_dark_style from the block; the button opens the
                // activity's feedback screen.
                r.setDarkStyle(block.is_dark_style);
                // The activity is looked up at click time and checked for null because the click
                // can arrive after the fragment has left its activity.
                r.mFeedbackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseReportActivity activity = (BaseReportActivity)getActivity();
                        if(activity != null) {
                            activity.showFeedback();
                        }
                    }
                });
                mContainer.addView(r);
            }
            else if (block instanceof ReportHighlightsDataSource.Divider) {
                // Divider blocks add a plain view rather than a cell, inset 16 dp on each side.
                View divider = new View(a);
                divider.setBackgroundColor(getResources().getColor(R.color.MoovBlack_Divider));
                mContainer.addView(divider);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)divider.getLayoutParams();
                // Height is 1 pixel, not 1 dp, so the divider stays a single physical pixel at any
                // density.
                layoutParams.height = 1;
                layoutParams.setMarginStart(ApplicationContextReference.getPixelsOfDp(16));
                layoutParams.setMarginEnd(ApplicationContextReference.getPixelsOfDp(16));
                divider.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The count is set before any index is filled; an empty array sets it to 0 and fills nothing.
     */
    private void fillMetric(MetricListView metricListView, ReportHighlightsDataSource.MetricBlock[] metric) {
        metricListView.setItemCount(metric.length);
        for (int i = 0; i < metric.length; ++i) {
            metricListView.setContent(i, metric[i].value);
            metricListView.setTitle(i, metric[i].title);
        }
    }

    /**
     * The view must already be in a LinearLayout, since its params are cast to
     * LinearLayout.LayoutParams.
     */
    private void setBottomMargin(View view, int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only detaches; removing the views is left to the caller.
     */
    private void detachJumbotrons() {
        for (int i = 0; i < mContainer.getChildCount(); ++i) {
            View child = mContainer.getChildAt(i);
            if (child instanceof Jumbotron) {
                ((Jumbotron)child).detach();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every Jumbotron still in the container is detached.
        detachJumbotrons();
    }
}
