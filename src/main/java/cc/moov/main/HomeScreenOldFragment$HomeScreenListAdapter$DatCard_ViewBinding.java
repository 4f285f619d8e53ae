/*
 * Fills the five view fields of a DatCard holder by looking each one up by id under the card's
 * root view, and empties those fields again on unbind. The constructor runs the lookups once, and
 * each lookup checks the view's type. unbind can run only once: the first call clears the stored
 * holder, and a second call throws IllegalStateException.
 */
package cc.moov.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.activitytracking.ActivityAchievementProgressGraph;
import cc.moov.one.R;

public class HomeScreenOldFragment$HomeScreenListAdapter$DatCard_ViewBinding implements Unbinder {
  private HomeScreenOldFragment.HomeScreenListAdapter.DatCard target;

  public HomeScreenOldFragment$HomeScreenListAdapter$DatCard_ViewBinding(HomeScreenOldFragment.HomeScreenListAdapter.DatCard target, View source) {
    this.target = target;

    target.datMetricNumber = Utils.findRequiredViewAsType(source, R.id.home_screen_dat_metric_number, "field 'datMetricNumber'", TextView.class);
    target.achievementProgress = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'achievementProgress'", ActivityAchievementProgressGraph.class);
    target.datSyncText = Utils.findRequiredViewAsType(source, R.id.home_screen_dat_sync_text, "field 'datSyncText'", TextView.class);
    target.datBlock = Utils.findRequiredViewAsType(source, R.id.dat_block, "field 'datBlock'", ViewGroup.class);
    target.datSetupCard = Utils.findRequiredViewAsType(source, R.id.dat_setup_card, "field 'datSetupCard'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    HomeScreenOldFragment.HomeScreenListAdapter.DatCard target = this.target;
    // The holder reference is cleared before its fields are nulled, so a repeated unbind fails at
    // this check and never touches the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datMetricNumber = null;
    target.achievementProgress = null;
    target.datSyncText = null;
    target.datBlock = null;
    target.datSetupCard = null;
  }
}
