/*
 * Binds the activity's layout views to its fields and connects its buttons to its click methods.
 * The constructor looks each view up by id in the source view, stores it, and attaches debouncing
 * click listeners to the start, help and quit buttons. unbind undoes all of this, nulling fields
 * and removing listeners. It throws if called after the bindings are already cleared.
 */
package cc.moov.sharedlib.firmware;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class FirmwareUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private FirmwareUpdateActivity target;

  /**
   * Holds the quit button so unbind can remove its listener.
   */
  private View view2131231458;

  /**
   * Holds the help button so unbind can remove its listener.
   */
  private View view2131231158;

  /**
   * Holds the start button so unbind can remove its listener.
   */
  private View view2131231599;

  public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup requires the view to exist and have the given type. The description string is
    // used in the error thrown when it does not.
    target.mTxtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'mTxtStatus'", TextView.class);
    target.mImgIllus = Utils.findRequiredViewAsType(source, R.id.img_illus, "field 'mImgIllus'", ImageView.class);
    target.mImgIllusHr = Utils.findRequiredViewAsType(source, R.id.img_illus_hr, "field 'mImgIllusHr'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTxtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'mTxtProgress'", TextView.class);
    // The start button is both stored in a field and wired to startButtonClicked, so one view
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.start_button, "field 'mStartButton' and method 'startButtonClicked'");
    target.mStartButton = Utils.castView(view, R.id.start_button, "field 'mStartButton'", Button.class);
    view2131231599 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_button, "method 'helpButtonClicked'");
    view2131231158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quit_button, "method 'quitButtonClicked'");
    view2131231458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quitButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareUpdateActivity target = this.target;
    // A second unbind throws here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtStatus = null;
    target.mImgIllus = null;
    target.mImgIllusHr = null;
    target.mProgressBar = null;
    target.mTxtProgress = null;
    target.mStartButton = null;

    // Removing listeners drops their references to the activity held through target.
    view2131231599.setOnClickListener(null);
    view2131231599 = null;
    view2131231158.setOnClickListener(null);
    view2131231158 = null;
    view2131231458.setOnClickListener(null);
    view2131231458 = null;

    super.unbind();
  }
}
