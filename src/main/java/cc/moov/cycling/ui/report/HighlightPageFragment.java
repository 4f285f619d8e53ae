/*
 * Builds the highlights tab of a cycling workout report: onCreateView inflates the layout, binds
 * views through ButterKnife, then reads one ReportDataSource to fill or hide each section in turn
 * (route difficulty, power surge, fastest sprint, tallest climb, and, for a training program, max
 * cadence and training zones). Each shown section sets hasHighlight, and the placeholder appears
 * only when no section is shown. The data source comes from newInstance or, failing that, from the
 * hosting BaseReportActivity, so the host must be that type. refresh pushes the workout to the
 * jumbotron again, and onDestroyView detaches the jumbotron before the bindings are cleared.
 */
package cc.moov.cycling.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.MetricListView;
import cc.moov.sharedlib.ui.report.ReportFeaturedMetricCell;
import cc.moov.sharedlib.ui.report.ReportTallestClimbCell;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class HighlightPageFragment
  extends ScreenPage {
  
  @Override
  public String getTitle() {
    return Localized.get(R.string.app_report_tabs_highlights);
  }
  
  /**
   * Hands the data source straight to the new fragment instead of through arguments, so it lives
   * only in this instance; onCreateView falls back to the activity's data source when it is null.
   */
  public static HighlightPageFragment newInstance(ReportDataSource dataSource) {
  
    HighlightPageFragment fragment = new HighlightPageFragment();
    fragment.mDataSource = dataSource;
    return fragment;
  }
  
  @BindView(R.id.jumbotron)
  Jumbotron mJumbotron;
  
  @BindView(R.id.container)
  LinearLayout mContainer;
  
  // Cells
  @BindView(R.id.route_difficulty_cell)
  ReportFeaturedMetricCell mRouteDifficultyCell;
  @BindView(R.id.route_difficulty_cell_divider)
  View mRouteDifficultyCellDivider;
  
  @BindView(R.id.power_surge_cell)
  HighlightPowerSurgeCell mPowerSurgeCell;
  @BindView(R.id.power_surge_cell_divider)
  View mPowerSurgeCellDivider;
  
  @BindView(R.id.fastest_sprint_cell)
  HighlightMetricWithGaugeCell mFastestSprintCell;
  @BindView(R.id.fastest_sprint_cell_divider)
  View mFastestSprintCellDivider;
  
  @BindView(R.id.tallest_climb_cell)
  ReportTallestClimbCell mTallestClimbCell;
  
  @BindView(R.id.max_cadence_cell)
  HighlightMetricWithGaugeCell mMaxCadenceCell;
  
  @BindView(R.id.training_zones_cell)
  LinearLayout mTrainingZonesCell;
  
  @BindView(R.id.training_zones_featured_metirc)
  ReportFeaturedMetricCell mTrainingZonesFeaturedMetric;
  
  @BindView(R.id.training_bar_view)
  LinearLayout mTrainingBarView;
  
  @BindView(R.id.training_zones_metric_list_view)
  MetricListView mTrainingZonesMetricListView;
  
  @BindView(R.id.training_zones_cell_divider)
  View mTrainingZonesCellDivider;
  
  @BindView(R.id.no_highlight)
  View mNoHighlightPlaceholder;
  
  
  /**
   * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to clear the bound view
   * fields.
   */
  private Unbinder mUnbinder;
  private ReportDataSource mDataSource;
  
  @Override
  public void refresh() {
    super.refresh();
  
    // The activity check skips the update while the fragment is detached.
    if(getActivity() != null) {
      mJumbotron.setWorkout(mDataSource.getWorkout());
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_cycling_report_highlight_page, container, false);
    // Binding must come before any use of the view fields below; it fills them from the inflated
    // root.
    mUnbinder = ButterKnife.bind(this, root);
  
    // A fragment recreated by the framework through its no-argument constructor has no data
    // source, so it is fetched from the host, which must be a BaseReportActivity or the cast
    // fails.
    if (mDataSource == null) {
      mDataSource = ((BaseReportActivity) getActivity()).getDataSource();
    }
  
    // Depends on the container's layout already having a LayoutTransition; enabling CHANGING also
    // animates size changes of children, not only adds and removes.
    mContainer.getLayoutTransition().enableTransitionType(android.animation.LayoutTransition.CHANGING);
    // Set by each section that is shown, then decides the placeholder's visibility at the end.
    boolean hasHighlight = false;
  
    boolean isTrainingProgram = false;
    // Only a program value of 1 enables the max-cadence and training-zone sections.
    if (mDataSource.getWorkout().getProgram() == 1) {
      isTrainingProgram = true;
    }
  
    CyclingReportDataBuilder.Stats stats = mDataSource.getCyclingReportData().getStats();
  
    mJumbotron.setWorkout(mDataSource.getWorkout());
  
    // Paired with detach in onDestroyView.
    mJumbotron.attach(((BaseReportActivity) getActivity()).getImageHelper());
  
    // Route
    if (mDataSource.getCyclingReportData().barometerExist()) {
      // Route difficulty appears only when barometer data exists; otherwise both the cell and its
      // divider are hidden.
      hasHighlight = true;
      mRouteDifficultyCell.setMainMetric(String.format("%.1f", stats.route_difficulty));
      MetricListView metricListView = mRouteDifficultyCell.getMetricListView();
      int metricCount = 4;
      metricListView.setItemCount(metricCount);
      metricListView.setTitle(0, UnitHelper.distanceUnit());
      metricListView.setContent(0, UnitHelper.distanceFromMeter(stats.distance));
      metricListView.setTitle(1, Localized.get(R.string.app_report_cycling_highlights_common_elevation_gain));
      metricListView.setContent(1, String.format("%.0f %s", UnitHelper.elevationFromMeter(stats.elevation_gain), UnitHelper.elevationUnitShort()));
      metricListView.setTitle(2, Localized.get(R.string.app_report_cycling_highlights_route_difficulty_max_grade));
      // steepest_grade is a fraction: 0.085 becomes 8.5, and %% prints a literal percent sign,
      // giving "8.5%".
      metricListView.setContent(2, String.format("%.1f%%", (stats.steepest_grade * 100)));
      metricListView.setTitle(3, Localized.get(R.string.app_report_cycling_highlights_route_difficulty_total_climbs));
      metricListView.setContent(3, String.format("%d", mDataSource.getCyclingReportData().getNumberOfClimbs()));
    } else {
      mRouteDifficultyCell.setVisibility(View.GONE);
      mRouteDifficultyCellDivider.setVisibility(View.GONE);
    }
  
    // Power Surge.
    CyclingReportDataBuilder.PowerSurge powerSurge = mDataSource.getCyclingReportData().getPowerSurge();
    // The surge section needs both a surge and barometer data; a surge without barometer data
    // stays hidden.
    if (powerSurge != null && mDataSource.getCyclingReportData().barometerExist()) {
      hasHighlight = true;
      mPowerSurgeCell.setSurgePower(stats.max_moov_power);
      mPowerSurgeCell.setAveragePower(stats.average_moov_power);
      MetricListView metricListView = mPowerSurgeCell.getMetricListView();
      int metricCount = 2;
      metricListView.setItemCount(metricCount);
      metricListView.setTitle(0, Localized.get(R.string.app_report_cycling_highlights_common_start_distance, UnitHelper.distanceUnitShort()));
      metricListView.setContent(0, UnitHelper.distanceFromMeter(powerSurge.start_distance));
      metricListView.setTitle(1, Localized.get(R.string.common_duration));
      // Duration is the tick span, end minus start, formatted as milliseconds.
      metricListView.setContent(1, UnitHelper.timeFromMilliseconds(powerSurge.end_tick - powerSurge.start_tick));
    } else {
      mPowerSurgeCell.setVisibility(View.GONE);
      mPowerSurgeCellDivider.setVisibility(View.GONE);
    }
  
    // Fastest sprint
    CyclingReportDataBuilder.Sprint fastestSprint = mDataSource.getCyclingReportData().getFastestSprint();
    if (fastestSprint != null) {
      hasHighlight = true;
      // duration is in milliseconds, so distance over duration times 1000 gives meters per second:
      // 200 m in 20000 ms is 10 m/s, which is then converted to the user's speed unit.
      float fastestSpeed = UnitHelper.speedNumberFromMeterPerSecond(fastestSprint.distance / fastestSprint.duration * 1000.0f);
      float averageSpeed = UnitHelper.speedNumberFromMeterPerSecond(stats.average_speed);
      mFastestSprintCell.setMainText(String.format("%.2f", fastestSpeed));
      mFastestSprintCell.setSubText(Localized.get(R.string.app_report_cycling_highlights_common_average, String.format("%.2f", averageSpeed)));
      mFastestSprintCell.setUnit(UnitHelper.speedUnit());
      ReportGaugeView fastestSprintMeter = mFastestSprintCell.getMeter();
      fastestSprintMeter.setValue(fastestSpeed);
      // The gauge maximum is the speed rounded up to the next multiple of 20: 37.5 gives
      // ceil(1.875) = 2, so 40; a speed of exactly 40 keeps 40.
      fastestSprintMeter.setMax((float) Math.ceil(fastestSpeed / 20.0f) * 20.0f);
      fastestSprintMeter.setAverageValue(averageSpeed);
  
      MetricListView metricListView = mFastestSprintCell.getMetricListView();
      int metricCount = 3;
      metricListView.setItemCount(metricCount);
      metricListView.setTitle(0, Localized.get(R.string.app_report_cycling_highlights_common_start_distance, UnitHelper.distanceUnitShort()));
      metricListView.setContent(0, UnitHelper.distanceFromMeter(fastestSprint.startDistance));
      metricListView.setTitle(1, Localized.get(R.string.common_duration));
      metricListView.setContent(1, UnitHelper.timeFromMilliseconds(fastestSprint.duration));
      metricListView.setTitle(2, Localized.get(R.string.app_report_cycling_cadence));
      // Halved the same way as the max-cadence values, so a stored 180 shows as 90.
      metricListView.setContent(2, String.format("%.0f", fastestSprint.cadence / 2.0f));
    } else {
      mFastestSprintCell.setVisibility(View.GONE);
      mFastestSprintCellDivider.setVisibility(View.GONE);
    }
  
    // Tallest Climb
    CyclingReportDataBuilder.Climb tallestClimb = mDataSource.getCyclingReportData().getTallestClimb();
    if (tallestClimb != null) {
      hasHighlight = true;
      mTallestClimbCell.setElevationGain(UnitHelper.elevationFromMeter(tallestClimb.elevation_gain));
      mTallestClimbCell.setElevationGainUnit(UnitHelper.elevationUnitShort());
      // The graph gets parallel distance and altitude arrays built from the climb's points.
      setTallestClimbGraphData(mTallestClimbCell, tallestClimb.points);
  
      MetricListView metricListView = mTallestClimbCell.getMetricListView();
      int metricCount = 4;
      metricListView.setItemCount(metricCount);
      metricListView.setTitle(0, Localized.get(R.string.app_report_cycling_highlights_common_start_distance, UnitHelper.distanceUnitShort()));
      // The start distance comes from the first point, so points must be non-empty here.
      metricListView.setContent(0, UnitHelper.distanceFromMeter(tallestClimb.points[0].distance));
      metricListView.setTitle(1, Localized.get(R.string.common_duration));
      metricListView.setContent(1, UnitHelper.timeFromMilliseconds(tallestClimb.duration));
      metricListView.setTitle(2, UnitHelper.distanceUnit());
      metricListView.setContent(2, String.format("%.1f", UnitHelper.distanceNumberFromMeter(tallestClimb.distance)));
      metricListView.setTitle(3, Localized.get(R.string.app_report_cycling_highlights_tallest_climb_average_grade));
      metricListView.setContent(3, String.format("%.1f%%", tallestClimb.average_slope * 100));
    } else {
      // Unlike the other sections, no divider is hidden here.
      mTallestClimbCell.setVisibility(View.GONE);
    }
  
    // Max Cadence
    if (isTrainingProgram) {
      hasHighlight = true;
      mMaxCadenceCell.setTitle(Localized.get(R.string.app_report_cycling_highlights_max_cadence_title));
      // Cadence value is double the actual value.
      mMaxCadenceCell.setMainText(String.format("%.0f", stats.max_cadence / 2.0f));
      mMaxCadenceCell.setSubText(Localized.get(R.string.app_report_cycling_highlights_common_average, String.format("%.0f", stats.average_cadence / 2.0f)));
      mMaxCadenceCell.setUnit(UnitHelper.cyclingCadenceUnit());
      ReportGaugeView maxCadenceMeter = mMaxCadenceCell.getMeter();
      // Fixed scale of 200, unlike the sprint gauge, whose maximum follows its value.
      maxCadenceMeter.setMax(200f);
      maxCadenceMeter.setValue(stats.max_cadence / 2.0f);
      maxCadenceMeter.setAverageValue(stats.average_cadence / 2.0f);
  
      // The cadence cell shows no metric list.
      mMaxCadenceCell.getMetricListView().setVisibility(View.GONE);
    } else {
      mMaxCadenceCell.setVisibility(View.GONE);
    }
  
    // Training Zones
    if (isTrainingProgram) {
      hasHighlight = true;
      // Zones are read from indexes 1 to 3 and index 0 is not shown, so the array needs at least
      // four entries.
      int [] trainingZoneTimesTicks = stats.training_zone_times_ticks;
      mTrainingZonesFeaturedMetric.setMainMetric(UnitHelper.timeFromSeconds(mDataSource.getWorkout().getDuration()));
  
      // Clearing first keeps the bar at exactly three segments if the view is built again.
      mTrainingBarView.removeAllViews();
      // Segments share the bar width by weight: ticks of 600, 300 and 100 give 60%, 30% and 10% of
      // the width.
      addSegmentToTrainingBarView(R.color.MoovPurple_300, trainingZoneTimesTicks[1]);
      addSegmentToTrainingBarView(R.color.MoovPurple_400, trainingZoneTimesTicks[2]);
      addSegmentToTrainingBarView(R.color.MoovPurple_700, trainingZoneTimesTicks[3]);
  
      mTrainingZonesMetricListView.setItemCount(3);
      mTrainingZonesMetricListView.setTitle(0, Localized.get(R.string.app_report_cycling_highlights_training_zone_climb_and_endurance));
      mTrainingZonesMetricListView.setContent(0, UnitHelper.timeFromMilliseconds(trainingZoneTimesTicks[1]));
      mTrainingZonesMetricListView.setTitle(1, Localized.get(R.string.app_report_cycling_highlights_training_zone_brisk_zone));
      mTrainingZonesMetricListView.setContent(1, UnitHelper.timeFromMilliseconds(trainingZoneTimesTicks[2]));
      mTrainingZonesMetricListView.setTitle(2, Localized.get(R.string.app_report_cycling_highlights_training_zone_high_sprinting));
      mTrainingZonesMetricListView.setContent(2, UnitHelper.timeFromMilliseconds(trainingZoneTimesTicks[3]));
    } else {
      mTrainingZonesCell.setVisibility(View.GONE);
      mTrainingZonesCellDivider.setVisibility(View.GONE);
    }
  
    // The placeholder is shown only when every section above was hidden.
    if (!hasHighlight) {
      mNoHighlightPlaceholder.setVisibility(View.VISIBLE);
    } else {
      mNoHighlightPlaceholder.setVisibility(View.GONE);
    }
  
    return root;
  }
  
  /**
   * Each segment is a plain colored View with zero width and a layout weight equal to its ticks,
   * so the LinearLayout splits the width in proportion; a zone of 0 ticks gets no width but keeps
   * its 4dp start margin.
   */
  private void addSegmentToTrainingBarView(int color, int timeTicks) {
    int spaceInPx = ApplicationContextReference.getPixelsOfDp(4);
    View view = new View(getActivity());
    view.setBackgroundColor(ApplicationContextReference.getColor(color));
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, timeTicks);
    lp.setMarginStart(spaceInPx);
    lp.setMarginStart(spaceInPx);
    mTrainingBarView.addView(view, lp);
  }
  
  /**
   * Wired by the generated binding through a debouncing listener; the null check skips clicks that
   * arrive after the fragment is detached.
   */
  @OnClick(R.id.btn_feedback)
  public void onFeedbackClicked(View view) {
    BaseReportActivity activity = (BaseReportActivity) getActivity();
    if (activity != null) {
      activity.showFeedback();
    }
  }
  
  /**
   * Splits the points into distance and altitude arrays of equal length, where index i of each
   * comes from points[i].
   */
  private void setTallestClimbGraphData(ReportTallestClimbCell cell, CyclingReportDataBuilder.DataPoint [] points) {
    float[] distances = new float[points.length];
    float[] elevations = new float[points.length];
    for(int i = 0; i < points.length; ++i) {
      distances[i] = points[i].distance;
      elevations[i] = points[i].altitude;
    }
    cell.setGraphData(distances, elevations);
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  
    // Detach runs before unbind because unbind sets mJumbotron to null.
    if (mJumbotron != null) {
      mJumbotron.detach();
    }
    // unbind throws if called a second time, so this must run once for each onCreateView.
    mUnbinder.unbind();
  }
}
