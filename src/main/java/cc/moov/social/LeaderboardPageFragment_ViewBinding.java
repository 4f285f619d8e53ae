/*
 * Binds the fragment's eight view fields from a root view by resource id, failing on a missing
 * view or one of the wrong type, and clears them again on unbind.
 */
package cc.moov.social;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

public class LeaderboardPageFragment_ViewBinding implements Unbinder {
  private LeaderboardPageFragment target;

  /**
   * Each lookup throws if the id is absent from source or, for typed fields, the view is not of
   * the given class; the quoted field name is used in that error.
   */
  public LeaderboardPageFragment_ViewBinding(LeaderboardPageFragment target, View source) {
    this.target = target;

    target.mTopContainer = Utils.findRequiredView(source, R.id.top_container, "field 'mTopContainer'");
    target.mNotificationView = Utils.findRequiredViewAsType(source, R.id.leaderboard_notification_view, "field 'mNotificationView'", LeaderboardNotificationView.class);
    target.mAspectRatioFrameLayout = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_frame_layout, "field 'mAspectRatioFrameLayout'", AspectRatioFrameLayout.class);
    target.mWorkoutPhotoViewPager = Utils.findRequiredViewAsType(source, R.id.workout_photo_view_pager, "field 'mWorkoutPhotoViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mTabLayoutContainer = Utils.findRequiredView(source, R.id.tab_layout_container, "field 'mTabLayoutContainer'");
    target.mLeaderboardPager = Utils.findRequiredViewAsType(source, R.id.leaderboard_pager, "field 'mLeaderboardPager'", ViewPager.class);
    target.mSocialPreviewView = Utils.findRequiredView(source, R.id.social_preview_view, "field 'mSocialPreviewView'");
  }

  @Override
  public void unbind() {
    LeaderboardPageFragment target = this.target;
    // A second unbind throws, because the first clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContainer = null;
    target.mNotificationView = null;
    target.mAspectRatioFrameLayout = null;
    target.mWorkoutPhotoViewPager = null;
    target.mTabLayout = null;
    target.mTabLayoutContainer = null;
    target.mLeaderboardPager = null;
    target.mSocialPreviewView = null;
  }
}
