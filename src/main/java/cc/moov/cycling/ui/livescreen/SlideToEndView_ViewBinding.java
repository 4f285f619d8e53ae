/*
 * Fills SlideToEndView's circle field from its inflated children, and clears it in unbind.
 */
package cc.moov.cycling.ui.livescreen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class SlideToEndView_ViewBinding implements Unbinder {
  private SlideToEndView target;

  /**
   * Uses the view as both target and search root, because the circle was inflated into the view
   * itself.
   */
  public SlideToEndView_ViewBinding(SlideToEndView target) {
    this(target, target);
  }

  public SlideToEndView_ViewBinding(SlideToEndView target, View source) {
    this.target = target;

    target.mCircle = Utils.findRequiredView(source, R.id.slide_to_end_circle, "field 'mCircle'");
  }

  @Override
  public void unbind() {
    SlideToEndView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircle = null;
  }
}
