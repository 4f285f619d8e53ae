/*
 * Wires a LiveScreenActivity to its layout: the constructor looks up each required view by id,
 * casts it to the field's type and stores it on the activity. It also attaches debounced click
 * listeners that forward taps on the end button and the coach-settings button to the activity's
 * handler methods. Those two clicked views are kept in fields so that unbind can detach their
 * listeners. unbind nulls every view field on the activity and may be called only once; a second
 * call throws.
 */
package cc.moov.running;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.running.ui.livescreen.SlideToEndView;
import cc.moov.running.ui.livescreen.WorkoutStateDotsView;

public class LiveScreenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private LiveScreenActivity target;

  private View topViews;

  private View coachSettingsButtonView;

  public LiveScreenActivity_ViewBinding(LiveScreenActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public LiveScreenActivity_ViewBinding(final LiveScreenActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mSlideToEndView = Utils.findRequiredViewAsType(source, R.id.slide_to_end, "field 'mSlideToEndView'", SlideToEndView.class);
    target.mCurrentLevelLabel = Utils.findRequiredViewAsType(source, R.id.current_level, "field 'mCurrentLevelLabel'", TextView.class);
    target.mCurrentIntervalLabel = Utils.findRequiredViewAsType(source, R.id.current_interval, "field 'mCurrentIntervalLabel'", TextView.class);
    target.mTotalDistanceLabel = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'mTotalDistanceLabel'", TextView.class);
    target.mTotalTimeLabel = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTimeLabel'", TextView.class);
    target.mWorkoutStateDotsView = Utils.findRequiredViewAsType(source, R.id.workout_state_dots_view, "field 'mWorkoutStateDotsView'", WorkoutStateDotsView.class);
    target.mMainBlock = Utils.findRequiredView(source, R.id.main_block, "field 'mMainBlock'");
    // The end button view is looked up once and serves two roles: it is cast into the mEndButton
    // field and it is the click target for endButtonClicked.
    view = Utils.findRequiredView(source, R.id.end_button, "field 'mEndButton' and method 'endButtonClicked'");
    target.mEndButton = Utils.castView(view, R.id.end_button, "field 'mEndButton'", ImageView.class);
    // Kept under this name so unbind can remove the end button's listener.
    topViews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_coach_settings, "method 'coachSettingsButtonClicked'");
    coachSettingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coachSettingsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LiveScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so that any later unbind call reaches the exception above.
    this.target = null;

    target.mViewPager = null;
    target.mSlideToEndView = null;
    target.mCurrentLevelLabel = null;
    target.mCurrentIntervalLabel = null;
    target.mTotalDistanceLabel = null;
    target.mTotalTimeLabel = null;
    target.mWorkoutStateDotsView = null;
    target.mMainBlock = null;
    target.mEndButton = null;

    topViews.setOnClickListener(null);
    topViews = null;
    coachSettingsButtonView.setOnClickListener(null);
    coachSettingsButtonView = null;
  }
}
