/*
 * Report page that fills a swimming highlights screen from a ReportDataSource. It shows a
 * stroke-rate cell with distance per stroke, stroke rate and swolf, a fastest-hundred cell only
 * when the data has one, a longest-continuous-swim cell, a random pro tip, and either a feedback
 * cell or a QR code cell. refresh rebuilds every cell through updateData, but only while the
 * fragment is attached to an activity. For sharing, prepareLongImage switches to long-image mode
 * and hides the info buttons. generateLongImage then draws the scroll content into a bitmap,
 * restores normal mode and scales the bitmap to at most 2x density, so the two must be called in
 * that order.
 */
package cc.moov.swimming.ui.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.SwimmingWorkoutSpecificData;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.MetricListView;
import cc.moov.sharedlib.ui.report.ReportLeftMiddleRightMetricCell;
import cc.moov.sharedlib.ui.report.ScreenPage;

import java.util.Random;

public class HighlightPageFragment extends ScreenPage {

    @BindView(R.id.jumbotron)
    Jumbotron mJumbotron;

    @BindView(R.id.stroke_rate_cell)
    ReportLeftMiddleRightMetricCell mStrokeRateCell;

    @BindView(R.id.fastest_hundred_cell)
    HighlightFastestHundredCell mFastestHundredCell;

    @BindView(R.id.continuous_swim_cell)
    HighlightContinuousSwimCell mContinuousSwimCell;

    @BindView(R.id.pro_tips)
    TextView mProTips;

    @BindView(R.id.feedback_cell)
    View mFeedbackCell;

    @BindView(R.id.qr_code_cell)
    View mQrCodeCell;

    /**
     * True between prepareLongImage and generateLongImage. updateData uses it to pass the mode to
     * the jumbotron and to show the QR code cell instead of the feedback cell.
     */
    private boolean mShareLongImageMode;

    /**
     * Set by newInstance; when the fragment was created some other way, onCreateView takes it from
     * the hosting activity.
     */
    private ReportDataSource mDataSource;
    /**
     * Chosen once and reused, so refreshes and recreated views keep showing the same tip.
     */
    private String mProTipText;

    public static HighlightPageFragment newInstance(ReportDataSource dataSource) {
        HighlightPageFragment fragment = new HighlightPageFragment();
        fragment.mDataSource = dataSource;
        return fragment;
    }

    @Override
    public String getTitle() { return Localized.get(R.string.app_report_tabs_highlights); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swimming_report_highlight_page, container, false);
        ButterKnife.bind(this, view);

        if (mDataSource == null) {
            // Assumes the hosting activity is a BaseReportActivity; any other activity makes this
            // cast throw ClassCastException.
            mDataSource = ((BaseReportActivity)getActivity()).getDataSource();
        }
        // Runs after binding, because updateData writes into the bound views.
        refresh();

