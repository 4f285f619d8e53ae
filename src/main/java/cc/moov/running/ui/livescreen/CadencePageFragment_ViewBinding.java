/*
 * Looks up the three views that CadencePageFragment shows, by id and type in an inflated layout,
 * and assigns them to its fields; unbind sets the same fields back to null. Butter Knife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class CadencePageFragment_ViewBinding implements Unbinder {
  private CadencePageFragment target;

  public CadencePageFragment_ViewBinding(CadencePageFragment target, View source) {
    this.target = target;

    target.mCadence = Utils.findRequiredViewAsType(source, R.id.cadence, "field 'mCadence'", TextView.class);
    target.mCadenceUnit = Utils.findRequiredViewAsType(source, R.id.cadence_unit, "field 'mCadenceUnit'", TextView.class);
    target.mStepAnimationView = Utils.findRequiredViewAsType(source, R.id.step_animation, "field 'mStepAnimationView'", StepAnimationView.class);
  }

  @Override
  public void unbind() {
    CadencePageFragment target = this.target;
    // Clearing target on the first unbind makes a second call detectable, and that call throws
    // instead of writing nulls again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCadence = null;
    target.mCadenceUnit = null;
    target.mStepAnimationView = null;
  }
}
