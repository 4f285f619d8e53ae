/*
 * Wires FreeRunLiveScreenActivity's views to its fields by id and hooks the end button to
 * endButtonClicked. unbind undoes both, running after the base class has bound its own fields and
 * before super.unbind releases them.
 */
package cc.moov.running;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.running.ui.livescreen.SlideToEndView;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class FreeRunLiveScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FreeRunLiveScreenActivity target;

  private View view2131231080;

  @UiThread
  public FreeRunLiveScreenActivity_ViewBinding(FreeRunLiveScreenActivity target) {
    // Searches the window's decor view, so the content view must already be set; onCreate calls
    // ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeRunLiveScreenActivity_ViewBinding(final FreeRunLiveScreenActivity target, View source) {
    // The base class binds its own fields first, and unbind releases them last through
    // super.unbind.
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mSlideToEndView = Utils.findRequiredViewAsType(source, R.id.slide_to_end, "field 'mSlideToEndView'", SlideToEndView.class);
    target.mTotalDistanceLabel = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'mTotalDistanceLabel'", TextView.class);
    target.mTotalTimeLabel = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTimeLabel'", TextView.class);
    target.mMainBlock = Utils.findRequiredView(source, R.id.main_block, "field 'mMainBlock'");
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is an ImageView.
    View view = Utils.findRequiredView(source, R.id.end_button, "field 'mEndButton' and method 'endButtonClicked'");
    target.mEndButton = Utils.castView(view, R.id.end_button, "field 'mEndButton'", ImageView.class);
    // Kept so unbind can detach the listener from the same view.
    view2131231080 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, which adds to the
    // animation check inside endButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.endButtonClicked();
      }
    });
    target.mOpenTrainingTitle = Utils.findRequiredViewAsType(source, R.id.open_training_title, "field 'mOpenTrainingTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRunLiveScreenActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSlideToEndView = null;
    target.mTotalDistanceLabel = null;
    target.mTotalTimeLabel = null;
    target.mMainBlock = null;
    target.mEndButton = null;
    target.mOpenTrainingTitle = null;

    // Removing the listener stops taps from reaching endButtonClicked once the bindings are gone.
    view2131231080.setOnClickListener(null);
    view2131231080 = null;

    super.unbind();
  }
}
