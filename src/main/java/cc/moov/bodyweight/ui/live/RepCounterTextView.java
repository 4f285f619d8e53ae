/*
 * Displays the current rep count during workout state 5 as a two-digit number and clears it on
 * every state change. Each instance shares one State preserved by BodyweightWorkoutManager under
 * this class name. The State holds the text and registers both event handlers when it is built, so
 * a view attached later shows the last count.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.moov.bodyweight.events.BodyweightWorkoutRepDetectedEvent;
import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;

public class RepCounterTextView extends TextView
{
    public RepCounterTextView(Context context)
    {
        super(context);
        init();
    }

    public RepCounterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RepCounterTextView(Context context, AttributeSet attrs, int defStyle)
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
        // Restores any text the State chose while no view was attached.
        setText(mState.getText());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        mState.setView(null);
    }

    /**
     * Outlives the views; both handlers write through setText, which stores the text and updates
     * the attached view if there is one.
     */
    private static class State implements BodyweightWorkoutManager.OnFinishCallback
    {
        private RepCounterTextView mView;
        private BodyweightWorkoutStateChangedEvent.Handler mStateHandler;
        private BodyweightWorkoutRepDetectedEvent.Handler mRepDetectedHandler;
        private String mText;

        State()
        {
            mStateHandler = new BodyweightWorkoutStateChangedEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter p)
                {
                    // Any state change, including entering state 5, blanks the counter until the
                    // first rep event arrives.
                    setText("");
                }
            };
            BodyweightWorkoutStateChangedEvent.registerHandler(mStateHandler);

            mRepDetectedHandler = new BodyweightWorkoutRepDetectedEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutRepDetectedEvent.Parameter p)
                {
                    // Rep events outside state 5 are ignored, so the counter changes only while
                    // that state is current.
                    if (BodyweightAI.getCurrentState() == 5)
                    {
                        // Same halving as the progress bar: phase 5 gives rep 3, shown as "03";
                        // counts of 100 or more print with three digits.
                        int rep = (p.cycle_phase + 1) / 2;
                        setText(String.format("%02d", rep));
                    }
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
            if (mStateHandler != null)
            {
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mStateHandler);
            }

            if (mRepDetectedHandler != null)
            {
                BodyweightWorkoutRepDetectedEvent.unregisterHandler(mRepDetectedHandler);
            }
        }

        void setView(RepCounterTextView view)
        {
            mView = view;
        }

        private void setText(String text)
        {
            mText = text;
            if (mView != null)
            {
                mView.setText(text);
            }
        }

        public String getText()
        {
            return mText;
        };
    }

    /**
     * State restoration related code
     */
    private State mState;
}
