/*
 * Binds PreWorkoutActivity's start button to startClicked, on top of the base activity bindings
 * that the superclass constructor sets up first.
 */
package cc.moov.cycling;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class PreWorkoutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PreWorkoutActivity target;

  private View viewStartButton;

  public PreWorkoutActivity_ViewBinding(PreWorkoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreWorkoutActivity_ViewBinding(final PreWorkoutActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start_button, "method 'startClicked'");
    viewStartButton = view;
    // Debounced, so a rapid double tap does not call startClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Clears this class's own binding before the base class clears its own; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    viewStartButton.setOnClickListener(null);
    viewStartButton = null;

    super.unbind();
  }
}
