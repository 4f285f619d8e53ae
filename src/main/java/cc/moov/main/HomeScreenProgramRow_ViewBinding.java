/*
 * Binds HomeScreenProgramRow's image, title, left and right text fields to views found by id,
 * throwing when one is missing or of the wrong type. unbind nulls all four fields, and calling it
 * twice throws IllegalStateException.
 */
package cc.moov.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class HomeScreenProgramRow_ViewBinding implements Unbinder {
  private HomeScreenProgramRow target;

  public HomeScreenProgramRow_ViewBinding(HomeScreenProgramRow target) {
    // The row is used as its own search root, which works because the row inflates its card layout
    // directly into itself.
    this(target, target);
  }

  public HomeScreenProgramRow_ViewBinding(HomeScreenProgramRow target, View source) {
    this.target = target;

    target.cellImage = Utils.findRequiredViewAsType(source, R.id.card_cell_image, "field 'cellImage'", ImageView.class);
    target.cellTitleText = Utils.findRequiredViewAsType(source, R.id.card_cell_title_text, "field 'cellTitleText'", TextView.class);
    target.cellLeftText = Utils.findRequiredViewAsType(source, R.id.card_cell_left_text, "field 'cellLeftText'", TextView.class);
    target.cellRightText = Utils.findRequiredViewAsType(source, R.id.card_cell_right_text, "field 'cellRightText'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeScreenProgramRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cellImage = null;
    target.cellTitleText = null;
    target.cellLeftText = null;
    target.cellRightText = null;
  }
}
