/*
 * Connects SwimmingRecordingActivity to its layout for Butter Knife. It looks up each required
 * view by id and stores it in the matching field of the target, and it routes clicks on the button
 * to endWorkoutClicked through a debouncing listener. unbind reverses each of these steps and can
 * run only once.
 */
package cc.moov.swimming;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.main.programoverview.AngledTriangleView;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.swimming.ui.RecordingProgressBar;

public class SwimmingRecordingActivity_ViewBinding extends BaseActivity_ViewBinding
{
  private SwimmingRecordingActivity target;

  private View button;

  public SwimmingRecordingActivity_ViewBinding(SwimmingRecordingActivity target)
  {
    // Looks up views in the window's decor view, so the layout must already be set; onCreate calls
    // bind only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SwimmingRecordingActivity_ViewBinding(SwimmingRecordingActivity target, View context)
  {
    super(target, context);

    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here; the string
    // names the field in that failure.
    target.mMainLabel = Utils.findRequiredViewAsType(context, R.id.main_label, "field 'mMainLabel'", TextView.class);
    target.mAngledTriangleView = Utils.findRequiredViewAsType(context, R.id.angled_triangle, "field 'mAngledTriangleView'", AngledTriangleView.class);
    target.mCenterMainLabel = Utils.findRequiredViewAsType(context, R.id.center_main_label, "field 'mCenterMainLabel'", TextView.class);
    target.mCenterSecondaryLabel = Utils.findRequiredViewAsType(context, R.id.center_secondary_label, "field 'mCenterSecondaryLabel'", TextView.class);
    target.mElapsedTimeLabel = Utils.findRequiredViewAsType(context, R.id.elapsed_time_label, "field 'mElapsedTimeLabel'", TextView.class);
    target.mRemainingTimeLabel = Utils.findRequiredViewAsType(context, R.id.remaining_time_label, "field 'mRemainingTimeLabel'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(context, R.id.progress_bar, "field 'mProgressBar'", RecordingProgressBar.class);
    View view;
    view = Utils.findRequiredView(context, R.id.button, "method 'endWorkoutClicked'");
    // Keeps the button so unbind can detach its listener.
    button = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap does not open the
    // end popup twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.endWorkoutClicked();
      }
    });
  }

  @Override
  public void unbind()
  {
    SwimmingRecordingActivity target = this.target;
    // Clearing target makes a second unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLabel = null;
    target.mAngledTriangleView = null;
    target.mCenterMainLabel = null;
    target.mCenterSecondaryLabel = null;
    target.mElapsedTimeLabel = null;
    target.mRemainingTimeLabel = null;
    target.mProgressBar = null;

    button.setOnClickListener(null);
    button = null;

    // The base unbind runs last, after this class's views and listener are cleared.
    super.unbind();
  }
}
