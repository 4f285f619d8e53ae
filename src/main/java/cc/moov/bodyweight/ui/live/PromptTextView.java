/*
 * Shows a short prompt that follows workout state changes, using localized strings chosen by the
 * new state. Each instance looks up one State preserved by BodyweightWorkoutManager under its
 * class name. The State keeps the latest text and writes it to the attached view, and a newly
 * attached view shows the stored text at once.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.common.Localized;
import cc.moov.one.R;

public class PromptTextView extends TextView
{
    public PromptTextView(Context context)
    {
        super(context);
        init();
    }

    public PromptTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PromptTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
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
        // Shows the text the State last chose, even if it was chosen while no view was attached.
        setText(mState.getText());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        mState.setView(null);
    }

    /**
     * Maps states 1, 3, 4 and 8 to fixed prompts, picks the state-6 prompt from the circuit
     * position and the results of the previous state, and clears the text for every other state.
     */
    private static class State implements BodyweightWorkoutManager.OnFinishCallback
    {
        private PromptTextView mView;
        private BodyweightWorkoutStateChangedEvent.Handler mHandler;
        private String mText;

        State()
        {
            mHandler = new BodyweightWorkoutStateChangedEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter p)
                {
                    if (p.current_state == 1)
                    {
                        setText(Localized.get(R.string.app_live_bodyweight_prompt_welcome));
                    }
                    else if (p.current_state == 3)
                    {
                        setText(Localized.get(R.string.app_live_bodyweight_prompt_preview));
                    }
                    else if (p.current_state == 4)
                    {
                        setText(Localized.get(R.string.app_live_bodyweight_prompt_ready));
                    }
                    else if (p.current_state == 6)
                    {
                        int set_index = BodyweightAI.getCurrentSetIndex();
                        int cycle_len = BodyweightAI.currentProgram().getSetPerCircuit();
                        int uptu_to = BodyweightAI.currentProgram().getAllSet().size();
                        // End of a circuit that is not the last set; e.g. with 4 sets per circuit
                        // and 12 sets, index 3 matches and index 11 does not.
                        if ((set_index + 1) % cycle_len == 0 && set_index != uptu_to - 1)
                        {
                            setText(Localized.get(R.string.app_live_bodyweight_prompt_breathe));
                        }
                        else
                        {
                            // An interruption takes priority; time-up needs the previous state to
                            // have run at least its expected time and a score below 1. If neither
                            // applies, no setText runs and the previous prompt stays on screen.
                            if (p.workout_interrupted)
                                setText(Localized.get(R.string.app_live_bodyweight_prompt_interrupted));
                            else if (p.previous_state_actual_time >= p.previous_state_expected_time && p.workout_score < 1.f)
                                setText(Localized.get(R.string.app_live_bodyweight_prompt_time_up));
                        }
                    }
                    else if (p.current_state == 8)
                    {
                        setText(Localized.get(R.string.app_live_bodyweight_prompt_finished));
                    }
                    else
                    {
                        setText("");
                    }
                }
            };

            BodyweightWorkoutStateChangedEvent.registerHandler(mHandler);
        }

        @Override
        protected void finalize() throws Throwable
        {
            super.finalize();

            // Finalization runs the same unregistering as onFinish.
            onFinish();
        }

        @Override
        public void onFinish()
        {
            if (mHandler != null)
            {
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mHandler);
            }
        }

        void setView(PromptTextView view)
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

        String getText()
        {
            return mText;
        }
    }

    /**
     * State restoration related code
     */
    private State mState;
}
