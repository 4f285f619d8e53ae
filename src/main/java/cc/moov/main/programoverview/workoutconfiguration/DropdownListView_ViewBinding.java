/*
 * Wires a DropdownListView to its layout: the constructor finds the title label, arrow label and
 * dropdown container by id and stores them in the target's fields. It also routes clicks on the
 * header block to headerBlockClicked. unbind undoes this once, clearing the fields and the click
 * listener; a second unbind call throws IllegalStateException.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DropdownListView_ViewBinding implements Unbinder {
  private DropdownListView target;

  /**
   * Keeps the header block view so unbind can detach its click listener from the same view.
   */
  private View view2131231146;

  public DropdownListView_ViewBinding(DropdownListView target) {
    this(target, target);
  }

  /**
   * source is the root searched for ids, and the one-argument constructor passes the target
   * itself. The findRequired lookups throw if an id is absent, so a layout missing any of these
   * views cannot be bound.
   */
  public DropdownListView_ViewBinding(final DropdownListView target, View source) {
    this.target = target;

    View view;
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    target.mArrowLabel = Utils.findRequiredViewAsType(source, R.id.arrow_label, "field 'mArrowLabel'", TextView.class);
    target.mDropdownContainer = Utils.findRequiredViewAsType(source, R.id.dropdown_container, "field 'mDropdownContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.header_block, "method 'headerBlockClicked'");
    view2131231146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headerBlockClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DropdownListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mArrowLabel = null;
    target.mDropdownContainer = null;

    view2131231146.setOnClickListener(null);
    view2131231146 = null;
  }
}
