/*
 * Connects a ReportFeaturedMetricCell's fields to the views of its layout and releases them on
 * unbind. Lookups run under the source view, which the one-argument constructor sets to the cell
 * itself.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportFeaturedMetricCell_ViewBinding implements Unbinder {
  private ReportFeaturedMetricCell target;

  public ReportFeaturedMetricCell_ViewBinding(ReportFeaturedMetricCell target) {
    this(target, target);
  }

  public ReportFeaturedMetricCell_ViewBinding(ReportFeaturedMetricCell target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes ButterKnife throw, so
    // a layout without one of these nine ids cannot be bound.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mMainMetric = Utils.findRequiredViewAsType(source, R.id.main_metric, "field 'mMainMetric'", TextView.class);
    target.mMetricUnit = Utils.findRequiredViewAsType(source, R.id.metric_unit, "field 'mMetricUnit'", TextView.class);
    target.mSubMetric = Utils.findRequiredViewAsType(source, R.id.sub_metric, "field 'mSubMetric'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // Holds data_container, which has no field of its own, followed by the metric list view found
    // again.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.data_container, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportFeaturedMetricCell target = this.target;
    // Because target is set to null before the fields, calling unbind twice throws on the second
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMetricListView = null;
    target.mMainMetric = null;
    target.mMetricUnit = null;
    target.mSubMetric = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
