/*
 * Binds WorkoutNameSearchActivity's recycler view, search field and two icons by id, after the
 * base activity's own bindings, and clears all of them on unbind.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class WorkoutNameSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WorkoutNameSearchActivity target;

  public WorkoutNameSearchActivity_ViewBinding(WorkoutNameSearchActivity target) {
    // When no root is given, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WorkoutNameSearchActivity_ViewBinding(WorkoutNameSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchText'", EditText.class);
    target.mIconClose = Utils.findRequiredViewAsType(source, R.id.icon_close, "field 'mIconClose'", TextView.class);
    target.mIconConfirm = Utils.findRequiredViewAsType(source, R.id.icon_confirm, "field 'mIconConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutNameSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchText = null;
    target.mIconClose = null;
    target.mIconConfirm = null;

    // The activity's own fields are cleared before the base class unbinds its own.
    super.unbind();
  }
}
