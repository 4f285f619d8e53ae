/*
 * Looks up the tab's title view in a view tree and stores it in the tab's field; unbind clears it
 * and fails if called twice.
 */
package cc.moov.cycling.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class PageTab_ViewBinding implements Unbinder {
  private PageTab target;

  public PageTab_ViewBinding(PageTab target) {
    // The tab inflates its layout into itself, so it serves as both the target and the view tree
    // searched.
    this(target, target);
  }

  public PageTab_ViewBinding(PageTab target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PageTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
