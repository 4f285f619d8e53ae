/*
 * Assigns the six view fields of a MainMetricBlockView by looking up each id under a source view,
 * and sets them back to null on unbind. MainMetricBlockView binds with the return value of
 * inflate, which is the view itself because it is the inflation root.
 */
package cc.moov.main.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MainMetricBlockView_ViewBinding implements Unbinder {
  private MainMetricBlockView target;

  public MainMetricBlockView_ViewBinding(MainMetricBlockView target) {
    this(target, target);
  }

  public MainMetricBlockView_ViewBinding(MainMetricBlockView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent, or for the typed lookups if the view is not a
    // TextView. A layout change that drops or retypes one of these views therefore fails at bind
    // time, and the quoted string names the field in that error.
    target.mMainLabel = Utils.findRequiredViewAsType(source, R.id.main_label, "field 'mMainLabel'", TextView.class);
    target.mUnitLabelPlaceholder = Utils.findRequiredViewAsType(source, R.id.unit_label_placeholder, "field 'mUnitLabelPlaceholder'", TextView.class);
    target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.unit_label, "field 'mUnitLabel'", TextView.class);
    target.mIconLabel = Utils.findRequiredViewAsType(source, R.id.icon_label, "field 'mIconLabel'", TextView.class);
    target.mRightContainer = Utils.findRequiredView(source, R.id.right_container, "field 'mRightContainer'");
    target.mSecondaryLabel = Utils.findRequiredViewAsType(source, R.id.secondary_label, "field 'mSecondaryLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    MainMetricBlockView target = this.target;
    // target is nulled by the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLabel = null;
    target.mUnitLabelPlaceholder = null;
    target.mUnitLabel = null;
    target.mIconLabel = null;
    target.mRightContainer = null;
    target.mSecondaryLabel = null;
  }
}
