/*
 * Assigns the view fields of a ReportHeartRateGraphCell from its layout and sets them back to null
 * on unbind. Views are looked up by id under the source view, and the one-argument constructor
 * uses the cell itself as that source.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.HeartRateGraph;

public class ReportHeartRateGraphCell_ViewBinding implements Unbinder {
  private ReportHeartRateGraphCell target;

  public ReportHeartRateGraphCell_ViewBinding(ReportHeartRateGraphCell target) {
    this(target, target);
  }

  public ReportHeartRateGraphCell_ViewBinding(ReportHeartRateGraphCell target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source or the view is not of the
    // requested type, such as HeartRateGraph for heart_rate_graph.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mLeftMetric = Utils.findRequiredViewAsType(source, R.id.left_metric, "field 'mLeftMetric'", TextView.class);
    target.mLeftMetricUnit = Utils.findRequiredViewAsType(source, R.id.left_metric_unit, "field 'mLeftMetricUnit'", TextView.class);
    target.mRightMetric = Utils.findRequiredViewAsType(source, R.id.right_metric, "field 'mRightMetric'", TextView.class);
    target.mRightMetricUnit = Utils.findRequiredViewAsType(source, R.id.right_metric_unit, "field 'mRightMetricUnit'", TextView.class);
    target.mHeartRateGraph = Utils.findRequiredViewAsType(source, R.id.heart_rate_graph, "field 'mHeartRateGraph'", HeartRateGraph.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // The graph view is looked up again here, after data_container, so it sits in both
    // mHeartRateGraph and this list.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.data_container, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.heart_rate_graph, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportHeartRateGraphCell target = this.target;
    // target is nulled before the fields, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLeftMetric = null;
    target.mLeftMetricUnit = null;
    target.mRightMetric = null;
    target.mRightMetricUnit = null;
    target.mHeartRateGraph = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
