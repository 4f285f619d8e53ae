/*
 * Builds the highlights tab of a boxing workout report from a ReportDataSource. The tab has a
 * jumbotron for the workout, the best-scoring round, the fastest punch type alongside the other
 * types' speeds, and the strongest punch type. All metrics are computed once in onCreateView after
 * ButterKnife binds the views, and onDestroyView detaches the jumbotron and unbinds. The feedback
 * button opens a dialog tied to the workout's session id.
 */
package cc.moov.boxing.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.BoxingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.ReportBubbleMetricCell;
import cc.moov.sharedlib.ui.report.ReportFeaturedMetricCell;
import cc.moov.sharedlib.ui.report.ScreenPage;

import java.text.NumberFormat;

public class HighlightPageFragment extends ScreenPage {
    @BindView(R.id.jumbotron) Jumbotron mJumbotron;
	@BindView(R.id.best_round) ReportFeaturedMetricCell mBestRound;
	@BindView(R.id.fastest_punch) ReportFeaturedMetricCell mFastestPunch;
	@BindView(R.id.strongest_punch) ReportBubbleMetricCell mStrongestPunch;
	@BindView(R.id.btn_feedback) Button mBtnFeedback;

	private Unbinder mUnbinder;

	private ReportDataSource mDataSource;

	/**
	 * A fragment created without this method has a null mDataSource, which onCreateView then takes
	 * from the hosting activity.
	 */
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
		View rootView = inflater.inflate(R.layout.fragment_boxing_report_highlight_page, container, false);
		mUnbinder = ButterKnife.bind(this, rootView);
		// The hosting activity must be a BaseReportActivity, or this cast throws.
		if(mDataSource == null) {
			mDataSource = ((BaseReportActivity)getActivity()).getDataSource();
		}
		WorkoutModel workout = mDataSource.getWorkout();
		BoxingReportDataBuilder reportData = mDataSource.getBoxingReportData();
		// The result is unused here; the call fills the builder's stats cache.
		reportData.getStats();

		//Jumbotron
		{
			mJumbotron.setWorkout(workout);
			mJumbotron.attach(((BaseReportActivity) getActivity()).getImageHelper());
		}

		//Best Round
		{
			BoxingWorkoutSpecificData legacyData = new BoxingWorkoutSpecificData(workout);
			cc.moov.sharedlib.models.BoxingWorkoutSpecificData.RoundResult[] legacyRoundResults = legacyData.getRoundResults();
			BoxingReportDataBuilder.RoundResult[] roundResults = reportData.getRoundResults();
			// Scores come from the legacy per-round data, while hit rate and combo come from the
			// builder's round at the same index, so the two arrays must line up. A round replaces
			// the best only with a strictly higher score, so ties keep the earliest round. At
			// least one round is required.
			BoxingReportDataBuilder.RoundResult bestRoundResult = roundResults[0];
			int bestRoundIndex = 0;
			int bestRoundScore = legacyRoundResults[0].score;
			for(int i = 1; i < legacyRoundResults.length; ++i) {
				if(legacyRoundResults[i].score > bestRoundScore) {
					bestRoundResult = roundResults[i];
					bestRoundScore = legacyRoundResults[i].score;
					bestRoundIndex = i;
				}
			}
			mBestRound.setMainMetric(NumberFormat.getNumberInstance().format(bestRoundScore));
			mBestRound.getMetricListView().addMetricBlock(Localized.get(R.string.app_report_boxing_highlights_best_round_round_number), String.valueOf(bestRoundIndex + 1));
			// Integer hit rate: 7 effective of 9 target punches gives 700 / 9 = 77%, and a round
			// with no target punches shows 0%.
			mBestRound.getMetricListView().addMetricBlock(Localized.get(R.string.app_report_boxing_highlights_best_round_hit_rate), String.format("%d%%", (bestRoundResult.total_target_punch_count == 0 ? 0 : 100 * bestRoundResult.total_effective_punch_count / bestRoundResult.total_target_punch_count)));
			mBestRound.getMetricListView().addMetricBlock(Localized.get(R.string.app_report_boxing_highlights_best_round_combo), String.valueOf(bestRoundResult.max_combo));
		}

