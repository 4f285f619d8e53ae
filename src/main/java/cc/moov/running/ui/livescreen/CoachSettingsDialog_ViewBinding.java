/*
 * Connects a CoachSettingsDialog to its views: it finds the switch, title and save button in the
 * window's decor view, assigns the first two to the dialog's fields and routes save-button clicks
 * to saveButtonPressed. unbind reverses all of this and may run only once.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.MoovSwitch;

public class CoachSettingsDialog_ViewBinding implements Unbinder {
  private CoachSettingsDialog target;

  private View view2131230881;

  public CoachSettingsDialog_ViewBinding(CoachSettingsDialog target) {
    // Uses the window's decor view as the search root, so the dialog's content view must already
    // be set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CoachSettingsDialog_ViewBinding(final CoachSettingsDialog target, View source) {
    this.target = target;

    View view;
    target.mReducedCoachingSwitch = Utils.findRequiredViewAsType(source, R.id.reduced_coaching_switch, "field 'mReducedCoachingSwitch'", MoovSwitch.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_save, "method 'saveButtonPressed'");
    view2131230881 = view;
    // Debouncing ignores a click that follows another before the main thread has moved on, so
    // quick repeat taps do not call saveButtonPressed again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    CoachSettingsDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReducedCoachingSwitch = null;
    target.mTitleLabel = null;

    view2131230881.setOnClickListener(null);
    view2131230881 = null;
  }
}
