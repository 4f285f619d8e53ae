/*
 * Wires a ListView to its layout: the constructor looks up the required sections container and
 * collapse button by id, stores them in the target's fields and sends debounced taps on the button
 * to target.onClick; unbind clears all of it, once.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ListView_ViewBinding implements Unbinder {
  private ListView target;

  private View collapseButtonView;

  public ListView_ViewBinding(ListView target) {
    this(target, target);
  }

  public ListView_ViewBinding(final ListView target, View source) {
    this.target = target;

    View view;
    target.mSections = Utils.findRequiredViewAsType(source, R.id.sections, "field 'mSections'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.collapse_button, "field 'mCollapseButton' and method 'onClick'");
    target.mCollapseButton = Utils.castView(view, R.id.collapse_button, "field 'mCollapseButton'", TextView.class);
    // Kept so unbind can still detach the click listener after the target's field is cleared.
    collapseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ListView target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSections = null;
    target.mCollapseButton = null;

    collapseButtonView.setOnClickListener(null);
    collapseButtonView = null;
  }
}
