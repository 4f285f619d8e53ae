/*
 * Shows the whole seconds left in the rest between sets, fading in at the start and out after
 * zero. A nested State shared through BodyweightWorkoutManager listens for state changes. On
 * entering state 6 with a rest longer than 5 s, it records the start time and duration, copies
 * them into the attached view and invalidates it. onDraw recomputes the remaining time each frame
 * and keeps redrawing until the fade-out ends, then sets the view transparent and stops scheduling
 * frames.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.bodyweight.program.BodyweightWorkoutProgram;

public class BreakCountdownTextView extends TextView {
    private static final long ALPHA_ANIMATION_DURATION = 500;

    /**
     * Starts at -1, which no countdown value equals, so the first counting frame always sets the
     * text.
     */
    private int mSeconds = -1;

    /**
     * Both are zero until the first sync, which makes the countdown negative, so the view stays
     * transparent until a rest begins.
     */
    private long mStartTick;
    private long mTotalCountTick;

    private State mState;

    public BreakCountdownTextView(Context context) {
        super(context);
        init();
    }

    public BreakCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakCountdownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mState = (State)BodyweightWorkoutManager.getInstance().getPreservedObject(getClass().getName());
        if (mState == null) {
            mState = new State();
            BodyweightWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(getClass().getName(), mState);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mState.setView(this);
        mState.syncStateWithView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mState.setView(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long elapsedTick = System.currentTimeMillis() - mStartTick;
        long countDownTick = mTotalCountTick - elapsedTick;

        if (countDownTick > 0)
        {
            // Show up
            float alpha = (elapsedTick <= ALPHA_ANIMATION_DURATION) ? (elapsedTick / (float)ALPHA_ANIMATION_DURATION) : 1;
            // Fade-in over the first 500 ms, so 250 ms in gives alpha 0.5.
            setAlpha(alpha);

            // Update text due to time-frame
            int newSeconds = (int)countDownTick / 1000;
            // Truncating division: 2999 ms left shows "2", so "0" is shown during the final
            // second.
            if (newSeconds != mSeconds) {
                setText(String.format("%d", newSeconds));
                mSeconds = newSeconds;
            }

            // Paint more frames
            postInvalidateOnAnimation();
        }
        else if (countDownTick > -ALPHA_ANIMATION_DURATION)
        {
            // Disappear
            float alpha = 1 + (countDownTick / (float)ALPHA_ANIMATION_DURATION);
            // Fade-out over 500 ms past zero; 250 ms past zero gives alpha 0.5.
            setAlpha(alpha);

            postInvalidateOnAnimation();
        }
        else
        {
            // No frame is scheduled here, so drawing stops until syncStateWithView invalidates for
            // the next rest.
            setAlpha(0);
        }
    }

    private static class State implements BodyweightWorkoutManager.OnFinishCallback
    {
        private BreakCountdownTextView mView;

        private long mStartTick;
        private long mTotalCountTick;

        private BodyweightWorkoutStateChangedEvent.Handler mStateChangedHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
            @Override
            public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter parameter) {
                // State 6 is the rest between sets
                if (parameter.current_state == 6)
                {
                    // Start Countdown Counter
                    int currentSetIndex = BodyweightAI.getCurrentSetIndex();
                    BodyweightWorkoutProgram.WorkoutSet set = BodyweightAI.currentProgram().getSet(currentSetIndex);

                    // Rests of 5 s or less start no countdown and leave the previous values in
                    // place.
                    if (set.restTime > 5.0f) {
                        mStartTick = System.currentTimeMillis();
                        mTotalCountTick = (long) (set.restTime * 1000);
                        syncStateWithView();
                    }
                }
            }
        };

        State()
        {
            BodyweightWorkoutStateChangedEvent.registerHandler(mStateChangedHandler);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            onFinish();
        }

        @Override
        public void onFinish() {
            if (mStateChangedHandler != null)
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mStateChangedHandler);
        }

        public void setView(BreakCountdownTextView view)
        {
            mView = view;
        }

        void syncStateWithView()
        {
            if (mView != null) {
                mView.mStartTick = mStartTick;
                mView.mTotalCountTick = mTotalCountTick;
                // The invalidate restarts drawing, since onDraw stops scheduling frames once the
                // fade-out ends.
                mView.postInvalidate();
            }
        }
    }
}
