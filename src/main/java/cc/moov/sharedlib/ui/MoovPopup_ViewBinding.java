/*
 * Connects MoovPopup's four bound view fields to views found by id under the popup's inflated
 * root, and clears them on unbind; a missing id or a wrong view type throws during construction.
 */
package cc.moov.sharedlib.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MoovPopup_ViewBinding implements Unbinder {
  private MoovPopup target;

  public MoovPopup_ViewBinding(MoovPopup target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", TextView.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    MoovPopup target = this.target;
    // Unbinding twice throws rather than doing nothing, and the target reference is dropped first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mButton = null;
    target.mCloseButton = null;
  }
}
