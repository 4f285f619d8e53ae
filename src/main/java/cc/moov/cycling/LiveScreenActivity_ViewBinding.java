/*
 * Connects LiveScreenActivity's annotated fields and end-button click to the views of its layout,
 * and clears them again. The one-argument constructor searches the window's decor view. Each
 * lookup requires the view to exist with the expected type, so a layout lacking an id fails at
 * bind time. unbind nulls each field, detaches the click listener and may run only once.
 */
package cc.moov.cycling;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.cycling.ui.livescreen.SlideToEndView;
import cc.moov.cycling.ui.livescreen.TabPageIndicator;
import cc.moov.one.R;

public class LiveScreenActivity_ViewBinding implements Unbinder {
  private LiveScreenActivity target;

  private View viewEndButton;

  public LiveScreenActivity_ViewBinding(LiveScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveScreenActivity_ViewBinding(final LiveScreenActivity target, View source) {
    this.target = target;

    View view;
    // Each found view is cast to the field's type; the description string goes into the error
    // raised when the id is missing or the type differs.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mSlideToEndView = Utils.findRequiredViewAsType(source, R.id.slide_to_end, "field 'mSlideToEndView'", SlideToEndView.class);
    target.mTotalDistanceLabel = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'mTotalDistanceLabel'", TextView.class);
    target.mTotalTimeLabel = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTimeLabel'", TextView.class);
    target.mCurrentSpeedLabel = Utils.findRequiredViewAsType(source, R.id.current_speed, "field 'mCurrentSpeedLabel'", TextView.class);
    target.mMainBlock = Utils.findRequiredView(source, R.id.main_block, "field 'mMainBlock'");
    view = Utils.findRequiredView(source, R.id.end_button, "field 'mEndButton' and method 'endButtonClicked'");
    target.mEndButton = Utils.castView(view, R.id.end_button, "field 'mEndButton'", ImageView.class);
    // Kept so that unbind can remove the listener.
    viewEndButton = view;
    // The debouncing listener drops rapid repeat clicks, so one quick double tap does not call
    // endButtonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endButtonClicked();
      }
    });
    target.mTitleIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mTitleIndicator'", TabPageIndicator.class);
  }

  @Override
  public void unbind() {
    LiveScreenActivity target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSlideToEndView = null;
    target.mTotalDistanceLabel = null;
    target.mTotalTimeLabel = null;
    target.mCurrentSpeedLabel = null;
    target.mMainBlock = null;
    target.mEndButton = null;
    target.mTitleIndicator = null;

    viewEndButton.setOnClickListener(null);
    viewEndButton = null;
  }
}
