/*
 * Connects the fragment's mContainer to the LinearLayout with id container in the inflated layout,
 * failing if no such view exists; unbind clears that field, and a second unbind throws
 * IllegalStateException.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class HighlightsPageFragment_ViewBinding implements Unbinder {
  private HighlightsPageFragment target;

  public HighlightsPageFragment_ViewBinding(HighlightsPageFragment target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HighlightsPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the check above.
    this.target = null;

    target.mContainer = null;
  }
}
