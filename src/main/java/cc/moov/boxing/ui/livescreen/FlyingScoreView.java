/*
 * Draws score labels such as "+13" that float between two screen points and fade out after each
 * BoxingInteractionScoreUpdateEvent. A round-lifetime State stored with BoxingWorkoutManager
 * collects the scores in a queue, stamps each with the latest lane tick and merges repeated
 * updates for the same action and outlet. On each lane view update, State advances its tick, drops
 * expired scores and invalidates the attached view. onDraw maps two anchor points through
 * Boxing3DView.mapPointStatic and places and fades each queued score by its age in ticks. It does
 * not request frames itself, so redraws follow lane updates.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.androidbridge.events.BoxingInteractionLaneViewUpdateEvent;
import cc.moov.androidbridge.events.BoxingInteractionScoreUpdateEvent;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class FlyingScoreView extends View {

    private static final int SCORE_ANIMATION_DURATION = 1500;
    private static final int SCORE_NO_ALPHA_ANIMATION_DURATION = 500;
    /**
     * The label stays fully opaque for 500 ticks, then fades to transparent over the remaining
     * 1000 of its 1500 ticks.
     */
    private static final int SCORE_ALPHA_ANIMATION_DURATION = SCORE_ANIMATION_DURATION - SCORE_NO_ALPHA_ANIMATION_DURATION;

    private State mState;

    private Paint mTextPaint;
    /**
     * Scratch point and bounds, reused on every frame.
     */
    private Boxing3DView.Point mPoint;
    private Rect mRect;

    public FlyingScoreView(Context context) {
        super(context);
        init();
    }

    public FlyingScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlyingScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initializers
     */

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
        ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Headline);

        mState = (State)BoxingWorkoutManager.getInstance().getPreservedObject(State.class.getName());
        if (mState == null) {
            mState = new State();
            BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(State.class.getName(), mState);
        }
        mState.setView(this);

        mPoint = new Boxing3DView.Point();
        mRect = new Rect();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mState.setView(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first anchor (lx0, ly0) comes from a point offset to positive x, and the second
        // (rx0, ry0) from the mirrored negative x with a larger second coordinate; both are
        // recomputed each frame from the current view size.
        Boxing3DView.mapPointStatic(getWidth(), getHeight(),
                Boxing3DView.TARGET_CENTER_X + 1.1f * Boxing3DView.TARGET_RADIUS,
                Boxing3DView.TARGET_CENTER_X + 0.5f * Boxing3DView.TARGET_RADIUS,
                0, mPoint);
        final float lx0 = mPoint.x;
        final float ly0 = mPoint.y;

        Boxing3DView.mapPointStatic(getWidth(), getHeight(),
                -(Boxing3DView.TARGET_CENTER_X + 1.1f * Boxing3DView.TARGET_RADIUS),
                Boxing3DView.TARGET_CENTER_X + 2.0f * Boxing3DView.TARGET_RADIUS,
                0, mPoint);

        final float rx0 = mPoint.x;
        final float ry0 = mPoint.y;

        for (Score score : mState.mScoreQueue) {
            final float alpha;
            final float current;

            // Age in ticks: an age of 1000 is 500 ticks into the fade, so t = 0.5, alpha = 1 −
            // 0.75 = 0.25, and the paint alpha is 63.
            int duration = mState.mCurrentTick - score.tick;
            if (duration < SCORE_NO_ALPHA_ANIMATION_DURATION) {
                alpha = 1.0f;
            }
            else {
                duration -= SCORE_NO_ALPHA_ANIMATION_DURATION;
                alpha = easeOutQuad(duration, 1.0f, -1.0f, SCORE_ALPHA_ANIMATION_DURATION);
            }

            // Age is recomputed because the alpha branch subtracted from it; the label's y eases
            // from ly0 toward ry0 over the full 1500 ticks.
            duration = mState.mCurrentTick - score.tick;
            if (score.outletIndex == 0) {
                current = easeOutQuad(duration, ly0, ry0 - ly0, SCORE_ANIMATION_DURATION);
            }
            else {
                current = easeOutQuad(duration, ly0, ry0 - ly0, SCORE_ANIMATION_DURATION);
            }


            mTextPaint.setAlpha((int)(alpha * 255.0f));
            // The text bounds center the label on its anchor both horizontally and vertically.
            mTextPaint.getTextBounds(score.scoreString, 0, score.scoreString.length(), mRect);

            // Outlet 0 is drawn at the second anchor's x, and every other outlet at the first
            // anchor's x.
            if (score.outletIndex == 0) {
                canvas.drawText(score.scoreString, rx0 - mRect.centerX(), current - mRect.centerY(), mTextPaint);
            }
            else {
                canvas.drawText(score.scoreString, lx0 - mRect.centerX(), current - mRect.centerY(), mTextPaint);
            }
        }
    }

    private static float easeOutQuad(float t, float b, float c, float d) {
        t /= d;
        return -c * t*(t-2) + b;
    }


    /**
     * State
     */

    private static class State implements BoxingWorkoutManager.OnRoundFinishCallback {
        /**
         * Kept in insertion order; pruning removes entries only from the head and stops at the
         * first score still within its 1500 ticks.
         */
        private Queue<Score> mScoreQueue;
        private int mCurrentTick;
        private View mView;

        State() {
            mScoreQueue = new LinkedList<Score>();
            BoxingInteractionLaneViewUpdateEvent.registerHandler(mLaneViewUpdateHandler);
            BoxingInteractionScoreUpdateEvent.registerHandler(mScoreUpdateHandler);
        }

        private final BoxingInteractionLaneViewUpdateEvent.Handler mLaneViewUpdateHandler = new BoxingInteractionLaneViewUpdateEvent.Handler() {
            public void onEvent(BoxingInteractionLaneViewUpdateEvent.Parameter param) {
                 mCurrentTick = param.tick;
                if (!mScoreQueue.isEmpty()) {
                    // A score stays while its age is at most 1500, so its easing never runs past
                    // its end time.
                    while (!mScoreQueue.isEmpty() && mScoreQueue.peek().tick + SCORE_ANIMATION_DURATION < mCurrentTick) {
                        mScoreQueue.remove();
                    }

                    // A redraw is requested whenever the queue held scores at the start of this
                    // update, which also covers the frame where the last one expires.
                    if (mView != null) {
                        mView.invalidate();
                    }
                }

            }
        };

        private final BoxingInteractionScoreUpdateEvent.Handler mScoreUpdateHandler = new BoxingInteractionScoreUpdateEvent.Handler() {
            public void onEvent(BoxingInteractionScoreUpdateEvent.Parameter param) {
                boolean foundExisting = false;
                for (Iterator<Score> it = mScoreQueue.iterator(); it.hasNext(); ) {
                    Score score = it.next();
                    // A repeated update for the same action and outlet rewrites the text but keeps
                    // the original tick, so the animation does not restart; if nothing matches, a
                    // new score stamped with the last lane tick is appended.
                    if (score.actionIndex == param.action_index && score.outletIndex == param.outlet_index) {
                        score.setScore(param.action_score);
                        foundExisting = true;
                    }
                }

                if (!foundExisting) {
                    Score score = new Score(mCurrentTick, param.outlet_index, param.action_index, param.action_score);
                    mScoreQueue.add(score);
                }
            }
        };

        void setView(View view) {
            mView = view;
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            onFinishRound();
        }

        @Override
        public void onFinishRound() {
            BoxingInteractionLaneViewUpdateEvent.unregisterHandler(mLaneViewUpdateHandler);
            BoxingInteractionScoreUpdateEvent.unregisterHandler(mScoreUpdateHandler);
        }
    }

    private static class Score {
        final int tick;
        final int outletIndex;
        final int actionIndex; // Matches score updates to an existing score
        float score;
        String scoreString;

        private Score(int tick, int outletIndex, int actionIndex, float score) {
            this.tick = tick;
            this.outletIndex = outletIndex;
            this.actionIndex = actionIndex;
            setScore(score);
        }

        private void setScore(float score) {
            this.score = score;
            // Rounds to a whole number and adds a plus sign, so 12.6 becomes "+13".
            this.scoreString = String.format("+%.0f", score);
        }
    }
}
