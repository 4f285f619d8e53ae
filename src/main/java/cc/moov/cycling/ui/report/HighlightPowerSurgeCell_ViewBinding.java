/*
 * Binds the views of a highlight power-surge cell into that cell's fields and clears them again in
 * unbind. The binding holds the cell until unbind, so a second unbind can be detected and
 * rejected.
 */
package cc.moov.cycling.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.MetricListView;

public class HighlightPowerSurgeCell_ViewBinding implements Unbinder {
  private HighlightPowerSurgeCell target;

  /**
   * Searches the cell itself for its children, so the cell must already contain its inflated
   * layout when this runs.
   */
  public HighlightPowerSurgeCell_ViewBinding(HighlightPowerSurgeCell target) {
    this(target, target);
  }

  public HighlightPowerSurgeCell_ViewBinding(HighlightPowerSurgeCell target, View source) {
    this.target = target;

    // Each required lookup fails with an exception that names the quoted field if the id is
    // missing or the view has the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSurgePowerTextView = Utils.findRequiredViewAsType(source, R.id.surge_power, "field 'mSurgePowerTextView'", TextView.class);
    target.mAveragePowerTextView = Utils.findRequiredViewAsType(source, R.id.average_power, "field 'mAveragePowerTextView'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // average_power and metric_list_view are the same views already bound to their own fields, so
    // mContents holds second references to them next to power_container.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.power_container, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.average_power, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    HighlightPowerSurgeCell target = this.target;
    // Clearing target before the fields makes any repeated call fail here instead of silently
    // nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSurgePowerTextView = null;
    target.mAveragePowerTextView = null;
    target.mMetricListView = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