		//Fastest Punch
		{
			// One pass picks both the fastest and the strongest action. Ties keep the earlier
			// action, and actions must hold at least one entry.
			int[] actions = reportData.getComprisedActions();
			int fastestPunchAction = actions[0];
			BoxingReportDataBuilder.ReportPerPunchTypeResult fastestPunchData = reportData.getPerPunchTypeResultByAction(fastestPunchAction);
			int strongestPunchAction = actions[0];
			BoxingReportDataBuilder.ReportPerPunchTypeResult strongestPunchData = fastestPunchData;
			for(int i = 1; i < actions.length; ++i) {
				BoxingReportDataBuilder.ReportPerPunchTypeResult result = reportData.getPerPunchTypeResultByAction(actions[i]);
				if(result.speed > fastestPunchData.speed) {
					fastestPunchAction = actions[i];
					fastestPunchData = result;
				}
				if(result.power > strongestPunchData.power) {
					strongestPunchAction = actions[i];
					strongestPunchData = result;
				}
			}
			mFastestPunch.setMainMetric(UnitHelper.speedFromMeterPerSecond(fastestPunchData.speed, 1));
			mFastestPunch.setMetricUnit(UnitHelper.speedUnit());
			mFastestPunch.setSubMetric(Localized.get(R.string.app_report_boxing_highlights_fastest_punch_average, actionName(fastestPunchAction)));
			// Lists the speed of every other action under the main metric, querying native code
			// again for each one.
			for(int i = 0; i < actions.length; ++i) {
				if(actions[i] != fastestPunchAction) {
					BoxingReportDataBuilder.ReportPerPunchTypeResult result = reportData.getPerPunchTypeResultByAction(actions[i]);
					mFastestPunch.getMetricListView().addMetricBlock(actionName(actions[i]), String.format("%s %s", UnitHelper.speedFromMeterPerSecond(result.speed, 1), UnitHelper.speedUnit()));
				}
			}

			//Strongest Punch
			mStrongestPunch.setMainMetric(String.format("%.1f", strongestPunchData.power / 9.8f));
			// The main metric set just above divides power by 9.8 to show it in g's, so a power of
			// 29.4 shows as 3.0.
			mStrongestPunch.getMetricListView().addMetricBlock(Localized.get(R.string.app_report_boxing_highlights_strongest_punch_type), actionName(strongestPunchAction));
			mStrongestPunch.setBubbleImage(ApplicationContextReference.getDrawable(R.drawable.illus_report_boxing_strongest));
			mStrongestPunch.setMainMetricUnit("g\u2019s");
		}
		return rootView;
	}

	@OnClick(R.id.btn_feedback)
	public void onFeedbackClicked(View view){
		FeedbackDialog feedbackDialog = new FeedbackDialog(getActivity());
		feedbackDialog.setSessionId(mDataSource.getWorkout().getSessionId());
		feedbackDialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mJumbotron != null) {
			mJumbotron.detach();
		}
		mUnbinder.unbind();
	}

	/**
	 * Codes 0 to 3 map to the localized jab, cross, hook and uppercut names; any other code gets
	 * the unknown label.
	 */
	public static String actionName(int action) {
		switch (action) {
		case 0:
			return Localized.get(R.string.app_report_boxing_actions_jab_singular);
		case 1:
			return Localized.get(R.string.app_report_boxing_actions_cross_singular);
		case 2:
			return Localized.get(R.string.app_report_boxing_actions_hook_singular);
		case 3:
			return Localized.get(R.string.app_report_boxing_actions_uppercut_singular);
		default:
			return Localized.get(R.string.app_report_boxing_actions_unknown);
		}
	}
}
