/*
 * Finds the list_view LinearLayout in the source view and stores it in FlatListView.mListView.
 * unbind clears that field once and throws IllegalStateException when called again.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class FlatListView_ViewBinding implements Unbinder {
  private FlatListView target;

  public FlatListView_ViewBinding(FlatListView target) {
    this(target, target);
  }

  /**
   * No click handlers are bound here, so unbind has no listener to detach.
   */
  public FlatListView_ViewBinding(FlatListView target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FlatListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
