/*
 * Connects a click on the window's content view to PreWorkoutActivity's onClick, and keeps that
 * view so unbind can detach the listener and drop both references.
 */
package cc.moov.boxing;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class PreWorkoutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PreWorkoutActivity target;

  private View view16908290;

  public PreWorkoutActivity_ViewBinding(PreWorkoutActivity target) {
    // Without an explicit root, the search runs from the decor view of the activity's window,
    // which contains the content view.
    this(target, target.getWindow().getDecorView());
  }

  public PreWorkoutActivity_ViewBinding(final PreWorkoutActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, android.R.id.content, "method 'onClick'");
    view16908290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) {
      // A second call to unbind is rejected instead of being silently ignored.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    view16908290.setOnClickListener(null);
    view16908290 = null;

    super.unbind();
  }
}
