/*
 * Binds an item's name, description and round button by id into its fields, and clears them on
 * unbind. The item itself is the search root.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DropdownListView$DropdownListItem_ViewBinding implements Unbinder {
  private DropdownListView.DropdownListItem target;

  public DropdownListView$DropdownListItem_ViewBinding(DropdownListView.DropdownListItem target) {
    // The item inflates its layout into itself, so the item serves as both the target and the view
    // searched.
    this(target, target);
  }

  public DropdownListView$DropdownListItem_ViewBinding(DropdownListView.DropdownListItem target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    // Requires the view with this id to be a DropdownListView.RoundedButton; any other type fails
    // the binding.
    target.mButton = Utils.findRequiredViewAsType(source, R.id.rounded_button, "field 'mButton'", DropdownListView.RoundedButton.class);
  }

  @Override
  public void unbind() {
    DropdownListView.DropdownListItem target = this.target;
    // A second unbind throws. There is no superclass unbind, since this class implements Unbinder
    // directly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mDescription = null;
    target.mButton = null;
  }
}
