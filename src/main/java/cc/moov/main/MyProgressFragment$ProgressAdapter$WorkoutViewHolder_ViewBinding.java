/*
 * Binds the eleven views of one workout progress card and nulls them on unbind. ButterKnife.bind
 * in the WorkoutViewHolder constructor runs it for each inflated workout card. Each card in the
 * list therefore gets its own instance and its own target.
 */
package cc.moov.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MyProgressFragment$ProgressAdapter$WorkoutViewHolder_ViewBinding implements Unbinder {
  private MyProgressFragment.ProgressAdapter.WorkoutViewHolder target;

  public MyProgressFragment$ProgressAdapter$WorkoutViewHolder_ViewBinding(MyProgressFragment.ProgressAdapter.WorkoutViewHolder target, View source) {
    this.target = target;

    // workoutIcon is a TextView, not an image, because WorkoutInformation draws the workout icon
    // into a TextView.
    target.workoutIcon = Utils.findRequiredViewAsType(source, R.id.workout_icon, "field 'workoutIcon'", TextView.class);
    target.workoutName = Utils.findRequiredViewAsType(source, R.id.workout_name, "field 'workoutName'", TextView.class);
    target.workoutCount = Utils.findRequiredViewAsType(source, R.id.workout_count, "field 'workoutCount'", TextView.class);
    target.metricNumber = Utils.findRequiredViewAsType(source, R.id.metric_number, "field 'metricNumber'", TextView.class);
    target.metricUnit = Utils.findRequiredViewAsType(source, R.id.metricUnit, "field 'metricUnit'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.goalText = Utils.findRequiredViewAsType(source, R.id.goal_text, "field 'goalText'", TextView.class);
    // Here headBlock must be a LinearLayout, while the achievement card binds the same ID as a
    // FrameLayout; each cast is checked against its own layout, and a mismatch throws with the
    // field label.
    target.headBlock = Utils.findRequiredViewAsType(source, R.id.head_block, "field 'headBlock'", LinearLayout.class);
    target.headBlockBackground = Utils.findRequiredView(source, R.id.head_block_background, "field 'headBlockBackground'");
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ViewGroup.class);
    // The placeholder shares its ID with the achievement card's, but each lookup only searches
    // below its own source view.
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.my_progress_placeholder, "field 'placeholder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyProgressFragment.ProgressAdapter.WorkoutViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means a repeated unbind throws instead of running
    // twice.
    this.target = null;

    target.workoutIcon = null;
    target.workoutName = null;
    target.workoutCount = null;
    target.metricNumber = null;
    target.metricUnit = null;
    target.progressBar = null;
    target.goalText = null;
    target.headBlock = null;
    target.headBlockBackground = null;
    target.card = null;
    target.placeholder = null;
  }
}
