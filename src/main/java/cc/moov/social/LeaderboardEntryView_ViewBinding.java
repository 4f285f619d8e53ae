/*
 * Looks up the rank, name, score, progress bar, avatar and last-workout views by id and stores
 * them in the entry view's fields, then nulls them all on unbind. The one-argument constructor
 * searches within the entry view itself.
 */
package cc.moov.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.activitytracking.ProgressBar;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.AvatarView;

public class LeaderboardEntryView_ViewBinding implements Unbinder {
  private LeaderboardEntryView target;

  public LeaderboardEntryView_ViewBinding(LeaderboardEntryView target) {
    // The target is also the search root, so its layout must already be inflated into it.
    this(target, target);
  }

  public LeaderboardEntryView_ViewBinding(LeaderboardEntryView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another class.
    target.mRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'mRank'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mLastWorkout = Utils.findRequiredViewAsType(source, R.id.last_workout, "field 'mLastWorkout'", TextView.class);
    target.mLastWorkoutIcon = Utils.findRequiredViewAsType(source, R.id.last_workout_icon, "field 'mLastWorkoutIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderboardEntryView target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRank = null;
    target.mName = null;
    target.mScore = null;
    target.mProgressBar = null;
    target.mAvatar = null;
    target.mLastWorkout = null;
    target.mLastWorkoutIcon = null;
  }
}
