/*
 * Connects the six view fields of MoovAlertView.AlertView to views found by id under a root view,
 * and sets them back to null on unbind; the dialog must have set its content view before binding,
 * since every lookup runs against that view tree.
 */
package cc.moov.sharedlib.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MoovAlertView$AlertView_ViewBinding implements Unbinder {
  private MoovAlertView.AlertView target;

  public MoovAlertView$AlertView_ViewBinding(MoovAlertView.AlertView target) {
    // Searches the dialog window's decor view, so every required id must already be inflated into
    // the window.
    this(target, target.getWindow().getDecorView());
  }

  public MoovAlertView$AlertView_ViewBinding(MoovAlertView.AlertView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.mTitleImageContainer = Utils.findRequiredViewAsType(source, R.id.title_image_container, "field 'mTitleImageContainer'", FrameLayout.class);
    target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'mHeaderContainer'", FrameLayout.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLabel'", TextView.class);
    target.mBodyContainer = Utils.findRequiredViewAsType(source, R.id.body_container, "field 'mBodyContainer'", FrameLayout.class);
    target.mHorizontalButtonDivider = Utils.findRequiredView(source, R.id.horizontal_button_divider, "field 'mHorizontalButtonDivider'");
    target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'mButtonContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MoovAlertView.AlertView target = this.target;
    // A second unbind throws instead of passing silently, and the target reference is dropped
    // before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleImageContainer = null;
    target.mHeaderContainer = null;
    target.mTitleLabel = null;
    target.mBodyContainer = null;
    target.mHorizontalButtonDivider = null;
    target.mButtonContainer = null;
  }
}
