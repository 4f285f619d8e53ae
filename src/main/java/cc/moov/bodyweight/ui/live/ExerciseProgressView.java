/*
 * Draws a full-height horizontal bar: a white base, then a progress fill chosen by the current
 * mode. During rest, a dark fill grows with the elapsed share of the set's rest time. During work,
 * a static exercise fills green by elapsed time; otherwise a dark time fill is overlaid by a green
 * fill for reps done out of the set's target. A nested State shared through
 * BodyweightWorkoutManager derives the mode, start time and rep count from events and copies them
 * into the attached view. onDraw reschedules itself every frame.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.bodyweight.events.BodyweightWorkoutRepDetectedEvent;
import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.bodyweight.program.BodyweightWorkoutProgram;
import cc.moov.one.R;

/** A bar that reflects either exercise progress or rest time

 Keeps its state in {@link BodyweightWorkoutManager} for the lifetime of a workout.
 */
public class ExerciseProgressView extends View {
    enum Mode {
        None,
        Rest,
        WorkingOut
    }

    /**
     * Copied from State by syncStateToView; None draws only the base line.
     */
    private Mode mMode = Mode.None;
    private long mStartTime;
    private int mRepCount = 0;
    private Paint mPaint;

    private State mState;

    public ExerciseProgressView(Context context) {
        super(context);
        init();
    }

    public ExerciseProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExerciseProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint() {{
            setAntiAlias(true);
            setFilterBitmap(true);
        }};

        mState = (State) BodyweightWorkoutManager.getInstance().getPreservedObject(getClass().getName());
        if (mState == null) {
            mState = new State();
            BodyweightWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(getClass().getName(), mState);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mState.setView(this);
        mState.syncStateToView();

        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mState.setView(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Stroke width equal to the height makes a line at h/2 fill the view vertically.
        mPaint.setStrokeWidth(h);

        // Draw The Base Line
        mPaint.setColor(getResources().getColor(R.color.MoovWhite));
        canvas.drawLine(0, h / 2, w, h / 2, mPaint);

        if (mMode == Mode.Rest)
        {
            // The current set is looked up on every frame from BodyweightAI rather than stored in
            // the view.
            int currentSetIndex = BodyweightAI.getCurrentSetIndex();
            BodyweightWorkoutProgram.WorkoutSet set = BodyweightAI.currentProgram().getSet(currentSetIndex);

            long now = System.currentTimeMillis();
            float restTimePassed = (now - mStartTime) / 1000.0f;
            float restTimePercentage = restTimePassed / set.restTime;

            mPaint.setColor(getResources().getColor(R.color.MoovBlack_500));
            // The length is the elapsed fraction of the rest times the width, so 15 s into a 30 s
            // rest covers half the bar.
            canvas.drawLine(0, h / 2, w * restTimePercentage, h / 2, mPaint);
        }
        else if (mMode == Mode.WorkingOut)
        {
            int currentSetIndex = BodyweightAI.getCurrentSetIndex();
            BodyweightWorkoutProgram.WorkoutSet set = BodyweightAI.currentProgram().getSet(currentSetIndex);

            long now = System.currentTimeMillis();
            float timeWorkedOut = (now - mStartTime) / 1000.0f;
            float timePercentage = timeWorkedOut / set.timeInSeconds;

            // The float cast avoids integer division, so 3 of 10 reps gives 0.3.
            float repPercentage = mRepCount / (float)set.repCount;

            if (BodyweightWorkoutProgram.isStaticWorkout(set.type)) {
                mPaint.setColor(getResources().getColor(R.color.MoovGreen));
                canvas.drawLine(0, h / 2, w * timePercentage, h / 2, mPaint);
            }
            else
            {
                mPaint.setColor(getResources().getColor(R.color.MoovBlack_500));
                canvas.drawLine(0, h / 2, w * timePercentage, h / 2, mPaint);

                // Drawn after the dark time fill so the rep fill overlays it where the two
                // overlap.
                mPaint.setColor(getResources().getColor(R.color.MoovGreen));
                canvas.drawLine(0, h / 2, w * repPercentage, h / 2, mPaint);
            }
        }

        // Paint more frames
        postInvalidateOnAnimation();
    }

    private static class State implements BodyweightWorkoutManager.OnFinishCallback
    {
        private ExerciseProgressView mView;

        private final BodyweightWorkoutStateChangedEvent.Handler mStateChangedHandler;

        private final BodyweightWorkoutRepDetectedEvent.Handler mRepDetectedHandler;

        /**
         * Mode, start time and rep count live here across view attach and detach; the view holds
         * only copies.
         */
        private Mode mMode;
        private long mStartTime;
        private int mRepCount;

        State()
        {
            mStateChangedHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
                @Override
                public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter parameter) {
                    int newState = parameter.current_state;
                    // State 6 maps to Rest, 5 to WorkingOut and any other state to None.
                    if (newState == 6)
                    {
                        mMode = Mode.Rest;
                    }
                    else if (newState == 5)
                    {
                        mMode = Mode.WorkingOut;
                    }
                    else
                    {
                        mMode = Mode.None;
                    }

                    // The start time and rep count reset on every state change, so each rest or
                    // working phase is timed from its own start.
                    mStartTime = System.currentTimeMillis();
                    mRepCount = 0;
                    syncStateToView();
                }
            };
            BodyweightWorkoutStateChangedEvent.registerHandler(mStateChangedHandler);

            mRepDetectedHandler = new BodyweightWorkoutRepDetectedEvent.Handler() {
                @Override
                public void onEvent(BodyweightWorkoutRepDetectedEvent.Parameter parameter) {
                    // Reps come from the cycle phase by integer division: phases 1 and 2 give 1,
                    // and phase 3 gives 2. Events outside state 5 leave the count unchanged but
                    // still sync.
                    if (BodyweightAI.getCurrentState() == 5)
                        mRepCount = (parameter.cycle_phase + 1) / 2;
                    syncStateToView();
                }
            };
            BodyweightWorkoutRepDetectedEvent.registerHandler(mRepDetectedHandler);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Removes both handlers if the State is collected, matching onFinish.
            onFinish();
        }

        @Override
        public void onFinish() {
            if (mStateChangedHandler != null)
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mStateChangedHandler);

            if (mRepDetectedHandler != null)
                BodyweightWorkoutRepDetectedEvent.unregisterHandler(mRepDetectedHandler);
        }

        void setView(ExerciseProgressView view)
        {
            mView = view;
        }

        /**
         * No invalidate is needed here because onDraw schedules the next frame itself.
         */
        void syncStateToView()
        {
            if (mView != null)
            {
                mView.mMode = mMode;
                mView.mStartTime = mStartTime;
                mView.mRepCount = mRepCount;
            }
        }
    }
}
