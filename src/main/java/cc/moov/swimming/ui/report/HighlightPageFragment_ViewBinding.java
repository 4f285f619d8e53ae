/*
 * Connects a HighlightPageFragment to its inflated layout. The constructor looks up each required
 * child by id, casts it where a specific type is needed and stores it in the fragment's fields. It
 * then wires the feedback button to the fragment's onFeedbackClicked. unbind reverses all of this
 * and may run only once per binding.
 */
package cc.moov.swimming.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.ReportLeftMiddleRightMetricCell;

public class HighlightPageFragment_ViewBinding implements Unbinder {
  private HighlightPageFragment target;

  /**
   * Kept only so unbind can remove the click listener it installed; the fields on the target hold
   * every other view.
   */
  private View feedbackButtonView;

  public HighlightPageFragment_ViewBinding(final HighlightPageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout, so a layout missing one of these
    // views fails here rather than later with a null field.
    target.mJumbotron = Utils.findRequiredViewAsType(source, R.id.jumbotron, "field 'mJumbotron'", Jumbotron.class);
    target.mStrokeRateCell = Utils.findRequiredViewAsType(source, R.id.stroke_rate_cell, "field 'mStrokeRateCell'", ReportLeftMiddleRightMetricCell.class);
    target.mFastestHundredCell = Utils.findRequiredViewAsType(source, R.id.fastest_hundred_cell, "field 'mFastestHundredCell'", HighlightFastestHundredCell.class);
    target.mContinuousSwimCell = Utils.findRequiredViewAsType(source, R.id.continuous_swim_cell, "field 'mContinuousSwimCell'", HighlightContinuousSwimCell.class);
    target.mProTips = Utils.findRequiredViewAsType(source, R.id.pro_tips, "field 'mProTips'", TextView.class);
    target.mQrCodeCell = Utils.findRequiredView(source, R.id.qr_code_cell, "field 'mQrCodeCell'");
    target.mFeedbackCell = Utils.findRequiredView(source, R.id.feedback_cell, "field 'mFeedbackCell'");
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onFeedbackClicked'");
    feedbackButtonView = view;
    // The debouncing listener filters taps arriving in quick succession, so a fast double tap
    // reaches onFeedbackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFeedbackClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HighlightPageFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJumbotron = null;
    target.mStrokeRateCell = null;
    target.mFastestHundredCell = null;
    target.mContinuousSwimCell = null;
    target.mProTips = null;
    target.mQrCodeCell = null;
    target.mFeedbackCell = null;

    // Removing the listener drops the button's reference to the fragment.
    feedbackButtonView.setOnClickListener(null);
    feedbackButtonView = null;
  }
}
