/*
 * Connects HomeScreenFragment's RecyclerView and quick-link bar fields to the
 * home_screen_list_view and home_screen_quick_link_bar views in a root, throwing when either is
 * missing or of the wrong type. unbind clears both fields, and a second call throws
 * IllegalStateException.
 */
package cc.moov.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class HomeScreenFragment_ViewBinding implements Unbinder {
  private HomeScreenFragment target;

  public HomeScreenFragment_ViewBinding(HomeScreenFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_screen_list_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mQuickLinkBar = Utils.findRequiredViewAsType(source, R.id.home_screen_quick_link_bar, "field 'mQuickLinkBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mQuickLinkBar = null;
  }
}
