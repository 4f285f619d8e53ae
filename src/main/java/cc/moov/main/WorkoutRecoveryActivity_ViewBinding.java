/*
 * Binds the workout recovery activity's photo, message text and message container to its fields,
 * and sends clicks on view_report to onViewReportClicked. The constructor looks up each id under
 * the source view and fails if one is missing. It also keeps the clickable view so unbind can
 * detach its listener. unbind can run only once, and it clears this class's own bindings before
 * the base class's.
 */
package cc.moov.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class WorkoutRecoveryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WorkoutRecoveryActivity target;

  private View viewReportView;

  public WorkoutRecoveryActivity_ViewBinding(WorkoutRecoveryActivity target) {
    // With no source given, the activity window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public WorkoutRecoveryActivity_ViewBinding(final WorkoutRecoveryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.workoutPhoto = Utils.findRequiredViewAsType(source, R.id.workout_photo, "field 'workoutPhoto'", ImageView.class);
    target.recoveryMessage = Utils.findRequiredViewAsType(source, R.id.recovery_message, "field 'recoveryMessage'", TextView.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.view_report, "method 'onViewReportClicked'");
    viewReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewReportClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutRecoveryActivity target = this.target;
    // A second unbind ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workoutPhoto = null;
    target.recoveryMessage = null;
    target.messageContainer = null;

    viewReportView.setOnClickListener(null);
    viewReportView = null;

    // The base bindings are cleared last, after this class's fields and listener.
    super.unbind();
  }
}
