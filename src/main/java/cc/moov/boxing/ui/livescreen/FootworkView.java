/*
 * Mirrors a footwork image horizontally to show the stance of the most recently passed footwork
 * point in the round's action sequence. A round-lifetime State stored with BoxingWorkoutManager
 * holds the footwork points and an index into them. reset loads the points from
 * BoxingWorkoutSession. Each lane view update moves the index past the points whose tick is before
 * the lane tick, then calls syncState on the attached view, which sets the x scale to 1 when
 * isLeft holds and to -1 otherwise.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.moov.androidbridge.events.BoxingInteractionLaneViewUpdateEvent;
import cc.moov.boxing.program.BoxingActionSequence;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;

public class FootworkView extends ImageView {
    private State mState;
    private Drawable mDrawable;

    public FootworkView(Context context) {
        super(context);
        init();
    }

    public FootworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FootworkView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Applies the stored stance immediately, so a rebuilt view matches the round.
        syncState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mState.setView(null);
    }

    /**
     * Loads the round's footwork; until this has run, mFootworks is null, lane updates change
     * nothing and isLeft answers true.
     */
    public void reset() {
        mState.reset();
    }

    private void syncState() {
        // A negative x scale flips the image around the view's pivot.
        setScaleX(mState.isLeft() ? 1 : -1);
    }

    /**
     * State
     */

    private static class State implements BoxingWorkoutManager.OnRoundFinishCallback {
        private FootworkView mView;
        private BoxingActionSequence.FootworkPoint[] mFootworks;
        private int mFootworkIndex;

        State() {
            BoxingInteractionLaneViewUpdateEvent.registerHandler(mLaneViewUpdateHandler);
        }

        void reset() {
            mFootworks = BoxingWorkoutSession.getInstance().getRoundActionSequence().getFootworks();
            // -1 means no point has been passed yet, so isLeft reads ahead to the first point.
            mFootworkIndex = -1;
        }

        private final BoxingInteractionLaneViewUpdateEvent.Handler mLaneViewUpdateHandler = new BoxingInteractionLaneViewUpdateEvent.Handler() {
            @Override
            public void onEvent(BoxingInteractionLaneViewUpdateEvent.Parameter param) {
                int tick = param.tick;
                if (mFootworks != null) {
                    boolean updated = false;
                    // Skips every point whose tick is before the lane tick: with points at ticks
                    // 100 and 500, a lane tick of 600 moves the index from -1 to 1 in one event.
                    while (mFootworkIndex + 1 < mFootworks.length && mFootworks[mFootworkIndex + 1].tick < tick) {
                        ++mFootworkIndex;
                        updated = true;
                    }

                    // The view is touched only when the index actually moved.
                    if (updated && mView != null) {
                        mView.syncState();
                    }
                }

            }
        };

        void setView(FootworkView view) {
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
        }

        /**
         * An action value of 0 counts as left, and an empty or missing sequence also gives left.
         */
        boolean isLeft() {
            boolean result = true;
            if (mFootworks != null && mFootworks.length != 0) {
                if (mFootworkIndex < 0) {
                    result = mFootworks[0].action == 0;
                } else if (mFootworkIndex > mFootworks.length) {
                    result = mFootworks[mFootworks.length - 1].action == 0;
                } else {
                    result = mFootworks[mFootworkIndex].action == 0;
                }
            }
            return result;
        }
    }
}
