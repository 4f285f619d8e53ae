/*
 * Builds the "rounds" tab of a boxing workout report as a bar table with one row per round: the
 * share of targets hit, drawn as a bar and shown as a percentage, plus the hit count, score and a
 * difficulty label. Hit counts come from the report data's round results, while score and
 * difficulty come from round results decoded from the workout itself. The two arrays are walked
 * together by position. The data source is either set through newInstance or, if still null when
 * the view is built, taken from the hosting BaseReportActivity. View bindings are made in
 * onCreateView and released in onDestroyView.
 */
package cc.moov.boxing.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.BoxingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.BarTableView;
import cc.moov.sharedlib.ui.report.ScreenPage;

import java.text.NumberFormat;

public class RoundsPageFragment extends ScreenPage {
   /**
    * Set only by newInstance; null otherwise until onCreateView fetches it from the activity.
    */
   private ReportDataSource mDataSource;
   private Unbinder mUnbinder;

   @BindView(R.id.report_rounds) LinearLayout mReportRounds;

   public static RoundsPageFragment newInstance(ReportDataSource source) {
      RoundsPageFragment fragment = new RoundsPageFragment();
      fragment.mDataSource = source;
      return fragment;
   }

   @Override public CharSequence getTitle() {
      return Localized.get(R.string.app_report_tabs_rounds);
   }

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View content = inflater.inflate(R.layout.fragment_boxing_report_rounds_page, container, false);
      // Binding must happen before mReportRounds is used at the end of this method; the returned
      // Unbinder is kept so onDestroyView can clear the field.
      mUnbinder = ButterKnife.bind(this, content);

      if (mDataSource == null) {
         // Requires the hosting activity to be a BaseReportActivity, otherwise this cast throws
         // ClassCastException.
         mDataSource = ((BaseReportActivity)getActivity()).getDataSource();
      }

      WorkoutModel workout = mDataSource.getWorkout();
      BoxingWorkoutSpecificData data = new BoxingWorkoutSpecificData(workout);
      // Indexed in step with roundResults below, so it must hold at least as many entries or the
      // loop throws ArrayIndexOutOfBoundsException.
      BoxingWorkoutSpecificData.RoundResult[] rawRoundResults = data.getRoundResults();
      BoxingReportDataBuilder.RoundResult[] roundResults = mDataSource.getBoxingReportData().getRoundResults();

      String[] headers = new String[]{
            String.format("%s  %s",
                  Localized.get(R.string.app_report_boxing_rounds_header_round),
                  Localized.get(R.string.app_report_boxing_rounds_header_targets_hit)),
            UnitHelper.boxingHitsUnit(),
            Localized.get(R.string.app_report_boxing_rounds_header_score),
            Localized.get(R.string.android_app_live_boxing_live_difficulty)};

      BarTableView barTableView = new BarTableView(getActivity());
      // The row-title column holds only the round number, fixed at 48dp converted to pixels.
      barTableView.setTitleWidth(ApplicationContextReference.getPixelsOfDp(48));

      LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      int dp8 = (int)getResources().getDimension(R.dimen.dp_8);
      lparams.setMargins(dp8, 0, dp8, 0);

      barTableView.setHeaders(headers);

      int workoutRoundResultIndex = 0;

      for (BoxingReportDataBuilder.RoundResult roundResult : roundResults) {
         // Share of targets hit in this round, e.g. 12 effective of 16 target punches gives 0.75
         // and the label "75%"; a round with no targets gets 0 instead of the NaN that 0/0 would
         // produce.
         float ratio = roundResult.total_target_punch_count == 0 ? 0f : (float)roundResult.total_effective_punch_count / (float)roundResult.total_target_punch_count;


         String difficultyStr = null;

         // Levels 1–2 map to easy and 3–4 to medium; 5–6 and every other value, including 0 or
         // negative, map to hard.
         switch (rawRoundResults[workoutRoundResultIndex].difficulty) {
            case 1:
            case 2: difficultyStr = Localized.get(R.string.common_boxing_difficulty_easy); break;
            case 3:
            case 4: difficultyStr = Localized.get(R.string.common_boxing_difficulty_medium); break;
            case 5:
            case 6: difficultyStr = Localized.get(R.string.common_boxing_difficulty_hard); break;
            default: difficultyStr = Localized.get(R.string.common_boxing_difficulty_hard); break;
         }

         CharSequence styledDifficultyText = Truss.moovStyleText(difficultyStr, R.style.Text_Label1, R.color.MoovBlack_500);

         // Formatted with the default locale's grouping, e.g. 12345 becomes "12,345" under US
         // English.
         String scorePretty = NumberFormat.getNumberInstance().format(rawRoundResults[workoutRoundResultIndex].score);

         CharSequence[] textData = new CharSequence[] {String.valueOf(roundResult.total_effective_punch_count), scorePretty, styledDifficultyText};

         // Row title is the 1-based round number; the bar is filled by ratio in red.
         barTableView.addRow(String.valueOf(workoutRoundResultIndex + 1),
                               String.format("%.0f%%", ratio*100.0f),
                                  ratio,
                                  ApplicationContextReference.getColor(R.color.MoovRed),
                                  textData);

         workoutRoundResultIndex++;
      }

      mReportRounds.addView(barTableView, lparams);

      return content;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clears the bound layout so it is not held after the view is destroyed; unbinding twice
      // would throw.
      mUnbinder.unbind();
   }

}
