/*
 * Shows a looping exercise video whose clip and paused state follow workout state-change events.
 * Each view instance looks up a State object preserved by BodyweightWorkoutManager under this
 * class's name, so the State and its event handler outlive individual views and are built only
 * when none is preserved. The State records the current video type and pause flag and pushes them
 * into whichever view is attached. On attach the view replays both values, so a view created
 * mid-workout shows the current clip. Events that arrive while no view is attached change only the
 * State fields.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import cc.moov.OutputGlobals;
import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.program.BodyweightAI;
import cc.moov.bodyweight.program.BodyweightDataFileHelper;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.bodyweight.program.BodyweightWorkoutProgram;
import cc.moov.sharedlib.media.MyVideoView;

import java.util.Random;

public class ExerciseVideoView extends MyVideoView
{
    public ExerciseVideoView(Context context)
    {
        super(context);
        init();
    }

    public ExerciseVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ExerciseVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void setup()
    {
        // Restarting on completion makes the clip loop until a new type or a pause replaces it.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                start();
            }
        });
    }

    private void init()
    {
        setup();

        // The State is keyed by class name, so every instance of this view shares one State; the
        // cast assumes nothing else stored a different type under that key.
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

        // Registering first lets later events reach this view. The stored type and pause flag are
        // then applied in that order, so a paused State ends with the new clip rewound to 0 and
        // paused rather than playing.
        mState.setView(this);
        updateMovie(mState.getType());
        setIsPaused(mState.getIsPaused());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Clearing the reference stops the State from driving a detached view; the State keeps
        // recording events meanwhile.
        mState.setView(null);
    }

    private void updateMovie(int type)
    {
        // A null path leaves the current video untouched instead of clearing it.
        String videoFileName = BodyweightDataFileHelper.getVideoPath(type);
        OutputGlobals.download("bodyweight updateMovie: videoFileName = %s", videoFileName);
        Uri uri = null;
        if (videoFileName != null)
            uri = Uri.parse(videoFileName);
        if (uri != null)
        {
            setVideoURI(uri);
            requestFocus();

            start();
        }
    }

    private void setIsPaused(boolean paused)
    {
        if (paused == true)
        {
            // Pausing rewinds to the start, so resuming plays the clip from the beginning.
            this.seekTo(0);
            this.pause();
        }
        else
            this.start();
    }

    /**
     * In order to keep the aspect ratio of the video,
     * we override the measure callback.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        // The measured width becomes four thirds of the available width while the height is kept,
        // e.g. 600 px available gives 800 px wide.
        int defaultProportionalWidth = width * 4 / 3;
        setMeasuredDimension(defaultProportionalWidth, height);
    }

    /**
     * Holds the video type and pause flag for the workout and reacts to state changes. State 3 on
     * the first set loads that set's clip, state 4 pauses, state 6 schedules the next set's clip,
     * and every other state unpauses.
     */
    private static class State implements BodyweightWorkoutManager.OnFinishCallback
    {
        private ExerciseVideoView mView;
        private int mType;
        private boolean mIsPaused = false;
        private BodyweightWorkoutStateChangedEvent.Handler mHandler;
        /**
         * Created with the default constructor, so delayed type switches run on the looper of the
         * thread that built this State.
         */
        private final Handler mOsHandler = new Handler();

        State()
        {
            mHandler = new BodyweightWorkoutStateChangedEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter p)
                {
                    if (p.current_state == 3)
                    {
                        int curIndex = BodyweightAI.getCurrentSetIndex();
                        if (curIndex == 0)
                        {
                            BodyweightWorkoutProgram.WorkoutSet curSet = BodyweightAI.currentProgram().getSet(curIndex);
                            setType(curSet.type);
                        }
                    }
                    else if (p.current_state == 4)
                    {
                        setIsPaused(true);
                    }
                    else if (p.current_state == 6)
                    {
                        int curIndex = BodyweightAI.getCurrentSetIndex();
                        BodyweightWorkoutProgram program = BodyweightAI.currentProgram();
                        program.getSet(curIndex);
                        // A switch is scheduled only when a later set exists; e.g. with 12 sets,
                        // index 10 switches to set 11's clip while index 11 keeps the current one.
                        if (curIndex < program.getAllSet().size() - 1)
                        {
                            curIndex++;
                            BodyweightWorkoutProgram.WorkoutSet nextSet = program.getSet(curIndex);
                            final int newType = nextSet.type;
                            // Switch to the next set's video after a short delay
                            mOsHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Runs after 1200 ms; if no view is attached by then, only the
                                    // stored type changes and the next attach plays it.
                                    setType(newType);
                                }
                            }, 1200);
                        }
                    }
                    else
                        setIsPaused(false);
                }
            };
            BodyweightWorkoutStateChangedEvent.registerHandler(mHandler);
            // Pick a random initial exercise video
            Random rand = new Random();
            // nextInt(5) yields 0 to 4, so the starting type is 1, 6, 5, 2 or 3 with equal chance;
            // randNum 2 keeps the initial 5.
            int randNum = rand.nextInt(5);
            int type = 5;
            switch (randNum)
            {
                case 0:
                {
                    type = 1;
                    break;
                }
                case 1:
                {
                    type = 6;
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3:
                {
                    type = 2;
                    break;
                }
                case 4:
                {
                    type = 3;
                    break;
                }
                default:
                    type = 0;
                    break;
            }
            // No view is attached during construction, so this only records the type for the first
            // attach to play.
            setType(type);
        }

        @Override
        protected void finalize() throws Throwable
        {
            super.finalize();

            // Finalization runs the same cleanup as onFinish.
            onFinish();
        }

        @Override
        public void onFinish()
        {
            if (mHandler != null)
            {
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mHandler);
            }

            // With the view reference dropped, a still-pending delayed setType no longer updates a
            // view.
            mView = null;
        }

        void setView(ExerciseVideoView view)
        {
            mView = view;
        }

        private void setType(int type)
        {
            mType = type;
            if (mView != null)
            {
                mView.updateMovie(type);
            }
        }

        private void setIsPaused(boolean isPaused)
        {
            mIsPaused = isPaused;
            if (mView != null)
            {
                mView.setIsPaused(isPaused);
            }
        }

        int getType()
        {
            return mType;
        }

        boolean getIsPaused()
        {
            return mIsPaused;
        }
    }

    /**
     * State restoration related code
     */
    private State mState;

}
