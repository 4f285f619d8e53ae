/*
 * Wires the shared live-screen activity's layout: labels, pagers, page indicators, progress bar,
 * lock controls and volume overlay are looked up by id and stored in the activity's fields. Six
 * views also get click listeners that forward to the activity's tap handlers. Every id must exist
 * under the root view, or the lookup throws and binding stops partway through. References to the
 * clickable views are kept here only so unbind can remove their listeners. unbind nulls the
 * activity fields, clears the listeners, then delegates to BaseActivity_ViewBinding, and it throws
 * if called twice.
 */
package cc.moov.main.livescreen;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.main.programoverview.AngledTriangleView;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

public class CommonLiveScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CommonLiveScreenActivity target;

  /**
   * Only the six clickable views are held here; every other bound view is reachable only through
   * the activity's fields.
   */
  private View topRightLabelView;
  private View pauseButtonView;
  private View lockButtonView;
  private View playButtonView;
  private View finishButtonView;
  private View volumeContinueButtonView;

  public CommonLiveScreenActivity_ViewBinding(CommonLiveScreenActivity target) {
    // With no source given, the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public CommonLiveScreenActivity_ViewBinding(final CommonLiveScreenActivity target, View source) {
    // The base class binds its own views first, from the same source.
    super(target, source);

    this.target = target;

    View view;
    target.mTopLeftLabel = Utils.findRequiredViewAsType(source, R.id.top_left_label, "field 'mTopLeftLabel'", TextView.class);
    // The top-right label is both a field and a click target, so it is found once as a plain View
    // and then cast; the description string names both uses when reporting a missing id.
    view = Utils.findRequiredView(source, R.id.top_right_label, "field 'mTopRightLabel' and method 'topRightLabelTapped'");
    // castView reports a type mismatch if the view at top_right_label is not a TextView, instead
    // of failing later at use.
    target.mTopRightLabel = Utils.castView(view, R.id.top_right_label, "field 'mTopRightLabel'", TextView.class);
    topRightLabelView = view;
    // The debouncing listener drops a click that arrives before it has re-enabled itself, so a
    // fast double tap calls topRightLabelTapped once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topRightLabelTapped();
      }
    });
    target.mTopSectionContainer = Utils.findRequiredViewAsType(source, R.id.top_section_container, "field 'mTopSectionContainer'", AspectRatioFrameLayout.class);
    target.mTopSectionPager = Utils.findRequiredViewAsType(source, R.id.top_section_pager, "field 'mTopSectionPager'", ViewPager.class);
    target.mTopPageIndicator = Utils.findRequiredViewAsType(source, R.id.top_page_indicator, "field 'mTopPageIndicator'", PageIndicator.class);
    target.mAngledTriangleContainer = Utils.findRequiredViewAsType(source, R.id.angled_triangle_container, "field 'mAngledTriangleContainer'", AspectRatioFrameLayout.class);
    target.mAngledTriangleView = Utils.findRequiredViewAsType(source, R.id.angled_triangle, "field 'mAngledTriangleView'", AngledTriangleView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", LiveScreenProgressBar.class);
    target.mBottomLeftLabel = Utils.findRequiredViewAsType(source, R.id.bottom_left_label, "field 'mBottomLeftLabel'", TextView.class);
    target.mBottomRightLabel = Utils.findRequiredViewAsType(source, R.id.bottom_right_label, "field 'mBottomRightLabel'", TextView.class);
    target.mBottomCenterLabel = Utils.findRequiredViewAsType(source, R.id.bottom_center_label, "field 'mBottomCenterLabel'", TextView.class);
    target.mBottomPageIndicator = Utils.findRequiredViewAsType(source, R.id.bottom_page_indicator, "field 'mBottomPageIndicator'", PageIndicator.class);
    // Button containers are stored as plain View with no type check and get no listener; only the
    // buttons inside them are clickable.
    target.mPauseButtonContainer = Utils.findRequiredView(source, R.id.pause_button_container, "field 'mPauseButtonContainer'");
    // Pause, lock, play and finish buttons follow the same find, cast, keep and listen pattern as
    // the top-right label.
    view = Utils.findRequiredView(source, R.id.pause_button, "field 'mPauseButton' and method 'pauseButtonTapped'");
    target.mPauseButton = Utils.castView(view, R.id.pause_button, "field 'mPauseButton'", TextView.class);
    pauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_button, "field 'mLockButton' and method 'lockButtonTapped'");
    target.mLockButton = Utils.castView(view, R.id.lock_button, "field 'mLockButton'", TextView.class);
    lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lockButtonTapped();
      }
    });
    target.mPlayButtonContainer = Utils.findRequiredView(source, R.id.play_button_container, "field 'mPlayButtonContainer'");
    view = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'playButtonTapped'");
    target.mPlayButton = Utils.castView(view, R.id.play_button, "field 'mPlayButton'", TextView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'mFinishButton' and method 'finishButtonTapped'");
    target.mFinishButton = Utils.castView(view, R.id.finish_button, "field 'mFinishButton'", TextView.class);
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishButtonTapped();
      }
    });
    // The swipe-to-unlock view, touch blocker and volume overlay are bound as fields only; any
    // interaction with them is handled elsewhere.
    target.mSwipeToUnlock = Utils.findRequiredViewAsType(source, R.id.swipe_to_unlock, "field 'mSwipeToUnlock'", SwipeToUnlockView.class);
    target.mTouchEventBlocker = Utils.findRequiredView(source, R.id.touch_event_blocker, "field 'mTouchEventBlocker'");
    target.mVolumeOverlay = Utils.findRequiredView(source, R.id.volume_overlay, "field 'mVolumeOverlay'");
    target.mVolumeIconLabel = Utils.findRequiredViewAsType(source, R.id.volume_icon_label, "field 'mVolumeIconLabel'", TextView.class);
    target.mVolumeSlider = Utils.findRequiredViewAsType(source, R.id.volume_slider, "field 'mVolumeSlider'", SeekBar.class);
    // volume_continue_button has no activity field, so volumeContinueButtonView is the only
    // reference to it and the only way unbind can reach its listener.
    view = Utils.findRequiredView(source, R.id.volume_continue_button, "method 'volumeContinueButtonTapped'");
    volumeContinueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.volumeContinueButtonTapped();
      }
    });
  }

  @Override
  public void unbind() {
    CommonLiveScreenActivity target = this.target;
    // Because target is cleared just below, a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity holds no references to views from the bound layout.
    target.mTopLeftLabel = null;
    target.mTopRightLabel = null;
    target.mTopSectionContainer = null;
    target.mTopSectionPager = null;
    target.mTopPageIndicator = null;
    target.mAngledTriangleContainer = null;
    target.mAngledTriangleView = null;
    target.mViewPager = null;
    target.mProgressBar = null;
    target.mBottomLeftLabel = null;
    target.mBottomRightLabel = null;
    target.mBottomCenterLabel = null;
    target.mBottomPageIndicator = null;
    target.mPauseButtonContainer = null;
    target.mPauseButton = null;
    target.mLockButton = null;
    target.mPlayButtonContainer = null;
    target.mPlayButton = null;
    target.mFinishButton = null;
    target.mSwipeToUnlock = null;
    target.mTouchEventBlocker = null;
    target.mVolumeOverlay = null;
    target.mVolumeIconLabel = null;
    target.mVolumeSlider = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity reachable.
    topRightLabelView.setOnClickListener(null);
    topRightLabelView = null;
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    volumeContinueButtonView.setOnClickListener(null);
    volumeContinueButtonView = null;

    // The base class's bindings are cleared after this class's own.
    super.unbind();
  }
}
