/*
 * Carries out the view binding that ButterKnife.bind starts for HighlightPageFragment. The
 * constructor looks up each view in the inflated source by id, casts it to the field's type and
 * writes it into the fragment, then attaches a click listener to the feedback button that calls
 * onFeedbackClicked. findRequiredView and findRequiredViewAsType throw when an id is missing from
 * the layout, so the layout and the field list must stay in step. unbind reverses all of this,
 * clearing every field and the listener, and may run only once per binding.
 */
package cc.moov.cycling.ui.report;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.MetricListView;
import cc.moov.sharedlib.ui.report.ReportFeaturedMetricCell;
import cc.moov.sharedlib.ui.report.ReportTallestClimbCell;

public class HighlightPageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private HighlightPageFragment target;
  
  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View feedbackButton;
  
  public HighlightPageFragment_ViewBinding(final HighlightPageFragment target, View source) {
    this.target = target;
    
    // The description string names the field in the exception thrown when the id is absent or its
    // view has another type.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mJumbotron = Utils.findRequiredViewAsType(source, R.id.jumbotron, "field 'mJumbotron'", Jumbotron.class);
    target.mRouteDifficultyCell = Utils.findRequiredViewAsType(source, R.id.route_difficulty_cell, "field 'mRouteDifficultyCell'", ReportFeaturedMetricCell.class);
    target.mRouteDifficultyCellDivider = Utils.findRequiredView(source, R.id.route_difficulty_cell_divider, "field 'mRouteDifficultyCellDivider'");
    target.mPowerSurgeCell = Utils.findRequiredViewAsType(source, R.id.power_surge_cell, "field 'mPowerSurgeCell'", HighlightPowerSurgeCell.class);
    target.mPowerSurgeCellDivider = Utils.findRequiredView(source, R.id.power_surge_cell_divider, "field 'mPowerSurgeCellDivider'");
    target.mFastestSprintCell = Utils.findRequiredViewAsType(source, R.id.fastest_sprint_cell, "field 'mFastestSprintCell'", HighlightMetricWithGaugeCell.class);
    target.mFastestSprintCellDivider = Utils.findRequiredView(source, R.id.fastest_sprint_cell_divider, "field 'mFastestSprintCellDivider'");
    target.mTallestClimbCell = Utils.findRequiredViewAsType(source, R.id.tallest_climb_cell, "field 'mTallestClimbCell'", ReportTallestClimbCell.class);
    target.mMaxCadenceCell = Utils.findRequiredViewAsType(source, R.id.max_cadence_cell, "field 'mMaxCadenceCell'", HighlightMetricWithGaugeCell.class);
    target.mTrainingZonesCell = Utils.findRequiredViewAsType(source, R.id.training_zones_cell, "field 'mTrainingZonesCell'", LinearLayout.class);
    target.mTrainingZonesFeaturedMetric = Utils.findRequiredViewAsType(source, R.id.training_zones_featured_metirc, "field 'mTrainingZonesFeaturedMetric'", ReportFeaturedMetricCell.class);
    target.mTrainingBarView = Utils.findRequiredViewAsType(source, R.id.training_bar_view, "field 'mTrainingBarView'", LinearLayout.class);
    target.mTrainingZonesMetricListView = Utils.findRequiredViewAsType(source, R.id.training_zones_metric_list_view, "field 'mTrainingZonesMetricListView'", MetricListView.class);
    target.mTrainingZonesCellDivider = Utils.findRequiredView(source, R.id.training_zones_cell_divider, "field 'mTrainingZonesCellDivider'");
    target.mNoHighlightPlaceholder = Utils.findRequiredView(source, R.id.no_highlight, "field 'mNoHighlightPlaceholder'");
    // Described as a method rather than a field: the button is stored only here, not in the
    // fragment.
    View view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onFeedbackClicked'");
    feedbackButton = view;
    // DebouncingOnClickListener ignores further clicks that follow in quick succession, so a
    // double tap opens feedback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFeedbackClicked(clicked);
      }
    });
  }
  
  @Override
  public void unbind() {
    HighlightPageFragment target = this.target;
    // A second unbind fails loudly instead of clearing an already released fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;
    
    // Nulls each view field so the fragment keeps no references to the destroyed view hierarchy.
    target.mContainer = null;
    target.mJumbotron = null;
    target.mRouteDifficultyCell = null;
    target.mRouteDifficultyCellDivider = null;
    target.mPowerSurgeCell = null;
    target.mPowerSurgeCellDivider = null;
    target.mFastestSprintCell = null;
    target.mFastestSprintCellDivider = null;
    target.mTallestClimbCell = null;
    target.mMaxCadenceCell = null;
    target.mTrainingZonesCell = null;
    target.mTrainingZonesFeaturedMetric = null;
    target.mTrainingBarView = null;
    target.mTrainingZonesMetricListView = null;
    target.mTrainingZonesCellDivider = null;
    target.mNoHighlightPlaceholder = null;
    
    // Removing the listener drops its captured reference to the fragment.
    feedbackButton.setOnClickListener(null);
    feedbackButton = null;
  }
}
