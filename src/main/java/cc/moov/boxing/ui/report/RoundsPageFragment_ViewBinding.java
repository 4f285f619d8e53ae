/*
 * ButterKnife view binding for RoundsPageFragment: the constructor looks up the required
 * report_rounds layout in the inflated view and stores it on the fragment, and unbind clears both
 * that field and the kept target.
 */
package cc.moov.boxing.ui.report;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class RoundsPageFragment_ViewBinding implements Unbinder {
  private RoundsPageFragment target;

  public RoundsPageFragment_ViewBinding(RoundsPageFragment target, View source) {
    this.target = target;

    target.mReportRounds = Utils.findRequiredViewAsType(source, R.id.report_rounds, "field 'mReportRounds'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RoundsPageFragment target = this.target;
    // A second unbind hits the nulled target and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReportRounds = null;
  }
}
