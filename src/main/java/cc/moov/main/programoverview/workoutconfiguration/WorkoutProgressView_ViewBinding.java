/*
 * Binds WorkoutProgressView's four child views by id and clears the fields again on unbind.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.activitytracking.ProgressBar;
import cc.moov.one.R;

public class WorkoutProgressView_ViewBinding implements Unbinder {
  private WorkoutProgressView target;

  @UiThread
  public WorkoutProgressView_ViewBinding(WorkoutProgressView target) {
    // Uses the view itself as the search root, matching ButterKnife.bind(this, root) in setup,
    // where root is this view.
    this(target, target);
  }

  @UiThread
  public WorkoutProgressView_ViewBinding(WorkoutProgressView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change shows up here at bind time.
    target.mMainLabel = Utils.findRequiredViewAsType(source, R.id.main_label, "field 'mMainLabel'", TextView.class);
    target.mSecondaryLabel = Utils.findRequiredViewAsType(source, R.id.secondary_label, "field 'mSecondaryLabel'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mGoalsLabel = Utils.findRequiredViewAsType(source, R.id.goals_label, "field 'mGoalsLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutProgressView target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLabel = null;
    target.mSecondaryLabel = null;
    target.mProgressBar = null;
    target.mGoalsLabel = null;
  }
}
