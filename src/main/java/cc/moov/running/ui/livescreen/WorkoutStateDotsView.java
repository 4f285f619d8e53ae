/*
 * Draws a centred horizontal row of circles, one per round, each styled by its DotState, with an
 * optional plus sign drawn to the left of the row. The dot data lives in a nested State object
 * stored with the workout manager under a fixed key, so a recreated view reuses it; init points
 * that State back at the newest view. Once setupStateListener has registered the State, each
 * change of workout_state updates the dot for the current round and invalidates the view. The
 * public setters on the view change the same State and then redraw. setNumberOfDots must run
 * before live data reaches states 2 or 3, because the handler takes the round modulo the dot count
 * and indexes the dot array.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.WorkoutLiveData;

public class WorkoutStateDotsView extends View {
    /**
     * Each value maps to a fill or outline style and a colour in drawDot.
     */
    public enum DotState {
        NEW,
        IN_PROGRESS,
        DONE,
        FAILED,
    }

    /**
     * Holds the dot data outside the view so it survives view recreation for the workout's
     * lifetime. Its own setters never redraw; the view setters and the change handler call
     * invalidate.
     */
    private static class State implements WorkoutLiveData.OnChangeHandler {
        /**
         * Zero until setNumberOfDots runs; onLiveDataChanged divides by it.
         */
        int mNumberOfDots;

        /**
         * One entry per dot, with length equal to mNumberOfDots. It is null until setNumberOfDots
         * runs.
         */
        DotState[] mDotStates;

        /**
         * The change handler only ever sets this to true. Only a call of setPlusNeeded(false)
         * clears it.
         */
        boolean mPlusNeeded;

        /**
         * Replaced by each init call, so only the most recently created view is redrawn by the
         * handler.
         */
        WorkoutStateDotsView mView;

        void setView(WorkoutStateDotsView view) {
            mView = view;
        }

        /**
         * Starts at 0, so a first event that also reports state 0 is treated as no change.
         */
        int mLastWorkoutState;
        @Override
        public void onLiveDataChanged(WorkoutLiveData data) {
            // Only transitions act; repeated events with the same state are ignored.
            if (data.workout_state != mLastWorkoutState) {
                switch (data.workout_state) {
                case 2: {
                    // Rounds count from 1 and wrap around the dots. For example, with 3 dots,
                    // round 5 gives (5-1)%3 = 1, the second dot.
                    int index = (data.current_interval_round-1) % mNumberOfDots;
                    // A score below 1 or an aborted workout marks the dot FAILED; otherwise it is
                    // DONE.
                    if (data.current_interval_score < 1 || data.last_workout_aborted) {
                        setDotState(index, DotState.FAILED);
                    } else {
                        setDotState(index, DotState.DONE);
                    }
                    break;
                }
                case 3: {
                    int index = (data.current_interval_round-1) % mNumberOfDots;
                    // Index 0 starts a new pass over the dots (rounds 1, 4, 7 with 3 dots), so the
                    // previous pass's states are cleared. The plus appears unless the previous
                    // state was 0 or 1. For example, round 4 reached from state 2 shows the plus.
                    if (index == 0) {
                        resetDotStates();
                        if (mLastWorkoutState != 1 && mLastWorkoutState != 0) {
                            setPlusNeeded(true);
                        }
                    }
                    setDotState(index, DotState.IN_PROGRESS);
                    break;
                }
                default:
                    break;
                }
                // Recorded even for states with no case, so the next comparison sees them.
                mLastWorkoutState = data.workout_state;
                if (mView != null) {
                    mView.invalidate();
                }
            }
        }

        /**
         * Only the first mNumberOfDots entries are reset.
         */
        public void resetDotStates() {
            for (int i = 0; i < mNumberOfDots; i++) {
                mDotStates[i] = DotState.NEW;
            }
        }

        public void setPlusNeeded(boolean plusNeeded) {
            if (mPlusNeeded != plusNeeded) {
                mPlusNeeded = plusNeeded;
            }
        }

        /**
         * Indices at or above the dot count are ignored.
         */
        public void setDotState(int index, DotState state) {
            if (index < mNumberOfDots) {
                if (mDotStates[index] != state) {
                    mDotStates[index] = state;
                }
            }
        }
    }

    private float mDistanceBetweenDots;
    private float mStrokeWidth;
    private Paint mPaint;
    
    /**
     * May be a State created by an earlier instance of this view.
     */
    State mState;

    /**
     * Key under which the State is kept by the workout manager.
     */
    private final static String kPreservedWorkoutStateDotsKey = "kPreservedWorkoutStateDotsKey";

    public WorkoutStateDotsView(Context context) {
        super(context);
        init(null, 0);
    }

    public WorkoutStateDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WorkoutStateDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Reuses the State preserved for the current workout, so dot progress is kept when the
        // view is recreated.
        mState = (State) RunningOldWorkoutManager.getInstance().getPreservedObject(kPreservedWorkoutStateDotsKey);
        if (mState == null) {
            mState = new State();
            RunningOldWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedWorkoutStateDotsKey, mState);
        }
        // Rebinding makes the change handler invalidate this view instead of an older one.
        mState.setView(this);
        // mDistanceBetweenDots is the gap between circles, and mStrokeWidth is the width of
        // outlines and plus lines.
        mDistanceBetweenDots = getResources().getDimension(R.dimen.dp_8);
        mStrokeWidth = getResources().getDimension(R.dimen.dp_1);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.MoovBlack));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Live updates start only after this call. It registers the State, not the view.
     */
    public void setupStateListener() {
        RunningOldWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(mState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dot diameter equals the view height, so the dots fill the view vertically.
        float dotSize = getHeight();
        // Centres the row horizontally. Example: width 300, height 20, gap 8, 3 dots: 150 - 28*2/2
        // = 122, giving centres at 122, 150 and 178.
        float firstDotCenterPoint = (float) this.getWidth() / 2 - (dotSize + mDistanceBetweenDots) * (mState.mNumberOfDots - 1) / 2;
        for (int i = 0; i < mState.mNumberOfDots; i++) {
            float centerPoint = firstDotCenterPoint + i * (dotSize + mDistanceBetweenDots);
            drawDot(canvas, dotSize, centerPoint, mState.mDotStates[i]);
        }

        if (mState.mPlusNeeded) {
            // The plus is two thirds of the dot height and sits one plus size plus one gap left of
            // the first centre. With the numbers above: 13.33 wide, centred at 122 - 13.33 - 8 =
            // 100.67.
            float plusSize = dotSize * 2 / 3;
            float plusCenterPoint = firstDotCenterPoint - plusSize - mDistanceBetweenDots;
            // The Y centre is half the height, on the same line as the dot centres.
            drawPlus(canvas, plusSize, plusCenterPoint, dotSize / 2);
        }
    }

    /**
     * The paint is shared, so colour and style are set for every dot. Outline radii shrink by half
     * the stroke so the stroke stays inside the dot's bounds.
     */
    protected void drawDot(Canvas canvas, float dotSize, float centerPoint, DotState state) {
        switch (state) {
        case DONE:
            mPaint.setColor(getResources().getColor(R.color.MoovBlack));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerPoint, dotSize / 2 , dotSize / 2, mPaint);
            break;
        case IN_PROGRESS:
            mPaint.setColor(getResources().getColor(R.color.MoovBlack_300));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerPoint, dotSize / 2 , dotSize / 2 - mStrokeWidth / 2, mPaint);
            break;
        case FAILED:
            mPaint.setColor(getResources().getColor(R.color.MoovBlack_300));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerPoint, dotSize / 2 , dotSize / 2, mPaint);
            break;
        case NEW:
            mPaint.setColor(getResources().getColor(R.color.MoovBlack));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerPoint, dotSize / 2 , dotSize / 2 - mStrokeWidth / 2, mPaint);
            break;
        default:
            break;
        }
    }

    /**
     * Draws two perpendicular lines of length plusSize through the centre, using the stroke width
     * set in init.
     */
    protected void drawPlus(Canvas canvas, float plusSize, float centerPointX, float centerPointY) {
        mPaint.setColor(getResources().getColor(R.color.MoovBlack));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerPointX - plusSize / 2, centerPointY, centerPointX + plusSize / 2, centerPointY, mPaint);
        canvas.drawLine(centerPointX, centerPointY - plusSize / 2, centerPointX, centerPointY + plusSize / 2, mPaint);
    }

    /**
     * Keeps existing states up to the new count and fills added slots with NEW. Example: going
     * from 3 to 5 keeps the first three and adds two NEW dots; shrinking drops the trailing
     * states.
     */
    public void setNumberOfDots(int value) {
        DotState[] newDotStates = new DotState[value];
        for (int i = 0; i < value; i++) {
            if (i < mState.mNumberOfDots) {
                newDotStates[i] = mState.mDotStates[i];
            } else {
                newDotStates[i] = DotState.NEW;
            }
        }

        mState.mNumberOfDots = value;
        mState.mDotStates = newDotStates;
        invalidate();
    }

    public int getNumberOfDots() {
        return mState.mNumberOfDots;
    }

    /**
     * Redraws only when the stored state actually changes.
     */
    public void setDotState(int index, DotState state) {
        if (index < mState.mNumberOfDots) {
            if (mState.mDotStates[index] != state) {
                mState.setDotState(index, state);
                invalidate();
            }
        }
    }

    public void setPlusNeeded(boolean value) {
        if (mState.mPlusNeeded != value) {
            mState.setPlusNeeded(value);
            invalidate();
        }
    }

    public void resetDotStates() {
        mState.resetDotStates();
        invalidate();
    }
}
