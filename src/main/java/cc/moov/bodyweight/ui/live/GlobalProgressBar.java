/*
 * Draws a horizontal workout progress bar: one block per circuit, short rest gaps between blocks,
 * and a gradient fill over the part already done. A State preserved by BodyweightWorkoutManager
 * under this class's name listens for state-change and rep events. It records when the latest
 * state began and how many reps were counted, then copies both into the attached view and requests
 * a redraw. onDraw reads the program and current set from BodyweightAI and turns elapsed time or
 * reps into a fill length. While a set index is current, each frame schedules the next, so
 * time-based fill keeps advancing between events.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.bodyweight.events.BodyweightWorkoutRepDetectedEvent;
import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.bodyweight.program.BodyweightWorkoutProgram;
import cc.moov.one.R;

import java.util.List;

public class GlobalProgressBar extends View
{
    public GlobalProgressBar(Context context)
    {
        super(context);
        init();
    }

    public GlobalProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GlobalProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public void init()
    {
        mState = (State)BodyweightWorkoutManager.getInstance().getPreservedObject(getClass().getName());
        if (mState == null)
        {
            mState = new State();
            BodyweightWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(getClass().getName(), mState);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        mState.setView(this);
        // This view's own start time and rep count begin at zero, so they are refreshed from the
        // State at once.
        mState.syncStateWithView();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        mState.setView(null);
    }

    /**
     * 1. Draw the remaining circuit and rest segments
     * 2. Draw the progress gradient
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float yCenter = viewHeight / 2;
        float timeElapsedSecond = (float)(System.currentTimeMillis() - mStartTime) / 1000;

        BodyweightWorkoutProgram program = BodyweightAI.currentProgram();
        List<BodyweightWorkoutProgram.WorkoutSet> sets = program.getAllSet();
        int setPerCycle = program.getSetPerCircuit();
        int cycles = program.getCircuitCount();
        int setIndex = BodyweightAI.getCurrentSetIndex();
        // E.g. 4 sets per circuit and set index 6 give circuit 1 and position 2 within it.
        int cycleIndex = setIndex / setPerCycle;
        int setIndexInCycle = setIndex % setPerCycle;

        mBackgroundPaint.setStrokeWidth(viewHeight);
        float density = getResources().getDisplayMetrics().density;
        float segLength = REST_SEGMENT_LENGTH * density;
        // Block width leaves room for one gap between each pair of circuits; e.g. 300 px wide,
        // density 1 and 3 circuits give 4 px gaps and blocks of (300 - 8) / 3, about 97.3 px.
        float done_block_len = (viewWidth - (cycles - 1) * segLength) / cycles;
        // Even i are circuit blocks and odd i the gaps between them; with 3 circuits i runs 0 to
        // 4, and block i=2 starts after one block and one gap, at about 101.3 px.
        for (int i = 0; i < cycles * 2 - 1; i++)
        {
            // Blocks and gaps before the current circuit are skipped because the foreground fill
            // covers them.
            if (cycleIndex * 2 > i)
                continue;

            int color = i % 2 == 0 ? R.color.MoovGreen_200 : R.color.MoovGreen;
            float startX = (i + 1) / 2 * done_block_len + i / 2 * segLength;
            float stopX = startX + (i % 2 == 0 ? done_block_len : segLength);

            mBackgroundPaint.setColor(getResources().getColor(color));
            canvas.drawLine(startX, yCenter, stopX, yCenter, mBackgroundPaint);
        }

        if (setIndex >= 0)
        {
            int totalTimeInOneCycle = 0;
            int curState = BodyweightAI.getCurrentState();
            float totalTime;
            // Rest at the end of a circuit that is not the last: the fill covers all circuits so
            // far and their gaps, then the next gap by the share of rest time elapsed, capped at a
            // full gap.
            if (curState == 6 &&
                    (setIndex + 1) % setPerCycle == 0 && setIndex < sets.size() - 1)
            {
                totalTime = done_block_len * (cycleIndex + 1) + segLength * cycleIndex + segLength * Math.min(1.f, timeElapsedSecond / sets.get(setIndex).restTime);
                LinearGradient gradient = new LinearGradient(0, 0, totalTime, 0, getResources().getColor(R.color.MoovGreen_200), getResources().getColor(R.color.MoovGreen), Shader.TileMode.MIRROR);
                mForegroundPaint.setShader(gradient);
                canvas.drawRect(0, 0, totalTime, yCenter * 2, mForegroundPaint);
            }
            else
            {
                // Otherwise progress inside the current circuit is weighted by each set's
                // timeInSeconds, so a longer set takes a longer stretch of the block.
                for (int i = 0; i < setPerCycle; i++)
                {
                    totalTimeInOneCycle += sets.get(cycleIndex * setPerCycle + i).timeInSeconds;
                }

                int finishedTime = 0;
                for (int i = 0; i < setIndexInCycle; i++)
                {
                    finishedTime += sets.get(cycleIndex * setPerCycle + i).timeInSeconds;
                }

                if (curState == 6)
                {
                    finishedTime += sets.get(setIndex).timeInSeconds;
                }
                else if (curState == 5)
                {
                    if (BodyweightWorkoutProgram.isStaticWorkout(sets.get(setIndex).type))
                    {
                        // finishedTime is an int, so this compound assignment drops the fractional
                        // seconds.
                        finishedTime += timeElapsedSecond;
                    }
                    else
                    {
                        BodyweightWorkoutProgram.WorkoutSet set = sets.get(setIndex);
                        // Rep-based progress in whole seconds, e.g. 5 of 10 reps in a 30 s set
                        // adds 15; the integer division rounds down.
                        finishedTime += mRepCount * set.timeInSeconds / set.repCount;
                    }
                }

                assert (finishedTime > 0);

                // E.g. set times 30, 30, 40 with the first set done and the second half through
                // give 45 of 100, so the fill ends 0.45 of a block past all earlier circuits and
                // gaps.
                totalTime = (done_block_len + segLength) * cycleIndex + finishedTime * done_block_len / (float)totalTimeInOneCycle;
                LinearGradient gradient = new LinearGradient(0, 0, totalTime, 0, getResources().getColor(R.color.MoovGreen_200), getResources().getColor(R.color.MoovGreen), Shader.TileMode.MIRROR);
                mForegroundPaint.setShader(gradient);
                canvas.drawRect(0, 0, totalTime, yCenter * 2, mForegroundPaint);
            }

            // Another frame is scheduled only while a set is current; with a negative set index no
            // fill is drawn and redrawing waits for an event.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Outlives the view and holds the values it draws with; both handlers update them and then
     * push a copy to any attached view.
     */
    private static class State implements BodyweightWorkoutManager.OnFinishCallback
    {
        private GlobalProgressBar mView;
        private BodyweightWorkoutStateChangedEvent.Handler mStateChangedHandler;
        private BodyweightWorkoutRepDetectedEvent.Handler mRepDetectedHandler;
        private long mStartTime;
        private int mRepCount;

        State()
        {
            mStateChangedHandler = new BodyweightWorkoutStateChangedEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter e)
                {
                    // Every state change restarts the elapsed-time clock, whatever the new state
                    // is.
                    mStartTime = System.currentTimeMillis();
                    if (e.current_state == 5)
                    {
                        mRepCount = 0;
                    }
                    syncStateWithView();
                }
            };

            BodyweightWorkoutStateChangedEvent.registerHandler(mStateChangedHandler);

            mRepDetectedHandler = new BodyweightWorkoutRepDetectedEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutRepDetectedEvent.Parameter p)
                {
                    if (BodyweightAI.getCurrentState() == 5)
                    {
                        // Integer halving of the phase, e.g. phase 3 or 4 gives 2 reps; events
                        // outside state 5 keep the count but still sync the view.
                        mRepCount = (p.cycle_phase + 1) / 2;
                    }
                    syncStateWithView();
                }
            };
            BodyweightWorkoutRepDetectedEvent.registerHandler(mRepDetectedHandler);
        }

        @Override
        protected void finalize() throws Throwable
        {
            super.finalize();

            onFinish();
        }

        @Override
        public void onFinish()
        {
            if (mStateChangedHandler != null)
            {
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mStateChangedHandler);
            }

            if (mRepDetectedHandler != null)
            {
                BodyweightWorkoutRepDetectedEvent.unregisterHandler(mRepDetectedHandler);
            }
        }

        void setView(GlobalProgressBar view)
        {
            mView = view;
        }

        void syncStateWithView()
        {
            if (mView != null)
            {
                mView.mStartTime = mStartTime;
                mView.mRepCount = mRepCount;
                // postInvalidate requests a redraw and may be called off the UI thread.
                mView.postInvalidate();
            }
        }
    }

    /**
     * Width of each rest gap in density-independent pixels; onDraw multiplies it by the display
     * density.
     */
    private static final int REST_SEGMENT_LENGTH = 4;
    private Paint mBackgroundPaint = new Paint()
    {
        {
            setAntiAlias(true);
            setFilterBitmap(true);
        }
    };
    private Paint mForegroundPaint = new Paint()
    {
        {
            setAntiAlias(true);
            setFilterBitmap(true);
        }
    };
    private State mState;
    private long mStartTime = 0;
    private int mRepCount = 0;
}
