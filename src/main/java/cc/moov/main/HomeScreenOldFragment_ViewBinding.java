/*
 * Connects HomeScreenOldFragment's fields to the same two view ids used by HomeScreenFragment's
 * binding. Its mListView field is bound as a RecyclerView, and binding throws when either view is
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

public class HomeScreenOldFragment_ViewBinding implements Unbinder {
  private HomeScreenOldFragment target;

  public HomeScreenOldFragment_ViewBinding(HomeScreenOldFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.home_screen_list_view, "field 'mListView'", RecyclerView.class);
    target.mQuickLinkBar = Utils.findRequiredViewAsType(source, R.id.home_screen_quick_link_bar, "field 'mQuickLinkBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeScreenOldFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mQuickLinkBar = null;
  }
}
