/*
 * Connects BigButtonDialog's title, content and button-area fields to their views by id, and
 * unbind sets them back to null. The one-argument constructor searches the dialog window's decor
 * view, so it works only after the layout is set, as in onCreate. A second unbind throws
 * IllegalStateException.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class BigButtonDialog_ViewBinding implements Unbinder {
  private BigButtonDialog target;

  public BigButtonDialog_ViewBinding(BigButtonDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigButtonDialog_ViewBinding(BigButtonDialog target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mButtonArea = Utils.findRequiredViewAsType(source, R.id.button_area, "field 'mButtonArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BigButtonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mButtonArea = null;
  }
}
