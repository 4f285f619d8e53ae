/*
 * Attaches a list section's title, description and item container to views found by id in a source
 * view, and nulls them on unbind. Lookups are required and typed. Unbinding works once; a second
 * call throws, because target is cleared on the first.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ListView$ListViewSection_ViewBinding implements Unbinder {
  private ListView.ListViewSection target;

  public ListView$ListViewSection_ViewBinding(ListView.ListViewSection target) {
    // The section view itself is searched for the ids.
    this(target, target);
  }

  public ListView$ListViewSection_ViewBinding(ListView.ListViewSection target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListView.ListViewSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.itemList = null;
  }
}
