/*
 * Attaches LevelChooserView's three view fields to the views with matching ids in a source view,
 * and detaches them on unbind. Each lookup is a required, typed lookup, and the quoted field
 * description is used when a view cannot be found.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.main.programoverview.Stepper;
import cc.moov.one.R;

public class LevelChooserView_ViewBinding implements Unbinder {
  private LevelChooserView target;

  public LevelChooserView_ViewBinding(LevelChooserView target) {
    // With no separate source, the target view itself is searched for the ids.
    this(target, target);
  }

  public LevelChooserView_ViewBinding(LevelChooserView target, View source) {
    this.target = target;

    target.mLevelLabel = Utils.findRequiredViewAsType(source, R.id.level_label, "field 'mLevelLabel'", TextView.class);
    target.mStepperControl = Utils.findRequiredViewAsType(source, R.id.stepper_control, "field 'mStepperControl'", Stepper.class);
    target.mGoalsLabel = Utils.findRequiredViewAsType(source, R.id.goals_label, "field 'mGoalsLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelChooserView target = this.target;
    // Unbinding is one-shot: target is cleared before the fields are nulled, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelLabel = null;
    target.mStepperControl = null;
    target.mGoalsLabel = null;
  }
}
