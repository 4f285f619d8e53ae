/*
 * Binds a HighlightMetricWithGaugeCell's fields to views found under a source root and clears them
 * again on unbind. The constructor resolves every id up front, so a layout missing any of them
 * fails at bind time. unbind may run only once, after which the binder holds no reference to the
 * cell.
 */
package cc.moov.cycling.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.MetricListView;

public class HighlightMetricWithGaugeCell_ViewBinding implements Unbinder {
  private HighlightMetricWithGaugeCell target;

  public HighlightMetricWithGaugeCell_ViewBinding(HighlightMetricWithGaugeCell target) {
    // Uses the cell itself as the root to search for the ids.
    this(target, target);
  }

  public HighlightMetricWithGaugeCell_ViewBinding(HighlightMetricWithGaugeCell target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // goes into that error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mMainText'", TextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    target.mSubText = Utils.findRequiredViewAsType(source, R.id.sub_text, "field 'mSubText'", TextView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mMeter = Utils.findRequiredViewAsType(source, R.id.meter, "field 'mMeter'", ReportGaugeView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // Four lookups gathered into one list; three of them resolve to the same views already
    // assigned to mSubText, mMetricListView and mMeter.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.sprint_speed_container, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.sub_text, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.meter, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    HighlightMetricWithGaugeCell target = this.target;
    // A second unbind throws rather than silently doing nothing; clearing target on the next line
    // is what makes this check catch it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMainText = null;
    target.mUnit = null;
    target.mSubText = null;
    target.mMetricListView = null;
    target.mMeter = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
