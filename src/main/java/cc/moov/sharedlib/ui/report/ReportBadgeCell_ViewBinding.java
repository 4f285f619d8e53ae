/*
 * Binds the views of a ReportBadgeCell layout to that cell's fields, and clears them again. The
 * two-argument constructor looks each view up by id under a source view, and the one-argument form
 * uses the cell itself as that source. unbind then nulls every field and can run only once.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportBadgeCell_ViewBinding implements Unbinder {
  private ReportBadgeCell target;

  public ReportBadgeCell_ViewBinding(ReportBadgeCell target) {
    this(target, target);
  }

  public ReportBadgeCell_ViewBinding(ReportBadgeCell target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMainMetric = Utils.findRequiredViewAsType(source, R.id.main_metric, "field 'mMainMetric'", TextView.class);
    target.mBadgeImageView = Utils.findRequiredViewAsType(source, R.id.badge_image_view, "field 'mBadgeImageView'", ImageView.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", MetricListView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    // The same three views already held in mMainMetric, mBadgeImageView and mMetricListView are
    // looked up again and gathered into one list, in this order.
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.main_metric, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.metric_list_view, "field 'mContents'"),
        Utils.findRequiredView(source, R.id.badge_image_view, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportBadgeCell target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMainMetric = null;
    target.mBadgeImageView = null;
    target.mMetricListView = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
