/*
 * Binds the ten views of the weekly activity card holder from its item layout and nulls them on
 * unbind. It runs inside the DatViewHolder constructor before that constructor attaches the
 * setup-card click listener and sets the two fixed texts, so those fields are already filled when
 * they are used.
 */
package cc.moov.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MyProgressFragment$ProgressAdapter$DatViewHolder_ViewBinding implements Unbinder {
  private MyProgressFragment.ProgressAdapter.DatViewHolder target;

  public MyProgressFragment$ProgressAdapter$DatViewHolder_ViewBinding(MyProgressFragment.ProgressAdapter.DatViewHolder target, View source) {
    this.target = target;

    target.dateRange = Utils.findRequiredViewAsType(source, R.id.date_range, "field 'dateRange'", TextView.class);
    target.metricNumber = Utils.findRequiredViewAsType(source, R.id.metric_number, "field 'metricNumber'", TextView.class);
    target.metricUnit = Utils.findRequiredViewAsType(source, R.id.metricUnit, "field 'metricUnit'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.goalText = Utils.findRequiredViewAsType(source, R.id.goal_text, "field 'goalText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", LinearLayout.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ViewGroup.class);
    // placeholder is the setup card, looked up by dat_setup_card rather than the
    // my_progress_placeholder ID the other cards use, and it is typed as a plain ViewGroup.
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.dat_setup_card, "field 'placeholder'", ViewGroup.class);
    target.mMotionTag = Utils.findRequiredViewAsType(source, R.id.motion_tag, "field 'mMotionTag'", TextView.class);
    // mDatSetupText comes from the generic text ID, so the activity card layout must hold a view
    // with that ID below source, or construction throws with this field label.
    target.mDatSetupText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mDatSetupText'", TextView.class);
  }

  @Override
  public void unbind() {
    MyProgressFragment.ProgressAdapter.DatViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any further unbind call fail the null check above.
    this.target = null;

    target.dateRange = null;
    target.metricNumber = null;
    target.metricUnit = null;
    target.progressBar = null;
    target.goalText = null;
    target.listView = null;
    target.card = null;
    target.placeholder = null;
    target.mMotionTag = null;
    target.mDatSetupText = null;
  }
}
