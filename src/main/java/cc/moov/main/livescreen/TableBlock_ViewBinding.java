/*
 * Looks up the recycler view and the header item view of a table block by id and assigns them to
 * its fields. Unbinding clears them again and works only once.
 */
package cc.moov.main.livescreen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class TableBlock_ViewBinding implements Unbinder {
  private TableBlock target;

  public TableBlock_ViewBinding(TableBlock target) {
    this(target, target);
  }

  public TableBlock_ViewBinding(TableBlock target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view found has a different
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TableBlock.TableBlockItemView.class);
  }

  @Override
  public void unbind() {
    TableBlock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mHeader = null;
  }
}
