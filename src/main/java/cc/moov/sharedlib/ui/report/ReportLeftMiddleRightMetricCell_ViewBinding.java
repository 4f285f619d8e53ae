/*
 * Resolves the three-column cell's sixteen bound fields from a view tree and releases them on
 * unbind. The one-argument constructor uses the cell as its own search root. The metric list view
 * is looked up twice, once as mMetricListView and once as the second entry of mContents, so both
 * references point at the same view.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportLeftMiddleRightMetricCell_ViewBinding implements Unbinder {
  private ReportLeftMiddleRightMetricCell target;

  public ReportLeftMiddleRightMetricCell_ViewBinding(ReportLeftMiddleRightMetricCell target) {
    this(target, target);
  }

  /**
   * Lookups run in field order and throw on the first missing id or wrong view type, so a layout
   * change that drops or retypes any of these ids fails here when the cell is created.
   */
  public ReportLeftMiddleRightMetricCell_ViewBinding(ReportLeftMiddleRightMetricCell target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mLeftFeatureTitle = Utils.findRequiredViewAsType(source, R.id.left_feature_title, "field 'mLeftFeatureTitle'", TextView.class);
    target.mLeftMetric = Utils.findRequiredViewAsType(source, R.id.left_metric, "field 'mLeftMetric'", TextView.class);
    target.mLeftMetricUnit = Utils.findRequiredViewAsType(source, R.id.left_metric_unit, "field 'mLeftMetricUnit'", TextView.class);
    target.mMiddleFeatureTitle = Utils.findRequiredViewAsType(source, R.id.middle_feature_title, "field 'mMiddleFeatureTitle'", TextView.class);
    target.mMiddleMetric = Utils.findRequiredViewAsType(source, R.id.middle_metric, "field 'mMiddleMetric'", TextView.class);
    target.mMiddleMetricUnit = Utils.findRequiredViewAsType(source, R.id.middle_metric_unit, "field 'mMiddleMetricUnit'", TextView.class);
    target.mRightFeatureTitle = Utils.findRequiredViewAsType(source, R.id.right_feature_title, "field 'mRightFeatureTitle'", TextView.class);
    target.mRightMetric = Utils.findRequiredViewAsType(source, R.id.right_metric, "field 'mRightMetric'", TextView.class);
    target.mRightMetricUnit = Utils.findRequiredViewAsType(source, R.id.right_metric_unit, "field 'mRightMetricUnit'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // The list order (data container first, then metric list) matches the order of ids in the
    // cell's BindViews annotation.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.data_container, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportLeftMiddleRightMetricCell target = this.target;
    // A null target means unbind already ran; calling it twice is treated as an error rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mLeftFeatureTitle = null;
    target.mLeftMetric = null;
    target.mLeftMetricUnit = null;
    target.mMiddleFeatureTitle = null;
    target.mMiddleMetric = null;
    target.mMiddleMetricUnit = null;
    target.mRightFeatureTitle = null;
    target.mRightMetric = null;
    target.mRightMetricUnit = null;
    target.mMetricListView = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
