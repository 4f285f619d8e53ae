/*
 * ButterKnife binding for DetailGraphCell: the constructor finds each of the six views by id in
 * the source, casts it to the field's type and stores it in the target. Each lookup is required,
 * so a missing view fails the bind. unbind nulls the fields and can run only once.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DetailGraphCell_ViewBinding implements Unbinder {
  private DetailGraphCell target;

  public DetailGraphCell_ViewBinding(DetailGraphCell target) {
    this(target, target);
  }

  /**
   * The lookup order has no effect on the result; each field is set on its own from its id.
   */
  public DetailGraphCell_ViewBinding(DetailGraphCell target, View source) {
    this.target = target;

    target.mMinXLabel = Utils.findRequiredViewAsType(source, R.id.x_min, "field 'mMinXLabel'", TextView.class);
    target.mMaxXLabel = Utils.findRequiredViewAsType(source, R.id.x_max, "field 'mMaxXLabel'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mOverlayText = Utils.findRequiredViewAsType(source, R.id.overlay_text, "field 'mOverlayText'", TextView.class);
    target.mDetailGraph = Utils.findRequiredViewAsType(source, R.id.detail_graph, "field 'mDetailGraph'", DetailGraph.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", DetailGraphPageIndicator.class);
  }

  /**
   * After unbind the target's view fields are null, so its setters would fail until it is bound
   * again.
   */
  @Override
  public void unbind() {
    DetailGraphCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMinXLabel = null;
    target.mMaxXLabel = null;
    target.mTitle = null;
    target.mOverlayText = null;
    target.mDetailGraph = null;
    target.mPageIndicator = null;
  }
}
