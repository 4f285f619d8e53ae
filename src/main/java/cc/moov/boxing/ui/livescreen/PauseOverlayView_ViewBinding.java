/*
 * Wires a PauseOverlayView to its layout. The constructor finds each required child view by id,
 * stores it in the target's fields, and attaches debounced click listeners that pass taps on the
 * end-workout and back-to-difficulty views to the target's handler methods. unbind reverses this:
 * it clears the fields, detaches both listeners, and succeeds only once per binding.
 */
package cc.moov.boxing.ui.livescreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class PauseOverlayView_ViewBinding implements Unbinder {
	private PauseOverlayView target;

	/**
	 * Kept so unbind can still remove the end-workout listener after it has nulled the target's
	 * mEndWorkout field.
	 */
	private View view2131231085;
	private View view2131230802;

	/**
	 * Binds against the overlay's own view hierarchy by using the target itself as the root to
	 * search.
	 */
	public PauseOverlayView_ViewBinding(PauseOverlayView target) {
		this(target, target);
	}

	public PauseOverlayView_ViewBinding(final PauseOverlayView target, View source) {
		this.target = target;

		View view;
		target.mNowPlayingTitle = Utils.findRequiredViewAsType(source, R.id.now_playing_title, "field 'mNowPlayingTitle'", TextView.class);
		target.mNowPlaying = Utils.findRequiredViewAsType(source, R.id.now_playing, "field 'mNowPlaying'", PauseOverlayCardView.class);
		target.mUpNext = Utils.findRequiredViewAsType(source, R.id.up_next, "field 'mUpNext'", PauseOverlayCardView.class);
		target.mLeftArrowIcon = Utils.findRequiredViewAsType(source, R.id.left_arrow_icon, "field 'mLeftArrowIcon'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.end_workout, "field 'mEndWorkout' and method 'endWorkoutClicked'");
		target.mEndWorkout = view;
		view2131231085 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.endWorkoutClicked();
			}
		});
		// This view has no field on the target, so view2131230802 is the only reference unbind has
		// for removing its listener.
		view = Utils.findRequiredView(source, R.id.back_to_difficulty, "method 'backToDifficultyClicked'");
		view2131230802 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.backToDifficultyClicked();
			}
		});
	}

	@Override
	public void unbind() {
		PauseOverlayView target = this.target;
		// The first unbind nulls target, so a second call fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mNowPlayingTitle = null;
		target.mNowPlaying = null;
		target.mUpNext = null;
		target.mLeftArrowIcon = null;
		target.mEndWorkout = null;

		view2131231085.setOnClickListener(null);
		view2131231085 = null;
		view2131230802.setOnClickListener(null);
		view2131230802 = null;
	}
}
