/*
 * Binds the slider field on PreWorkoutActivity and routes debounced taps on the start button to
 * startClicked, in addition to what the base binding sets up. unbind clears both of these and then
 * hands over to the base class.
 */
package cc.moov.running;

import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class PreWorkoutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PreWorkoutActivity target;

  private View startButtonView;

  public PreWorkoutActivity_ViewBinding(PreWorkoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreWorkoutActivity_ViewBinding(final PreWorkoutActivity target, View source) {
    // The base binding runs first, so its bindings are in place before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.mSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSlider'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.start_button, "method 'startClicked'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PreWorkoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlider = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;

    // Called last, after this class's fields are cleared and the null check has guarded against a
    // second call.
    super.unbind();
  }
}
