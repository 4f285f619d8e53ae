/*
 * ButterKnife binding for BarColumn: the constructor looks up the four bar views by id in the
 * source view and stores them in the target's fields. Each lookup is required, so a missing id
 * fails the bind, and unbind clears the fields.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class BarColumn_ViewBinding implements Unbinder {
  private BarColumn target;

  public BarColumn_ViewBinding(BarColumn target) {
    this(target, target);
  }

  /**
   * The one-argument constructor passes the target as its own source, so the lookups search the
   * target's own view tree.
   */
  public BarColumn_ViewBinding(BarColumn target, View source) {
    this.target = target;

    target.mBarLeft = Utils.findRequiredViewAsType(source, R.id.bar_left, "field 'mBarLeft'", TextView.class);
    target.mBarRight = Utils.findRequiredViewAsType(source, R.id.bar_right, "field 'mBarRight'", TextView.class);
    target.mTitleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextview'", TextView.class);
    target.mPlaceholder = Utils.findRequiredView(source, R.id.placeholder, "field 'mPlaceholder'");
  }

  @Override
  public void unbind() {
    BarColumn target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarLeft = null;
    target.mBarRight = null;
    target.mTitleTextview = null;
    target.mPlaceholder = null;
  }
}
