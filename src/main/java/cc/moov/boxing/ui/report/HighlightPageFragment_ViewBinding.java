/*
 * Connects a HighlightPageFragment to its inflated layout. Each required view is found under the
 * source view and assigned to the fragment's fields, and the feedback button gets a debounced
 * listener that calls onFeedbackClicked with the tapped view. unbind clears those fields and
 * removes the listener, and throws if called a second time.
 */
package cc.moov.boxing.ui.report;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.Jumbotron;
import cc.moov.sharedlib.ui.report.ReportBubbleMetricCell;
import cc.moov.sharedlib.ui.report.ReportFeaturedMetricCell;

public class HighlightPageFragment_ViewBinding implements Unbinder {
	private HighlightPageFragment target;

	private View view2131230858;

	/**
	 * Only a two-argument constructor exists because the fragment's views live under the inflated
	 * root rather than the fragment itself; HighlightPageFragment passes that root through
	 * ButterKnife.bind.
	 */
	public HighlightPageFragment_ViewBinding(final HighlightPageFragment target, View source) {
		this.target = target;

		View view;
		target.mJumbotron = Utils.findRequiredViewAsType(source, R.id.jumbotron, "field 'mJumbotron'", Jumbotron.class);
		target.mBestRound = Utils.findRequiredViewAsType(source, R.id.best_round, "field 'mBestRound'", ReportFeaturedMetricCell.class);
		target.mFastestPunch = Utils.findRequiredViewAsType(source, R.id.fastest_punch, "field 'mFastestPunch'", ReportFeaturedMetricCell.class);
		target.mStrongestPunch = Utils.findRequiredViewAsType(source, R.id.strongest_punch, "field 'mStrongestPunch'", ReportBubbleMetricCell.class);
		// The view is found once as a plain View and cast to Button for the field, while the
		// uncast reference is kept so unbind can remove the listener.
		view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'mBtnFeedback' and method 'onFeedbackClicked'");
		target.mBtnFeedback = Utils.castView(view, R.id.btn_feedback, "field 'mBtnFeedback'", Button.class);
		view2131230858 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFeedbackClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		HighlightPageFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mJumbotron = null;
		target.mBestRound = null;
		target.mFastestPunch = null;
		target.mStrongestPunch = null;
		target.mBtnFeedback = null;

		// Removing the listener means the button no longer holds the fragment through it.
		view2131230858.setOnClickListener(null);
		view2131230858 = null;
	}
}
