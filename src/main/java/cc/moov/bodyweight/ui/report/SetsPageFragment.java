/*
 * Builds the sets tab of a bodyweight workout report. It groups the subsession results by circuit,
 * then for each circuit adds a numbered title and a bar table with one row per exercise showing
 * completion, reps per minute, reps and target. The data source comes from newInstance, or from
 * the host BaseReportActivity when absent. All views are added to the bound container inside
 * onCreateView.
 */
package cc.moov.bodyweight.ui.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.bodyweight.program.BodyweightProgram;
import cc.moov.bodyweight.program.BodyweightReportDataBuilder;
import cc.moov.bodyweight.program.BodyweightReportDataBuilder.SubsessionResult;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.BarTableView;
import cc.moov.sharedlib.ui.report.ScreenPage;

import java.util.ArrayList;

public class SetsPageFragment extends ScreenPage {

    @BindView(R.id.view_bodyweight_report_sets) LinearLayout mSets;

    private Unbinder mUnbinder;
    /**
     * Not saved in fragment arguments, so after system recreation it is null until onCreateView
     * takes it from the activity.
     */
    private ReportDataSource mDataSource;

    public static SetsPageFragment newInstance(ReportDataSource dataSource) {
        SetsPageFragment fragment = new SetsPageFragment();
        fragment.mDataSource = dataSource;

        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return Localized.get(R.string.app_report_tabs_sets);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bodyweight_report_sets_page, container, false);
        mUnbinder = ButterKnife.bind(this, v);

        if (mDataSource == null) {
            mDataSource = ((BaseReportActivity)getActivity()).getDataSource();
        }

        mDataSource.getWorkout();
        final BodyweightReportDataBuilder reportData = mDataSource.getBodyweightReportData();
        reportData.getStats();

        // The outer list index is the circuit index. A new inner list is appended only when a
        // result's index is one past the current count, so results must arrive with circuit
        // indexes starting at 0 and rising by at most one. For indexes 0, 0, 1 the lists hold two
        // results and one.
        ArrayList<ArrayList<SubsessionResult>> circuitResults = new ArrayList<>();
        for (SubsessionResult subsessionResult : reportData.getSubsessionResults()) {
            int circuitIndex = subsessionResult.circuitIndex;
            if (circuitResults.size() < circuitIndex + 1) {
                circuitResults.add(new ArrayList<SubsessionResult>());
            }

            ArrayList<SubsessionResult> subsessionResults = circuitResults.get(circuitIndex);
            subsessionResults.add(subsessionResult);
        }

        Activity context = getActivity();
        // Shared by every circuit table. The first header joins the exercise and completion labels
        // because that column carries the exercise name and percentage; the other three match the
        // columns array below.
        final String[] headers = new String[] {
                String.format("%s %s", Localized.get(R.string.app_report_bodyweight_sets_header_exercise), Localized.get(R.string.app_report_bodyweight_highlights_best_set_completion)),
                Localized.get(R.string.app_report_bodyweight_sets_header_rpm),
                Localized.get(R.string.app_report_bodyweight_sets_header_reps),
                Localized.get(R.string.app_report_bodyweight_sets_header_req),
        };

        // Counts from 1 for the displayed title, while the list index starts at 0.
        int circuitNumber = 0;
        for (final ArrayList<SubsessionResult> subsessionResults : circuitResults) {
            circuitNumber++;
            TextView circuitTitle = new TextView(context);
            circuitTitle.setText(Localized.get(
                    R.string.app_report_bodyweight_sets_title,
                    circuitNumber));
            ApplicationContextReference.applyMoovStyle(circuitTitle, R.style.Text_Subtitle);
            circuitTitle.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // getDimension returns pixels as a float, which is cast down to whole pixels for the
            // margins.
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_32), 0, (int) getResources().getDimension(R.dimen.dp_24));
            circuitTitle.setLayoutParams(layoutParams);

            mSets.addView(circuitTitle);

            BarTableView barTableView = new BarTableView(context);
            LinearLayout.LayoutParams tableLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tableLayoutParam.setMargins((int) getResources().getDimension(R.dimen.dp_8), 0, (int) getResources().getDimension(R.dimen.dp_8), 0);

            barTableView.setHeaders(headers);

            for (SubsessionResult subsessionResult : subsessionResults) {
                // Completion ratio, 0 when there is no target; 9 reps of 12 gives 0.75. The ratio
                // is not capped, so extra reps go above 1.
                float text0 = subsessionResult.targetCount == 0 ? 0f : (float)(subsessionResult.repCount * 1.0/subsessionResult.targetCount);
                // Reps per minute is reps divided by timeSpan, times 60000, so 30 reps with a
                // timeSpan of 45000 shows 40. A non-positive timeSpan shows 0, and type 4 shows
                // the not-applicable text instead.
                CharSequence[] columns = new CharSequence[] {
                        subsessionResult.type == 4 ?
                                Localized.get(R.string.common_not_applicable) :
                                UnitHelper.repsPerMinuteWithUnit(subsessionResult.timeSpan <= 0 ?
                                        0 :
                                        subsessionResult.repCount / (float) subsessionResult.timeSpan * 60000f),
                        String.valueOf(subsessionResult.repCount),
                        Truss.moovStyleText(String.valueOf(subsessionResult.targetCount), R.style.Text_Label1, R.color.MoovBlack_500)
                };
                // The test is strictly greater than 0.95, so a set at exactly 0.95 stays grey
                // here.
                int barColor = text0 > 0.95f ? R.color.MoovGreen : R.color.MoovBlack_400;
                // The percentage is rounded to a whole number, so a ratio of 0.875 shows as 88%.
                barTableView.addRow(
                        BodyweightProgram.getNameByType(subsessionResult.type),
                        String.format("%.0f%%", text0 * 100),
                        text0,
                        ApplicationContextReference.getColor(barColor),
                        columns);
            }

            // Unlike the title, the table gets only horizontal margins of the dp_8 dimension on
            // each side, with no vertical gap.
            mSets.addView(barTableView, tableLayoutParam);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mUnbinder.unbind();
    }
}
