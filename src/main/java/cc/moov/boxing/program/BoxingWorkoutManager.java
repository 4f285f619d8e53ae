/*
 * Drives a boxing workout through the BoxingWorkoutSession singleton and holds objects that live
 * for one round. The private constructor registers handlers for subsession finished and aborted
 * events; either one calls roundEnded, which calls onFinishRound on each preserved object and then
 * empties the store. startWorkout sets difficulty mode, resets and begins the session, in that
 * order. Both end paths end the session and destroy the background music player.
 */
package cc.moov.boxing.program;

import cc.moov.androidbridge.events.BoxingSubsessionAborted;
import cc.moov.androidbridge.events.BoxingSubsessionFinished;

import java.util.HashMap;

public class BoxingWorkoutManager
{
    private static BoxingWorkoutManager sInstance;
    private boolean mWorkoutStarted;
    /**
     * Created on the first preserve call, so it is null until then.
     */
    private HashMap<String, OnRoundFinishCallback> mRoundObjectStore;
    /**
     * Both handlers are held in final fields for the life of the singleton.
     */
    private final BoxingSubsessionFinished.Handler mFinishedHandler;
    private final BoxingSubsessionAborted.Handler mAbortedHandler;

    public static BoxingWorkoutManager getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new BoxingWorkoutManager();
        }
        return sInstance;
    }

    private BoxingWorkoutManager()
    {
        BoxingWorkoutSession boxingWorkoutSession = BoxingWorkoutSession.getInstance();
        // The returned count is discarded.
        boxingWorkoutSession.getNumberOfRoundsInResult();
        mFinishedHandler = new BoxingSubsessionFinished.Handler()
        {
            @Override
            public void onEvent(BoxingSubsessionFinished.Parameter parameter)
            {
                roundEnded();
            }
        };
        BoxingSubsessionFinished.registerHandler(mFinishedHandler);
        mAbortedHandler = new BoxingSubsessionAborted.Handler()
        {
            @Override
            public void onEvent(BoxingSubsessionAborted.Parameter parameter)
            {
                roundEnded();
            }
        };
        BoxingSubsessionAborted.registerHandler(mAbortedHandler);
    }

    public void startWorkout()
    {
        mWorkoutStarted = true;
        BoxingWorkoutSession boxingWorkoutSession = BoxingWorkoutSession.getInstance();
        // Mode is set before reset and begin, so the new workout starts in difficulty mode.
        boxingWorkoutSession.setMode(BoxingWorkoutSession.BOXING_WORKOUT_SESSION_DIFFICULTY);
        boxingWorkoutSession.reset();
        boxingWorkoutSession.beginWorkout();
    }

    public void endWorkout()
    {
        BoxingWorkoutSession.getInstance().endWorkout();
        mWorkoutStarted = false;
        BackgroundMusicManager.getInstance().destroy();
    }

    public String endWorkoutAndSave()
    {
        // Saving and ending happen in one native call, which also yields the returned string.
        String saveResult = BoxingWorkoutSession.getInstance().saveResultsUsingDefaultNameAndEndWorkout();
        mWorkoutStarted = false;
        BackgroundMusicManager.getInstance().destroy();
        return saveResult;
    }

    public boolean hasResult()
    {
        // True once native reports at least one round in the result.
        return BoxingWorkoutSession.getInstance().getNumberOfRoundsInResult() > 0;
    }

    public boolean isWorkoutStarted()
    {
        return mWorkoutStarted;
    }

    public void clearAllPreservedObject()
    {
        // Unlike roundEnded, this drops the objects without calling onFinishRound.
        if (null != mRoundObjectStore)
        {
            mRoundObjectStore.clear();
        }
    }

    // Notifies every preserved object that the round is over, then drops them all
    private void roundEnded()
    {
        if (null != mRoundObjectStore)
        {
            // A callback that preserves or clears objects during this loop changes the map being
            // iterated, and HashMap then throws ConcurrentModificationException.
            for (OnRoundFinishCallback target: mRoundObjectStore.values())
            {
                target.onFinishRound();
            }
            mRoundObjectStore.clear();
        }
    }

    public interface OnRoundFinishCallback
    {
        void onFinishRound();
    }

    public void preserveObjectInRoundLifetime(String key, OnRoundFinishCallback obj)
    {
        if (null == mRoundObjectStore)
        {
            mRoundObjectStore = new HashMap<String, OnRoundFinishCallback>();
        }
        // A second object under the same key replaces the first, which is dropped without any
        // callback.
        mRoundObjectStore.put(key, obj);
    }

    public OnRoundFinishCallback getPreservedObject(String key)
    {
        // Null both when nothing was ever preserved and when the key is absent.
        if (null == mRoundObjectStore)
        {
            return null;
        }
        else
        {
            return mRoundObjectStore.get(key);
        }
    }

}