        return view;
    }

    private void fillProTip() {
        if (mProTipText == null) {
            String[] tips = new String[] {
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_a),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_b),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_c),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_d),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_e),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_f),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_g),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_h),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_i),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_j),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_k),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_l),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_m),
                    Localized.get(R.string.app_report_swimming_highlights_freestyle_tip_tips_n)
            };

            Random rand = new Random();
            // Picks a uniform index from 0 to tips.length - 1, here 0 to 13.
            int index = rand.nextInt(tips.length);
            mProTipText = tips[index];
        }
        // Each new view shows the tip too.
        mProTips.setText(mProTipText);
    }

    public void updateData() {
        SwimmingWorkoutSpecificData sportData
                = new SwimmingWorkoutSpecificData(mDataSource.getWorkout());

        SwimmingReportDataBuilder.Stats stats = mDataSource.getSwimmingReportData().getStats();
        // Only the first per-type entry is used for the analysis and tips below.
        SwimmingReportDataBuilder.PerTypeStats perTypeStats = mDataSource.getSwimmingReportData().getPerTypeStats()[0];

        // Lap unit 0 means meters
        boolean isMetric = sportData.getLapUnit() == 0;
        int lapLengthInMeterOrYard = sportData.getLapLengthInLapUnit();

        mJumbotron.setWorkout(mDataSource.getWorkout());
        mJumbotron.attach(((BaseReportActivity) getActivity()).getImageHelper());
        mJumbotron.setLongImageMode(mShareLongImageMode);

        String distanceInUnit;
        if (isMetric) {
            distanceInUnit = Localized.get(R.string.unit_distance_meters);
        } else {
            distanceInUnit = Localized.get(R.string.unit_distance_yards);
        }

        // MOOV Analysis
        float likelyDps = perTypeStats.lap_per_stroke * lapLengthInMeterOrYard;
        // likelyDps above is the lap fraction per stroke times the lap length in the lap unit,
        // e.g. 0.04 * 25 = 1.00 meters or yards per stroke. It is reused for the DPS tip.
        mStrokeRateCell.setSubtitle(Localized.get(R.string.app_report_swimming_highlights_moov_analysis_subtitle,
                SwimmingReportDataBuilder
                        .nativeSwimStrokeName(stats.main_stroke_type)));

        MetricListView metricListView = mStrokeRateCell.getMetricListView();
        // Three rows, one ideal range each for DPS, stroke rate and swolf, filled at indexes 0, 1
        // and 2 below.
        metricListView.setItemCount(3);

        // Dps
        mStrokeRateCell.setLeftMetric(String.format("%.2f", likelyDps));
        // The DPS value is formatted with two decimals in the default locale, so its decimal mark
        // follows device settings.
        mStrokeRateCell.setLeftMetricUnit(Localized.get(R.string.app_report_swimming_highlights_stroke_rate_and_dps_distance_per_cycle, distanceInUnit));
        mStrokeRateCell.setLeftFeatureTitle(Localized.get(R.string.app_report_swimming_highlights_moov_analysis_dps));
        metricListView.setTitle(0, Localized.get(R.string.app_report_common_highlights_ideal_range));
        metricListView.setContent(0, SwimmingReportDataBuilder.nativeIdealRangeDps(perTypeStats.swim_type));


        // Stroke rate
        mStrokeRateCell.setMiddleMetric(String.format("%.2f", perTypeStats.sec_per_stroke));
        mStrokeRateCell.setMiddleMetricUnit(UnitHelper.strokeRateUnit());
        mStrokeRateCell.setMiddleFeatureTitle(Localized.get(R.string.app_report_swimming_highlights_moov_analysis_stroke_rate));
        metricListView.setTitle(1, Localized.get(R.string.app_report_common_highlights_ideal_range));
        metricListView.setContent(1, SwimmingReportDataBuilder.nativeIdealRangeStrokeRate(perTypeStats.swim_type));

        // Swolf
        String swolfUnit = Localized.get(R.string.app_report_common_highlights_pool,
                UnitHelper.distanceInMeterOrYardWithShortUnitFromMeter(sportData.getLapLength(),
                        isMetric ? UnitHelper.Unit.Metric : UnitHelper.Unit.Imperial));
        mStrokeRateCell.setRightMetric(String.format("%d", perTypeStats.swolf));
        mStrokeRateCell.setRightMetricUnit(swolfUnit);
        mStrokeRateCell.setRightFeatureTitle(Localized.get(R.string.app_report_swimming_swolf));
        metricListView.setTitle(2, Localized.get(R.string.app_report_common_highlights_ideal_range));
        // No ideal range is given for swolf, so this row shows "--".
        metricListView.setContent(2, "--");

        // Joins the stroke-rate tip and the DPS tip with a blank line between them; both come from
        // native calls using the first per-type stats.
        String moovTipString = String.format("%s\n\n%s",
                SwimmingTipsBridge
                        .nativeGetStrokeRateTip(perTypeStats.swim_type, perTypeStats.sec_per_stroke),
                SwimmingTipsBridge
                        .nativeGetDpsTip(perTypeStats.swim_type, likelyDps));

        mStrokeRateCell.setInfoText(moovTipString);

        // Fastest hundred
        if (mDataSource.getSwimmingReportData().hasFastestHundred()) {
            // Shown again when a new pool length makes a fastest hundred that the old one had not.
            mFastestHundredCell.setVisibility(View.VISIBLE);
            // The unit in the title follows the pool's lap unit.
            mFastestHundredCell.setTitle(Localized.get(R.string.app_report_swimming_highlights_fastest_hundred_title, UnitHelper.distanceUnitShortMeterOrYard(isMetric ? UnitHelper.Unit.Metric : UnitHelper.Unit.Imperial)));
            SwimmingReportDataBuilder.LapStats fastestStats = mDataSource.getSwimmingReportData().getFastestHundredStats();
            mFastestHundredCell.setFastestTime((int) fastestStats.total_time);

            // Lap indexes are inclusive and zero-based: start 4 and end 7 give 4 laps.
            int lapCount = fastestStats.end_lap_index - fastestStats.start_lap_index + 1;

            // Average time for the same number of laps at the workout's mean lap time, truncated
            // to whole seconds. For example, 1800 s over 60 laps is 30 s a lap, so 4 laps give
            // 120. setAverageTime also sets the meter's upper bound.
            int averageTimeInSeconds = (int) (lapCount * (stats.total_time / stats.lap_count));
            mFastestHundredCell.setAverageTime(averageTimeInSeconds);

            MetricListView lapLordView = mFastestHundredCell.getMetricListView();
            lapLordView.setItemCount(3);
            //  Fast 100
            lapLordView.setTitle(0, Localized.get(R.string.app_report_swimming_highlights_continuous_swim_lap_number));
            // Shown as a one-based lap number.
            lapLordView.setContent(0, String.format("%d", fastestStats.start_lap_index + 1));
            lapLordView.setTitle(1, UnitHelper.swimmingStrokesUnitShort());
            lapLordView.setContent(1, String.format("%d", fastestStats.strokes));
            lapLordView.setTitle(2, UnitHelper.strokeRateUnit());
            lapLordView.setContent(2, String.format("%.2f", fastestStats.sec_per_stroke));
        } else {
            // GONE also frees the cell's layout space.
            mFastestHundredCell.setVisibility(View.GONE);
        }

        // Continuous swim
        SwimmingReportDataBuilder.LapStats maxDistance = mDataSource
                .getSwimmingReportData()
                .getLongestContinuousSwimStats();

        // Inclusive lap range, counted the same way as for the fastest hundred.
        int count = maxDistance.end_lap_index - maxDistance.start_lap_index + 1;

        // Distance in the lap unit, passed with isMetric so the cell can label it.
        mContinuousSwimCell.setDistance(count * lapLengthInMeterOrYard, isMetric);
        mContinuousSwimCell.setData(mDataSource.getSwimmingReportData().getLapResults(), maxDistance.start_lap_index, maxDistance.end_lap_index);

        MetricListView cscListView = mContinuousSwimCell.getMetricListView();
        cscListView.setItemCount(4);
        cscListView.setTitle(0, Localized.get(R.string.app_report_swimming_highlights_continuous_swim_lap_number));
        cscListView.setContent(0, String.format("%d", maxDistance.start_lap_index + 1));
        cscListView.setTitle(1, Localized.get(R.string.common_duration));
        cscListView.setContent(1, UnitHelper.timeFromSeconds(maxDistance.total_time));

        cscListView.setTitle(2, UnitHelper.strokeRateUnit());
        cscListView.setContent(2, String.format("%.2f", maxDistance.sec_per_stroke));

        cscListView.setTitle(3, Localized.get(R.string.app_report_swimming_highlights_continuous_swim_average_pace));
        // The pace is truncated to whole seconds before formatting.
        cscListView.setContent(3, SwimmingUnitHelper.timeString((int)maxDistance.average_pace));


        // Pro tips
        fillProTip();

        // Share buttons.
        if (mShareLongImageMode) {
            mFeedbackCell.setVisibility(View.GONE);
            mQrCodeCell.setVisibility(View.VISIBLE);
        } else {
            mFeedbackCell.setVisibility(View.VISIBLE);
            mQrCodeCell.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        // refresh can be called while the fragment is not attached. updateData needs the activity
        // for the image helper, so it is skipped then.
        if (getActivity() != null) {
            updateData();
        }
    }

    @OnClick(R.id.btn_feedback)
    public void onFeedbackClicked(View view) {
        BaseReportActivity a = (BaseReportActivity) getActivity();
        if (a != null) a.showFeedback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mJumbotron stays null if the view was never bound.
        if (mJumbotron != null) {
            mJumbotron.detach();
        }
    }

    public void prepareLongImage() {
        mShareLongImageMode = true;
        refresh();
        // Runs after refresh, and updateData does not touch the info buttons, so they stay hidden
        // until generateLongImage shows them again.
        showHideQuestionMarkButtons(false);
    }

    private void showHideQuestionMarkButtons(boolean show) {
        View[] cells = new View[] {
                mFastestHundredCell, mContinuousSwimCell, mStrokeRateCell
        };
        for (View cell : cells) {
            if (cell != null) {
                View questionMark = cell.findViewById(R.id.info_button);
                if (questionMark != null) {
                    // INVISIBLE keeps the button's space, so the layout in the image matches the
                    // screen.
                    questionMark.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    public Bitmap generateLongImage() {
        // getView() is checked again below, so if this does not stop execution, a null view yields
        // a null result.
        MrAssert.mrAssert(getView() != null, "getView() must not be null");

        Bitmap result = null;

        if (getView() != null) {
            final View contentView = getView().findViewById(R.id.scroll_content_view);
            MrAssert.mrAssert(contentView != null, "contentView must not be null");
            // RGB_565 uses two bytes per pixel and has no alpha. The content must already be laid
            // out, since a zero width or height makes createBitmap throw.
            result = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            contentView.draw(canvas);

            // Back to normal mode.
            showHideQuestionMarkButtons(true);
            mShareLongImageMode = false;
            refresh();

            //  Scale content image as maximum 2x density.
            float maxDensity = 2f;
            float scale;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (dm.density > maxDensity) {
                // For example, density 3 gives scale 2 / 3, so a 1080 x 6000 bitmap becomes 720 x
                // 4000. At density 2 or below the bitmap is returned unscaled.
                scale = maxDensity / dm.density;
                int width = (int) (result.getWidth() * scale);
                int height = (int)(result.getHeight() * scale);
                // Scaling is done without filtering.
                result = Bitmap.createScaledBitmap(result, width, height, false);
            }
        }

        return result;
    }
}
