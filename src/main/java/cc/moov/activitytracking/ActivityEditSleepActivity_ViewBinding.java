/*
 * Connects ActivityEditSleepActivity to its layout. The constructor looks up six views by id,
 * stores them in the activity's fields, and routes clicks on the four date and time fields and on
 * the save button to the matching handlers. unbind reverses this once, clearing the fields and
 * click listeners before the base binding does its own teardown.
 */
package cc.moov.activitytracking;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class ActivityEditSleepActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ActivityEditSleepActivity target;

  private View startDateView;
  private View startTimeView;
  private View endDateView;
  private View endTimeView;
  private View saveButtonView;

  public ActivityEditSleepActivity_ViewBinding(ActivityEditSleepActivity target) {
    // When only the activity is given, views are looked up under the window's decor view, which
    // contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityEditSleepActivity_ViewBinding(final ActivityEditSleepActivity target,
      View source) {
    // The base binding is set up first and, in unbind, torn down last, so its setup encloses this
    // class's work.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an error naming this description if the id is missing, so a
    // layout without the field stops the screen at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.start_date, "field 'mStartDateTextView' and method 'startDateTapped'");
    target.mStartDateTextView = Utils.castView(view, R.id.start_date, "field 'mStartDateTextView'", TextView.class);
    // The view is kept so unbind can detach its listener after the field itself has been cleared.
    startDateView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so one quick double tap opens one picker, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDateTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time, "field 'mStartTimeTextView' and method 'startTimeTapped'");
    target.mStartTimeTextView = Utils.castView(view, R.id.start_time, "field 'mStartTimeTextView'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date, "field 'mEndDateTextView' and method 'endDateTapped'");
    target.mEndDateTextView = Utils.castView(view, R.id.end_date, "field 'mEndDateTextView'", TextView.class);
    endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endDateTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time, "field 'mEndTimeTextView' and method 'endTimeTapped'");
    target.mEndTimeTextView = Utils.castView(view, R.id.end_time, "field 'mEndTimeTextView'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endTimeTapped();
      }
    });
    // The error label has no click handler, so it is bound directly by type and needs no stored
    // view.
    target.mError = Utils.findRequiredViewAsType(source, R.id.error, "field 'mError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'saveButtonTapped'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveButtonTapped();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityEditSleepActivity target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartDateTextView = null;
    target.mStartTimeTextView = null;
    target.mEndDateTextView = null;
    target.mEndTimeTextView = null;
    target.mError = null;
    target.mSaveButton = null;

    // Each anonymous listener captures the activity, so removing the listeners drops those
    // references.
    startDateView.setOnClickListener(null);
    startDateView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    super.unbind();
  }
}
