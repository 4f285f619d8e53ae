/*
 * Fills the view fields of a ReportBubbleMetricCell from its inflated layout and empties them on
 * unbind. Views are found by id under the given source, and the one-argument constructor passes
 * the cell as both target and source.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportBubbleMetricCell_ViewBinding implements Unbinder {
  private ReportBubbleMetricCell target;

  public ReportBubbleMetricCell_ViewBinding(ReportBubbleMetricCell target) {
    this(target, target);
  }

  /**
   * Each lookup goes through ButterKnife's required-view helpers, which throw when the id is
   * absent under source or the view has the wrong type, so the layout must hold all nine ids.
   */
  public ReportBubbleMetricCell_ViewBinding(ReportBubbleMetricCell target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMainMetric = Utils.findRequiredViewAsType(source, R.id.main_metric, "field 'mMainMetric'", TextView.class);
    target.mMainMetricUnit = Utils.findRequiredViewAsType(source, R.id.main_metric_unit, "field 'mMainMetricUnit'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mBubbleImageView = Utils.findRequiredViewAsType(source, R.id.bubble_image_view, "field 'mBubbleImageView'", ImageView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // The metric list view is fetched a second time for this list, next to the bubble container,
    // which has no field of its own.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.bubble, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportBubbleMetricCell target = this.target;
    // target is nulled first, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMainMetric = null;
    target.mMainMetricUnit = null;
    target.mMetricListView = null;
    target.mBubbleImageView = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
