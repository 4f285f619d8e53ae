/*
 * Connects a RecentCard view holder to its card layout. The constructor resolves each required
 * view by id and stores it in the holder, and unbind sets every one of those fields back to null.
 * A missing id or a mismatched view type fails in the constructor. The holder's workout-change
 * handler refreshes only while cardCellImage is non-null, so clearing these fields also stops
 * those refreshes.
 */
package cc.moov.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeScreenFragment$HomeScreenRecyclerViewAdapter$RecentCard_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are set here. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private HomeScreenFragment.HomeScreenRecyclerViewAdapter.RecentCard target;

  public HomeScreenFragment$HomeScreenRecyclerViewAdapter$RecentCard_ViewBinding(HomeScreenFragment.HomeScreenRecyclerViewAdapter.RecentCard target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the id is absent or the view has
    // the wrong type.
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.cardCellTitleText = Utils.findRequiredViewAsType(source, R.id.card_cell_title_text, "field 'cardCellTitleText'", TextView.class);
    target.cardCellLeftText = Utils.findRequiredViewAsType(source, R.id.card_cell_left_text, "field 'cardCellLeftText'", TextView.class);
    target.cardCellRightText = Utils.findRequiredViewAsType(source, R.id.card_cell_right_text, "field 'cardCellRightText'", TextView.class);
    target.cardCellImage = Utils.findRequiredViewAsType(source, R.id.card_cell_image, "field 'cardCellImage'", ImageView.class);
    target.workoutButton = Utils.findRequiredViewAsType(source, R.id.home_screen_recent_workout_button, "field 'workoutButton'", RelativeLayout.class);
    target.cardTitleIcon = Utils.findRequiredViewAsType(source, R.id.card_title_icon, "field 'cardTitleIcon'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    HomeScreenFragment.HomeScreenRecyclerViewAdapter.RecentCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeated unbind throw instead of silently
    // running again.
    this.target = null;

    target.cardTitle = null;
    target.cardCellTitleText = null;
    target.cardCellLeftText = null;
    target.cardCellRightText = null;
    // cardCellImage is the field the holder's WorkoutModelChanged handler checks before
    // refreshing, so nulling it stops those refreshes.
    target.cardCellImage = null;
    target.workoutButton = null;
    target.cardTitleIcon = null;
  }
}
