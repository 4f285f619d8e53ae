/*
 * Binds the text view of a suggestion row, or of the header, in WorkoutNameSearchActivity's list,
 * and clears that binding on unbind. ButterKnife.bind in the holder's constructor creates this
 * binding.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class WorkoutNameSearchActivity$WorkoutNameAdapter$WorkoutNameViewHolder_ViewBinding implements Unbinder {
  private WorkoutNameSearchActivity.WorkoutNameAdapter.WorkoutNameViewHolder target;

  public WorkoutNameSearchActivity$WorkoutNameAdapter$WorkoutNameViewHolder_ViewBinding(WorkoutNameSearchActivity.WorkoutNameAdapter.WorkoutNameViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutNameSearchActivity.WorkoutNameAdapter.WorkoutNameViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
