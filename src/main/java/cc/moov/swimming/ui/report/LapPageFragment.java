/*
 * Fills the laps page of a swim report with a column of rows built from a ReportDataSource. The
 * average row comes first; then, for each lap group, a header, one bar row per lap and, after long
 * rests, a rest row. Every bar row and the dashed average line share one time scale, so bar
 * lengths compare across rows. renderLaps runs on view creation and again on each refresh.
 */
package cc.moov.swimming.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.models.SwimmingWorkoutSpecificData;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.ScreenPage;

import java.util.Arrays;

public class LapPageFragment extends ScreenPage {

    private float m1dp;

    @BindView(R.id.lap_result_container)
    LinearLayout mLapResultContainer;

    @BindView(R.id.average_line)
    LapAverageLineView mAverageLineView;

    /**
     * Set by newInstance; a fragment built through the no-argument constructor leaves this null
     * until onCreateView takes it from the hosting activity.
     */
    private ReportDataSource mDataSource;

    @Override
    public String getTitle() {
        return Localized.get(R.string.app_report_tabs_laps);
    }

    public static LapPageFragment newInstance(ReportDataSource dataSource) {
        LapPageFragment fragment = new LapPageFragment();
        fragment.mDataSource = dataSource;

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swimming_report_lap_page, container, false);

        ButterKnife.bind(this, view);

        if (mDataSource == null) {
            mDataSource = ((BaseReportActivity) getActivity()).getDataSource();
        }

        m1dp = getResources().getDimension(R.dimen.dp_1);

        renderLaps();

        return view;
    }

    @Override
    public void refresh() {
        super.refresh();

        // Skipped while detached, since renderLaps needs the activity for its context wrapper and
        // resources.
        if (getActivity() == null) {
            return;
        }

        renderLaps();
    }

    private void renderLaps() {
        SwimmingWorkoutSpecificData workoutSpecificData = new SwimmingWorkoutSpecificData(mDataSource.getWorkout());
        // Clearing first keeps repeated renders from stacking duplicate rows.
        mLapResultContainer.removeAllViews();

        // Rows are built with a Calligraphy-wrapped context so their text gets that library's font
        // handling.
        ContextWrapper context = CalligraphyContextWrapper.wrap(getActivity());

        SwimmingReportDataBuilder.LapResult[] lapResults = mDataSource.getSwimmingReportData().getLapResults();
        SwimmingReportDataBuilder.LapBreakdown[] lapGroups = mDataSource.getSwimmingReportData().getLapBreakdowns();

        // Lap unit 0 is meters, anything else is yards
        String unit = workoutSpecificData.getLapUnit() == 0 ?
                Localized.get(R.string.unit_distance_meters_short) : Localized.get(R.string.unit_distance_yards_short);

        int lapLength = workoutSpecificData.getLapLengthInLapUnit();

        // 1.5 times the 90th-percentile lap time spans the full row width; a 40 s percentile gives
        // a 60 s scale, so slow outliers run past the edge instead of squeezing typical laps.
        float maxTimeComparison = calculate90Percentile(lapResults) * 3f / 2f;
        SwimmingReportDataBuilder.LapResult average = mDataSource.getSwimmingReportData().getAverageResult();

        // Index -1 makes the row label itself as the average instead of showing a lap number.
        addLapRow(context, average, -1, maxTimeComparison);

        for (SwimmingReportDataBuilder.LapBreakdown group : lapGroups) {
            addLapGroupHeaderRow(context, group, unit, lapLength);

            // Group bounds are inclusive indices into lapResults.
            for (int index = group.start_lap_index; index <= group.end_lap_index; index++) {
                addLapRow(context, lapResults[index], index, maxTimeComparison);
            }

            // Only rests longer than 15.5 s get a rest row.
            if (group.rest_time > 15.5f) {
                addRestRow(context, group.rest_time);
            }
        }

        mAverageLineView.setMaxTime(maxTimeComparison);
        mAverageLineView.setAverageTime(average.lap_time.total_time);
    }

    private float calculate90Percentile(SwimmingReportDataBuilder.LapResult[] lapResults) {
        float[] times = new float[lapResults.length];

        for (int i = 0; i < lapResults.length; i++) {
            times[i] = lapResults[i].lap_time.total_time;
        }

        Arrays.sort(times);

        // Picks from the ascending sorted times by integer division: 10 laps give index 9, the
        // slowest, and 20 laps give index 18, the second slowest.
        return times[times.length * 9 / 10];
    }

    private void addLapRow(Context context, SwimmingReportDataBuilder.LapResult result, int index, float maxTime) {
        LapResultRow lapResultView = new LapResultRow(context);
        lapResultView.setData(result, index);
        lapResultView.setMaxTime(maxTime);

        mLapResultContainer.addView(lapResultView);

        // The params exist only after addView supplies LinearLayout's defaults, so the margins
        // (8dp at each side and 1dp below as row spacing) are set afterwards.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lapResultView.getLayoutParams();
        float dp = getResources().getDisplayMetrics().density;

        params.setMargins((int) (8f * dp), 0, (int) (8f * dp), (int) (1f * dp));
    }

    private void addLapGroupHeaderRow(Context context, SwimmingReportDataBuilder.LapBreakdown group, String unit, int lapLength) {
        LapResultRowGroupHeader lapResultRowGroupHeader = new LapResultRowGroupHeader(context);
        // Distance is lap count times lap length; for example, laps 4 through 7 in a 25-unit pool
        // give 100.
        int distance = (group.end_lap_index - group.start_lap_index + 1) * lapLength;
        String style = group.is_im ? "Individual Medley" : SwimmingUnitHelper.getSwimmingStyle(group.swim_type);

        lapResultRowGroupHeader.setText(String.format("%d%s %s \u00b7 %s", distance, unit, style, SwimmingUnitHelper.timeToOneTenthSecond(group.total_time)));

        mLapResultContainer.addView(lapResultRowGroupHeader);
    }

    private void addRestRow(Context context, float rest) {
        LapResultRowGroupHeader lapResultRowGroupHeader = new LapResultRowGroupHeader(context);
        lapResultRowGroupHeader.setText(String.format("rest \u00b7 %s", SwimmingUnitHelper.timeToOneTenthSecond(rest)));

        mLapResultContainer.addView(lapResultRowGroupHeader);

        View view = new View(context);
        // Below the rest label sits a 4dp colored strip inset 8dp from each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (4 * m1dp));
        params.setMarginStart((int) (8 * m1dp));
        params.setMarginEnd((int) (8 * m1dp));

        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.MoovBlue_200));

        mLapResultContainer.addView(view);
    }
}
