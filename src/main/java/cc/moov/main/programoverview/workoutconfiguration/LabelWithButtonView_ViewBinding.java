/*
 * Binds LabelWithButtonView's title label and button from the source view and routes button clicks
 * to buttonClicked through a debouncing listener. unbind nulls both fields and removes that
 * listener, and throws IllegalStateException if the bindings were already cleared.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LabelWithButtonView_ViewBinding implements Unbinder {
  private LabelWithButtonView target;

  private View view2131230870;

  public LabelWithButtonView_ViewBinding(LabelWithButtonView target) {
    this(target, target);
  }

  public LabelWithButtonView_ViewBinding(final LabelWithButtonView target, View source) {
    this.target = target;

    View view;
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    // The button is both a bound field and the click source, so one lookup feeds both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'buttonClicked'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", TextView.class);
    // Kept so unbind can detach the listener from the same view.
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LabelWithButtonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mButton = null;

    view2131230870.setOnClickListener(null);
    view2131230870 = null;
  }
}
