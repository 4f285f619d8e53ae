/*
 * Binds SetsPageFragment's container field to its view in the inflated layout, throwing if the id
 * is missing or the view has another type. unbind clears the field, and a second unbind throws.
 */
package cc.moov.bodyweight.ui.report;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class SetsPageFragment_ViewBinding implements Unbinder {
  private SetsPageFragment target;

  public SetsPageFragment_ViewBinding(SetsPageFragment target, View source) {
    this.target = target;

    target.mSets = Utils.findRequiredViewAsType(source, R.id.view_bodyweight_report_sets, "field 'mSets'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SetsPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSets = null;
  }
}
