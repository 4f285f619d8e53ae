/*
 * Shows the live boxing round's header: the round title or running score, a multiplier indicator,
 * a progress bar and the time left. Its data lives in a nested State that listens for tick, score
 * and multiplier events. That State is kept by the workout manager for the round's lifetime, so a
 * TopBar recreated mid-round picks it up again instead of starting from zero. The view attaches
 * itself to State in init and detaches in onDetachedFromWindow, and each event updates State and
 * then redraws the view only while one is attached.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.activitytracking.ProgressBar;
import cc.moov.androidbridge.events.BoxingCoachPlayTick;
import cc.moov.androidbridge.events.BoxingInteractionMultiplierUpdateEvent;
import cc.moov.androidbridge.events.BoxingInteractionScoreUpdateEvent;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;

import java.text.NumberFormat;

public class TopBar extends LinearLayout {
	@BindView(R.id.round_title) TextView mRoundTitle;
	@BindView(R.id.score) TextView mScore;
	@BindView(R.id.score_container) View mScoreContainer;
	@BindView(R.id.progress_bar) ProgressBar mProgressBar;
	@BindView(R.id.time_remaining) TextView mTimeRemaining;
	@BindView(R.id.multiplier) MultiplierView mMultiplier;

	private State mState;

	public TopBar(Context context) {
		super(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void init() {
		ButterKnife.bind(this);
		// A TextView needs selected state for marquee scrolling to run.
		mRoundTitle.setSelected(true);
		mProgressBar.setColor(getResources().getColor(R.color.MoovWhite));
		mProgressBar.setEmptyColor(getResources().getColor(R.color.MoovBlack_300));
		mState = (State) BoxingWorkoutManager.getInstance().getPreservedObject(State.class.getName());
		if(mState == null) {
			mState = new State();
			BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(State.class.getName(), mState);
		}
		mState.setView(this);
		syncState();
	}

	public void setRoundTitle(String title) {
		mRoundTitle.setText(title);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops State from pushing updates into a view that has left the window; State and its
		// event handlers stay registered for the rest of the round.
		mState.setView(null);
	}

	/**
	 * Redraws each bound widget from State. For example, tick 30000 of 180000 gives a progress of
	 * 0.1667 and (180000 - 30000) / 1000 = 150 seconds left, which is clamped to 0 if current
	 * exceeds total. While the total score is 0, the round title is shown in place of the score.
	 */
	private void syncState() {
		mScore.setText(Localized.get(R.string.android_app_live_boxing_recap_round_index_and_name, mState.mRoundNumber + 1, NumberFormat.getIntegerInstance().format(mState.mTotalScore)));
		mMultiplier.setProgress(mState.mMultiplierProgress);
		mMultiplier.setMultiplier(mState.mMultiplier);
		// The max state shows only when the multiplier exactly equals the maximum reported in the
		// last multiplier event.
		mMultiplier.setIsMaxMultiplier(mState.mMultiplier == mState.mMaxMultiplier);
		mProgressBar.setPercentage((float)mState.mCurrentRoundTick / mState.mTotalRoundTick);
		int remainSeconds = (mState.mTotalRoundTick - mState.mCurrentRoundTick) / 1000;
		remainSeconds = remainSeconds > 0 ? remainSeconds : 0;
		mTimeRemaining.setText(UnitHelper.timeFromSeconds((double) remainSeconds));
		if(mState.mTotalScore > 0) {
			mScoreContainer.setVisibility(View.VISIBLE);
			mRoundTitle.setVisibility(View.GONE);
		} else {
			mScoreContainer.setVisibility(View.GONE);
			mRoundTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the round's top-bar data and event subscriptions apart from the view, so they survive
	 * view recreation. onFinishRound unregisters all three handlers.
	 */
	private static class State implements BoxingWorkoutManager.OnRoundFinishCallback {
		private TopBar mView;

		private float mTotalScore;
		/**
		 * Defaults shown until the first multiplier event arrives.
		 */
		private int mMultiplier = 1;
		private int mMaxMultiplier = 6;
		private float mMultiplierProgress;

		/**
		 * Starts at 1 so the progress ratio in syncState is 0 rather than NaN before the first
		 * tick.
		 */
		private int mTotalRoundTick = 1;
		private int mCurrentRoundTick = 0;

		/**
		 * Fixed when State is created; the score line shows it plus one as a 1-based round number.
		 */
		private final int mRoundNumber;

		private BoxingCoachPlayTick.Handler mBoxingTickHandler = new BoxingCoachPlayTick.Handler() {
			@Override
			public void onEvent(BoxingCoachPlayTick.Parameter parameter) {
				mTotalRoundTick = BoxingWorkoutSession.getInstance().getTotalRoundTick();
				mCurrentRoundTick = BoxingWorkoutSession.getInstance().getCurrentRoundTick();
				syncStateWithUI();
			}
		};

		private BoxingInteractionScoreUpdateEvent.Handler mScoreUpdateHandler;
		private BoxingInteractionMultiplierUpdateEvent.Handler mMultiplierUpdateHandler;

		State() {
			BoxingCoachPlayTick.registerHandler(mBoxingTickHandler);
			mScoreUpdateHandler = new BoxingInteractionScoreUpdateEvent.Handler() {
				@Override
				public void onEvent(BoxingInteractionScoreUpdateEvent.Parameter parameter) {
					mTotalScore = parameter.total_score;
					syncStateWithUI();
				}
			};
			BoxingInteractionScoreUpdateEvent.registerHandler(mScoreUpdateHandler);
			mMultiplierUpdateHandler = new BoxingInteractionMultiplierUpdateEvent.Handler() {
				@Override
				public void onEvent(BoxingInteractionMultiplierUpdateEvent.Parameter parameter) {
					mMultiplier = (int)parameter.multiplier;
					mMaxMultiplier = (int) parameter.max_multiplier;
					// Fraction of combos already done toward the next multiplier: 2 remaining of 5
					// required gives 1 - 0.4 = 0.6.
					mMultiplierProgress = 1 - (float)parameter.promote_remained_combo_count / parameter.promote_required_combo_count;
					syncStateWithUI();
				}
			};
			BoxingInteractionMultiplierUpdateEvent.registerHandler(mMultiplierUpdateHandler);
			// Captured when State is created, which is the first TopBar.init of the round.
			mRoundNumber = BoxingWorkoutSession.getInstance().currentRoundIndex();
		}

		void setView(TopBar view) {
			mView = view;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			// Also unregisters the handlers when State is garbage-collected.
			onFinishRound();
		}

		@Override
		public void onFinishRound() {
			BoxingCoachPlayTick.unregisterHandler(mBoxingTickHandler);
			BoxingInteractionScoreUpdateEvent.unregisterHandler(mScoreUpdateHandler);
			BoxingInteractionMultiplierUpdateEvent.unregisterHandler(mMultiplierUpdateHandler);
		}

		private void syncStateWithUI() {
			if(null != mView) mView.syncState();
		}
	}
}
