/*
 * Connects a DatCard view holder to its card layout. The constructor looks up the card's views by
 * id, assigns them to the holder, and sends taps on the close button to the holder's
 * closeButtonTapped. The close button view is also kept in its own field. This lets unbind remove
 * the click listener after it has nulled the holder's fields. A second unbind throws, because the
 * first call clears the target reference.
 */
package cc.moov.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.activitytracking.ActivityAchievementProgressGraph;
import cc.moov.one.R;

public class HomeScreenFragment$HomeScreenRecyclerViewAdapter$DatCard_ViewBinding implements Unbinder {
  private HomeScreenFragment.HomeScreenRecyclerViewAdapter.DatCard target;

  /**
   * Kept apart from target.mCloseButton, which unbind sets to null, so the listener can still be
   * removed at the end of unbind.
   */
  private View closeButtonView;

  public HomeScreenFragment$HomeScreenRecyclerViewAdapter$DatCard_ViewBinding(final HomeScreenFragment.HomeScreenRecyclerViewAdapter.DatCard target, View source) {
    this.target = target;

    target.datMetricNumber = Utils.findRequiredViewAsType(source, R.id.home_screen_dat_metric_number, "field 'datMetricNumber'", TextView.class);
    target.achievementProgress = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'achievementProgress'", ActivityAchievementProgressGraph.class);
    target.datSyncText = Utils.findRequiredViewAsType(source, R.id.home_screen_dat_sync_text, "field 'datSyncText'", TextView.class);
    // The close button is looked up once as a plain View for the listener, then cast to TextView
    // for the holder's field.
    View view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'closeButtonTapped'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", TextView.class);
    closeButtonView = view;
    // The debouncing listener filters rapid repeated taps, so one quick double tap does not run
    // closeButtonTapped twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonTapped();
      }
    });
    target.datBlock = Utils.findRequiredViewAsType(source, R.id.dat_block, "field 'datBlock'", ViewGroup.class);
    target.datSetupCard = Utils.findRequiredViewAsType(source, R.id.dat_setup_card, "field 'datSetupCard'", ViewGroup.class);
    target.mMotionTag = Utils.findRequiredViewAsType(source, R.id.motion_tag, "field 'mMotionTag'", TextView.class);
    target.mDatSetupText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mDatSetupText'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeScreenFragment.HomeScreenRecyclerViewAdapter.DatCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a second unbind throw IllegalStateException.
    this.target = null;

    target.datMetricNumber = null;
    target.achievementProgress = null;
    target.datSyncText = null;
    target.mCloseButton = null;
    target.datBlock = null;
    target.datSetupCard = null;
    target.mMotionTag = null;
    target.mDatSetupText = null;

    // Removing the listener stops a later tap from calling closeButtonTapped on a holder whose
    // views are already null.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
