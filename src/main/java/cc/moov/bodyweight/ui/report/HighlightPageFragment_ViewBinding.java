/*
 * Wires HighlightPageFragment to its inflated layout. The constructor looks up each bound view by
 * id, assigns it to the fragment's fields and hooks the feedback button to onFeedbackClicked;
 * unbind reverses all of it.
 */
package cc.moov.bodyweight.ui.report;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.ReportBadgeCell;
import cc.moov.sharedlib.ui.report.ReportFeaturedMetricCell;

public class HighlightPageFragment_ViewBinding implements Unbinder {
  private HighlightPageFragment target;

  /**
   * Kept so unbind can remove the click listener from the feedback button.
   */
  private View view2131230858;

  public HighlightPageFragment_ViewBinding(final HighlightPageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // type, so a layout mismatch fails at bind time.
    target.mJumbotron = Utils.findRequiredViewAsType(source, R.id.jumbotron, "field 'mJumbotron'", Jumbotron.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.view_bodyweight_report_highlight_level, "field 'mLevel'", ReportBadgeCell.class);
    target.mBestSet = Utils.findRequiredViewAsType(source, R.id.view_bodyweight_report_highlight_best_set, "field 'mBestSet'", ReportFeaturedMetricCell.class);
    target.earnedLevelInfo = Utils.findRequiredViewAsType(source, R.id.earned_level_info, "field 'earnedLevelInfo'", TextView.class);
    target.earnedLevelNoLevelInfo = Utils.findRequiredViewAsType(source, R.id.earned_level_no_level_info, "field 'earnedLevelNoLevelInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onFeedbackClicked'");
    view2131230858 = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap reaches onFeedbackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HighlightPageFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJumbotron = null;
    target.mLevel = null;
    target.mBestSet = null;
    target.earnedLevelInfo = null;
    target.earnedLevelNoLevelInfo = null;

    view2131230858.setOnClickListener(null);
    view2131230858 = null;
  }
}
