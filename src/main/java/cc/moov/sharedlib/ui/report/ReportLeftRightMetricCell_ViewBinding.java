/*
 * Fills the two-column cell's eleven bound fields from a view tree and nulls them on unbind. The
 * metric list appears both as mMetricListView and inside mContents, after the data container.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportLeftRightMetricCell_ViewBinding implements Unbinder {
  private ReportLeftRightMetricCell target;

  public ReportLeftRightMetricCell_ViewBinding(ReportLeftRightMetricCell target) {
    this(target, target);
  }

  /**
   * The source must contain all nine ids; any missing id or mismatched view type throws during
   * construction.
   */
  public ReportLeftRightMetricCell_ViewBinding(ReportLeftRightMetricCell target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mLeftMetric = Utils.findRequiredViewAsType(source, R.id.left_metric, "field 'mLeftMetric'", TextView.class);
    target.mLeftMetricUnit = Utils.findRequiredViewAsType(source, R.id.left_metric_unit, "field 'mLeftMetricUnit'", TextView.class);
    target.mRightMetric = Utils.findRequiredViewAsType(source, R.id.right_metric, "field 'mRightMetric'", TextView.class);
    target.mRightMetricUnit = Utils.findRequiredViewAsType(source, R.id.right_metric_unit, "field 'mRightMetricUnit'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.data_container, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportLeftRightMetricCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeated unbind throws at the null check above.
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mLeftMetric = null;
    target.mLeftMetricUnit = null;
    target.mRightMetric = null;
    target.mRightMetricUnit = null;
    target.mMetricListView = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
