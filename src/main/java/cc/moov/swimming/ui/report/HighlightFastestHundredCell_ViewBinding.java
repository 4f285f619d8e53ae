/*
 * ButterKnife binder for HighlightFastestHundredCell. The constructor looks up each annotated view
 * by id in the source view, checks its type, and writes it into the matching field of the cell;
 * unbind clears those fields again. The one-argument constructor uses the cell itself as the
 * source.
 */
package cc.moov.swimming.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.MetricListView;

public class HighlightFastestHundredCell_ViewBinding implements Unbinder {
  private HighlightFastestHundredCell target;

  public HighlightFastestHundredCell_ViewBinding(HighlightFastestHundredCell target) {
    this(target, target);
  }

  public HighlightFastestHundredCell_ViewBinding(HighlightFastestHundredCell target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name is used in that error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mMeter = Utils.findRequiredViewAsType(source, R.id.meter, "field 'mMeter'", HighlightFastestHundredMeter.class);
    target.mFastestTime = Utils.findRequiredViewAsType(source, R.id.fastest_time, "field 'mFastestTime'", TextView.class);
    target.mAverageTime = Utils.findRequiredViewAsType(source, R.id.average_time, "field 'mAverageTime'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // The list holds the same view objects already assigned to mFastestTime, mAverageTime,
    // mMetricListView and mMeter, in annotation order.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.fastest_time, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.average_time, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.meter, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    HighlightFastestHundredCell target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder no longer holds the cell.
    this.target = null;

    target.mTitle = null;
    target.mMetricListView = null;
    target.mMeter = null;
    target.mFastestTime = null;
    target.mAverageTime = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
