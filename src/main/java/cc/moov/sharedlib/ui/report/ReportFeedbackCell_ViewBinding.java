/*
 * Binds the single required feedback button of a ReportFeedbackCell, found by id under the source
 * view, and clears it on unbind.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ReportFeedbackCell_ViewBinding implements Unbinder {
  private ReportFeedbackCell target;

  public ReportFeedbackCell_ViewBinding(ReportFeedbackCell target) {
    this(target, target);
  }

  public ReportFeedbackCell_ViewBinding(ReportFeedbackCell target, View source) {
    this.target = target;

    // Throws if btn_feedback is missing under source or is not a Button.
    target.mFeedbackButton = Utils.findRequiredViewAsType(source, R.id.btn_feedback, "field 'mFeedbackButton'", Button.class);
  }

  @Override
  public void unbind() {
    ReportFeedbackCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a repeated unbind throw at the check above.
    this.target = null;

    target.mFeedbackButton = null;
  }
}
