/*
 * Looks up the heart-rate zone cell's child views in a view tree, stores them in the cell's
 * fields, and clears those fields again on unbind. The one-argument constructor searches the cell
 * itself, while the two-argument one searches any given source view. The graph view is fetched
 * twice: once into mHeartRateZoneGraph and once as the second entry of mContents.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportHeartRateZoneGraphCell_ViewBinding implements Unbinder {
  private ReportHeartRateZoneGraphCell target;

  public ReportHeartRateZoneGraphCell_ViewBinding(ReportHeartRateZoneGraphCell target) {
    this(target, target);
  }

  /**
   * Each lookup throws when its id is missing or the view has the wrong type, so the source tree
   * must contain all eight ids used here.
   */
  public ReportHeartRateZoneGraphCell_ViewBinding(ReportHeartRateZoneGraphCell target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mMainText'", TextView.class);
    target.mSubText = Utils.findRequiredViewAsType(source, R.id.sub_text, "field 'mSubText'", TextView.class);
    target.mHeartRateZoneGraph = Utils.findRequiredViewAsType(source, R.id.heart_rate_zone_graph, "field 'mHeartRateZoneGraph'", HeartRateZoneGraph.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mDismissInfoButton = Utils.findRequiredView(source, R.id.btn_dismiss_info, "field 'mDismissInfoButton'");
    target.mContents = Utils.listOf(
        Utils.findRequiredView(source, R.id.data_container, "field 'mContents'"), 
        Utils.findRequiredView(source, R.id.heart_rate_zone_graph, "field 'mContents'"));
  }

  @Override
  public void unbind() {
    ReportHeartRateZoneGraphCell target = this.target;
    // The target reference is dropped before the fields are cleared, so a second unbind fails here
    // instead of silently clearing an already cleared cell.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMainText = null;
    target.mSubText = null;
    target.mHeartRateZoneGraph = null;
    target.mInfo = null;
    target.mInfoButton = null;
    target.mDismissInfoButton = null;
    target.mContents = null;
  }
}
