/*
 * Assigns each bound field of the cell from a view found by id in source, failing if a required
 * view is absent or has the wrong type. unbind clears every one of those fields. The one-argument
 * constructor looks the ids up inside the cell itself.
 */
package cc.moov.swimming.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.MetricListView;

public class HighlightContinuousSwimCell_ViewBinding implements Unbinder {
  private HighlightContinuousSwimCell target;

  public HighlightContinuousSwimCell_ViewBinding(HighlightContinuousSwimCell target) {
    this(target, target);
  }

  public HighlightContinuousSwimCell_ViewBinding(HighlightContinuousSwimCell target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mGraph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'mGraph'", HighlightContinuousSwimGraph.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", TextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // The metric list view is found a second time here, as the second entry of mContents.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.data_container, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    HighlightContinuousSwimCell target = this.target;
    // A second unbind call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mGraph = null;
    target.mDistance = null;
    target.mUnit = null;
    target.mMetricListView = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
