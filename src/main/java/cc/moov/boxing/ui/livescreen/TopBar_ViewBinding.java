/*
 * Fills TopBar's six @BindView fields by finding each id under a source view, failing if a
 * required view is missing or has the wrong type. unbind nulls them again and works once; no click
 * listeners are involved.
 */
package cc.moov.boxing.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.activitytracking.ProgressBar;
import cc.moov.one.R;

public class TopBar_ViewBinding implements Unbinder {
	private TopBar target;

	/**
	 * Uses the TopBar itself as the root to search for its child views.
	 */
	public TopBar_ViewBinding(TopBar target) {
		this(target, target);
	}

	public TopBar_ViewBinding(TopBar target, View source) {
		this.target = target;

		target.mRoundTitle = Utils.findRequiredViewAsType(source, R.id.round_title, "field 'mRoundTitle'", TextView.class);
		target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
		target.mScoreContainer = Utils.findRequiredView(source, R.id.score_container, "field 'mScoreContainer'");
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
		target.mTimeRemaining = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'mTimeRemaining'", TextView.class);
		target.mMultiplier = Utils.findRequiredViewAsType(source, R.id.multiplier, "field 'mMultiplier'", MultiplierView.class);
	}

	@Override
	public void unbind() {
		TopBar target = this.target;
		// The first call clears target, so unbinding twice fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRoundTitle = null;
		target.mScore = null;
		target.mScoreContainer = null;
		target.mProgressBar = null;
		target.mTimeRemaining = null;
		target.mMultiplier = null;
	}
}
