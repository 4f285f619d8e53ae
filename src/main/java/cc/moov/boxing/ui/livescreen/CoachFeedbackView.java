/*
 * Shows the latest HUD message from BoxingShowHudMessage events as text that slides in from the
 * right, stays for STAY_DURATION milliseconds and then clears. A round-lifetime State stored with
 * BoxingWorkoutManager keeps the message and its arrival time. It pushes new text into the
 * attached view and triggers a redraw. onDraw derives the slide position from wall-clock time and
 * keeps requesting frames until the message expires.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.moov.androidbridge.events.BoxingShowHudMessage;
import cc.moov.boxing.program.BoxingWorkoutManager;

public class CoachFeedbackView extends TextView {

    private static final int STAY_DURATION = 3000;
    private static final int ANIMATION_DURATION = 200;

    private State mState;

    public CoachFeedbackView(Context context) {
        super(context);
        init();
    }

    public CoachFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initializers
     */

    private void init() {
        mState = (State)BoxingWorkoutManager.getInstance().getPreservedObject(State.class.getName());
        if (mState == null) {
            mState = new State();
            BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(State.class.getName(), mState);
        }
        mState.setView(this);

        // Restores the current message when a view is rebuilt mid-round; onDraw clears it again if
        // it is older than STAY_DURATION.
        setText(mState.mMessage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mState.setView(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean invalidate = true;

        // Milliseconds since the message arrived; before any message mMessageTime is 0, so the
        // difference is huge and the text is cleared.
        long duration = System.currentTimeMillis() - mState.mMessageTime;

        if (duration > STAY_DURATION) {
            setText("");
            // Stops the frame loop once the text is cleared; the next message's handler calls
            // invalidate, which starts the loop again.
            invalidate = false;
        }
        else if (duration < ANIMATION_DURATION) {
            final float xStart = getWidth();
            final float xEnd = -getWidth();
            // Slides from width to 0: at 100 ms t/d is 0.5, so x = width − width·0.75 =
            // 0.25·width.
            float xCurrent = easeOutQuad(duration, xStart, xEnd, ANIMATION_DURATION);
            setTranslationX(xCurrent);
        }
        else {
            setTranslationX(0);
        }

        super.onDraw(canvas);

        if (invalidate) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Quadratic ease-out from b to b + c over d, computed as b + c·(t/d)·(2 − t/d): it moves fast
     * at first and flattens out at t = d.
     */
    private static float easeOutQuad(float t, float b, float c, float d) {
        t /= d;
        return -c * t*(t-2) + b;
    }

    /**
     * State
     */

    private static class State implements BoxingWorkoutManager.OnRoundFinishCallback {
        private CoachFeedbackView mView;
        private String mMessage;
        private long mMessageTime;

        State() {
            BoxingShowHudMessage.registerHandler(mHandler);
        }

        private BoxingShowHudMessage.Handler mHandler = new BoxingShowHudMessage.Handler() {
            @Override
            public void onEvent(BoxingShowHudMessage.Parameter param) {
                mMessage = param.message;
                mMessageTime = System.currentTimeMillis();

                // Between a detach and the next init no view is attached, so the message is only
                // stored.
                if (mView != null) {
                    mView.setText(mMessage);
                    mView.invalidate();
                }
            }
        };

        void setView(CoachFeedbackView view) {
            mView = view;
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            onFinishRound();
        }

        @Override
        public void onFinishRound() {
            BoxingShowHudMessage.unregisterHandler(mHandler);
        }
    }

}
