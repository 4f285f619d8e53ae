/*
 * Looks up the program overview screen's views by resource id, stores them in the activity's
 * fields, and connects three buttons to activity methods: start, with a long-press variant,
 * download, and cancel download. The superclass binds its own views first, then this class does
 * the rest. The three button views are also kept in fields so that unbind can detach their
 * listeners. unbind clears every field in the activity and then hands off to the superclass, and
 * it may run only once per binding.
 */
package cc.moov.main.programoverview;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

import org.apmem.tools.layouts.FlowLayout;

public class ProgramOverviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound; it is set to null in unbind, and that null is how a second unbind is
   * detected.
   */
  private ProgramOverviewActivity target;

  /**
   * The main button's view, kept so unbind can remove its click and long-click listeners.
   */
  private View view2131231316;

  /**
   * The download button's view, kept so its click listener can be removed in unbind.
   */
  private View view2131231049;

  /**
   * The cancel-download button's view, kept so its click listener can be removed in unbind.
   */
  private View view2131230900;

  public ProgramOverviewActivity_ViewBinding(ProgramOverviewActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set before
    // binding, or the required lookups below will not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  public ProgramOverviewActivity_ViewBinding(final ProgramOverviewActivity target, View source) {
    // The superclass binds its own fields against the same root before this class binds the
    // screen-specific ones.
    super(target, source);

    this.target = target;

    // Reused in turn for each of the three buttons that need both a field and a listener.
    View view;
    // A required lookup fails straight away if the id is absent or the view has another class; the
    // quoted text names the field in that error.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mStatusBarBackground = Utils.findRequiredView(source, R.id.status_bar_background, "field 'mStatusBarBackground'");
    target.mToolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'mToolbarContainer'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarBackground = Utils.findRequiredViewAsType(source, R.id.toolbar_background, "field 'mToolbarBackground'", Toolbar.class);
    target.mToolbarDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mToolbarDivider'");
    target.mWorkoutImageContainer = Utils.findRequiredViewAsType(source, R.id.workout_image_container, "field 'mWorkoutImageContainer'", AspectRatioFrameLayout.class);
    target.mWorkoutImageView = Utils.findRequiredViewAsType(source, R.id.workout_image, "field 'mWorkoutImageView'", ImageView.class);
    target.mImageGradientOverlay = Utils.findRequiredViewAsType(source, R.id.image_gradient_overlay, "field 'mImageGradientOverlay'", AspectRatioFrameLayout.class);
    target.mImageOverlay = Utils.findRequiredView(source, R.id.image_overlay, "field 'mImageOverlay'");
    target.mWorkoutIcon = Utils.findRequiredViewAsType(source, R.id.workout_icon, "field 'mWorkoutIcon'", TextView.class);
    target.mWorkoutIconPlaceholder = Utils.findRequiredViewAsType(source, R.id.workout_icon_placeholder, "field 'mWorkoutIconPlaceholder'", TextView.class);
    // AngledTriangleView, SegmentedControl and ProgramOverviewPagerView come from this same
    // package.
    target.mAngledTriangleView = Utils.findRequiredViewAsType(source, R.id.angled_triangle, "field 'mAngledTriangleView'", AngledTriangleView.class);
    target.mAngledTriangleViewContainer = Utils.findRequiredViewAsType(source, R.id.angled_triangle_container, "field 'mAngledTriangleViewContainer'", AspectRatioFrameLayout.class);
    target.mTagline = Utils.findRequiredViewAsType(source, R.id.tagline_label, "field 'mTagline'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitle'", TextView.class);
    target.mConfigurationContainer = Utils.findRequiredViewAsType(source, R.id.configuration_container, "field 'mConfigurationContainer'", LinearLayout.class);
    target.mSegmentedControl = Utils.findRequiredViewAsType(source, R.id.segmented_control, "field 'mSegmentedControl'", SegmentedControl.class);
    target.mFixedSegmentedControl = Utils.findRequiredViewAsType(source, R.id.fixed_segmented_control, "field 'mFixedSegmentedControl'", SegmentedControl.class);
    target.mFixedSegmentedControlDivider = Utils.findRequiredView(source, R.id.fixed_segmented_control_divider, "field 'mFixedSegmentedControlDivider'");
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ProgramOverviewPagerView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescription'", TextView.class);
    target.mTagListView = Utils.findRequiredViewAsType(source, R.id.tag_list_view, "field 'mTagListView'", FlowLayout.class);
    target.mWearMoovPosition = Utils.findRequiredViewAsType(source, R.id.wear_moov_position_label, "field 'mWearMoovPosition'", TextView.class);
    target.mDetailsContainer = Utils.findRequiredViewAsType(source, R.id.details_container, "field 'mDetailsContainer'", LinearLayout.class);
    // Looked up once and cast separately, so the field, both listeners and the stored reference
    // all use the same View instance.
    view = Utils.findRequiredView(source, R.id.main_button, "field 'mMainButton', method 'startWorkoutTapped', and method 'onLongClickMainButton'");
    target.mMainButton = Utils.castView(view, R.id.main_button, "field 'mMainButton'", Button.class);
    view2131231316 = view;
    // The debouncing listener collapses rapid repeated clicks, so a double tap calls
    // startWorkoutTapped once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startWorkoutTapped();
      }
    });
    // When the activity returns true the long press is consumed, and Android then does not also
    // deliver a click for that press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickMainButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'downloadWorkoutAssetsTapped'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", Button.class);
    view2131231049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadWorkoutAssetsTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_download_button, "field 'mCancelDownloadButton' and method 'cancelDownloadTapped'");
    target.mCancelDownloadButton = Utils.castView(view, R.id.cancel_download_button, "field 'mCancelDownloadButton'", Button.class);
    view2131230900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelDownloadTapped();
      }
    });
    target.mPopupContainer = Utils.findRequiredView(source, R.id.popup_container, "field 'mPopupContainer'");
    target.mPopupContent = Utils.findRequiredViewAsType(source, R.id.popup_content, "field 'mPopupContent'", TextView.class);
    target.mPopupButton = Utils.findRequiredViewAsType(source, R.id.popup_button, "field 'mPopupButton'", TextView.class);
    target.mDownloadStatusContainer = Utils.findRequiredView(source, R.id.download_status_container, "field 'mDownloadStatusContainer'");
    target.mDownloadStatus = Utils.findRequiredViewAsType(source, R.id.download_status, "field 'mDownloadStatus'", TextView.class);
    target.mGraphContainer = Utils.findRequiredViewAsType(source, R.id.graph_container, "field 'mGraphContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProgramOverviewActivity target = this.target;
    // Fails on a second unbind instead of writing null fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity holds no views after unbinding.
    target.mScrollView = null;
    target.mStatusBarBackground = null;
    target.mToolbarContainer = null;
    target.mToolbar = null;
    target.mToolbarBackground = null;
    target.mToolbarDivider = null;
    target.mWorkoutImageContainer = null;
    target.mWorkoutImageView = null;
    target.mImageGradientOverlay = null;
    target.mImageOverlay = null;
    target.mWorkoutIcon = null;
    target.mWorkoutIconPlaceholder = null;
    target.mAngledTriangleView = null;
    target.mAngledTriangleViewContainer = null;
    target.mTagline = null;
    target.mTitle = null;
    target.mConfigurationContainer = null;
    target.mSegmentedControl = null;
    target.mFixedSegmentedControl = null;
    target.mFixedSegmentedControlDivider = null;
    target.mPager = null;
    target.mDescription = null;
    target.mTagListView = null;
    target.mWearMoovPosition = null;
    target.mDetailsContainer = null;
    target.mMainButton = null;
    target.mDownloadButton = null;
    target.mCancelDownloadButton = null;
    target.mPopupContainer = null;
    target.mPopupContent = null;
    target.mPopupButton = null;
    target.mDownloadStatusContainer = null;
    target.mDownloadStatus = null;
    target.mGraphContainer = null;

    // The listeners capture the final target, so they are removed here so the button views no
    // longer reference the activity.
    view2131231316.setOnClickListener(null);
    view2131231316.setOnLongClickListener(null);
    view2131231316 = null;
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131230900.setOnClickListener(null);
    view2131230900 = null;

    // The superclass is unbound last, after this class has released its own fields.
    super.unbind();
  }
}
