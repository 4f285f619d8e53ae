/*
 * Finds LapPickerView's title label and dropdown button by id in the source view and stores them
 * in the target's fields. unbind clears them once and throws IllegalStateException when called
 * again.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LapPickerView_ViewBinding implements Unbinder {
  private LapPickerView target;

  public LapPickerView_ViewBinding(LapPickerView target) {
    this(target, target);
  }

  /**
   * Only fields are bound here; LapPickerView sets up its own tap handling.
   */
  public LapPickerView_ViewBinding(LapPickerView target, View source) {
    this.target = target;

    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    target.mDropdownButton = Utils.findRequiredViewAsType(source, R.id.dropdown_button, "field 'mDropdownButton'", TextView.class);
  }

  @Override
  public void unbind() {
    LapPickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mDropdownButton = null;
  }
}
