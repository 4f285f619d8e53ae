/*
 * Binds the toggle view's required title label and SwitchButton by id into the target's fields.
 * unbind nulls both once and throws if it is called again.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import com.kyleduo.switchbutton.SwitchButton;

public class ToggleOptionView_ViewBinding implements Unbinder {
  private ToggleOptionView target;

  public ToggleOptionView_ViewBinding(ToggleOptionView target) {
    this(target, target);
  }

  public ToggleOptionView_ViewBinding(ToggleOptionView target, View source) {
    this.target = target;

    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    // The cast means the layout must use a SwitchButton for this id, or construction throws with a
    // message naming mToggleSwitch.
    target.mToggleSwitch = Utils.findRequiredViewAsType(source, R.id.toggle_switch, "field 'mToggleSwitch'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    ToggleOptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mToggleSwitch = null;
  }
}
