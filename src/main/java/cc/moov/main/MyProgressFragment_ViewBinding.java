package cc.moov.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

/**
 * Binds the page's list into the fragment. A missing or mistyped view throws, and the message names
 * the field.
 */
public class MyProgressFragment_ViewBinding implements Unbinder {
  private MyProgressFragment target;

  public MyProgressFragment_ViewBinding(MyProgressFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyProgressFragment target = this.target;
    // A second unbind throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
