/*
 * Binds ActivitySleepDetailsBlockView's eight child views by id and routes taps on its button to
 * buttonClicked. Unlike the activity bindings it has no base class, so unbind only clears this
 * view's fields and the button listener, and it throws if called twice.
 */
package cc.moov.activitytracking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ActivitySleepDetailsBlockView_ViewBinding implements Unbinder {
  private ActivitySleepDetailsBlockView target;

  private View buttonView;

  public ActivitySleepDetailsBlockView_ViewBinding(ActivitySleepDetailsBlockView target) {
    // The view is its own source, so ids are searched among its own descendants.
    this(target, target);
  }

  public ActivitySleepDetailsBlockView_ViewBinding(final ActivitySleepDetailsBlockView target,
      View source) {
    this.target = target;

    View view;
    target.mSleepId = Utils.findRequiredViewAsType(source, R.id.sleep_id, "field 'mSleepId'", TextView.class);
    target.mAsleepTime = Utils.findRequiredViewAsType(source, R.id.asleep_time, "field 'mAsleepTime'", TextView.class);
    // The button needs both a field and a click handler, so its view is looked up once, cast
    // separately, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'buttonClicked'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", ImageButton.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicked();
      }
    });
    target.mLightSleepPercentage = Utils.findRequiredViewAsType(source, R.id.light_sleep_percentage, "field 'mLightSleepPercentage'", TextView.class);
    target.mLightSleepTime = Utils.findRequiredViewAsType(source, R.id.light_sleep_time, "field 'mLightSleepTime'", TextView.class);
    target.mDeepSleepPercentage = Utils.findRequiredViewAsType(source, R.id.deep_sleep_percentage, "field 'mDeepSleepPercentage'", TextView.class);
    target.mDeepSleepTime = Utils.findRequiredViewAsType(source, R.id.deep_sleep_time, "field 'mDeepSleepTime'", TextView.class);
    // findRequiredViewAsType throws if the id is missing or the view is of another type, here
    // anything other than ActivitySleepPieChart.
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", ActivitySleepPieChart.class);
  }

  @Override
  public void unbind() {
    ActivitySleepDetailsBlockView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSleepId = null;
    target.mAsleepTime = null;
    target.mButton = null;
    target.mLightSleepPercentage = null;
    target.mLightSleepTime = null;
    target.mDeepSleepPercentage = null;
    target.mDeepSleepTime = null;
    target.mPieChart = null;

    // Detaching the listener drops the reference to the block view that it captured.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
