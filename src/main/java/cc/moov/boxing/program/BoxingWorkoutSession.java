/*
 * Thin Java face of a native workout session. A lazily created singleton forwards each call to a
 * static native function, so session state lives on the native side. BoxingWorkoutManager drives
 * it by calling setMode, reset and beginWorkout, and ends it with endWorkout or
 * saveResultsUsingDefaultNameAndEndWorkout. The only Java state is a cached BoxingActionSequence
 * wrapper keyed by its native pointer. The nested classes are plain holders that native code
 * fills.
 */
package cc.moov.boxing.program;

public class BoxingWorkoutSession
{
    private static BoxingWorkoutSession sInstance;

    /**
     * Values for setMode; BoxingWorkoutManager passes the difficulty mode.
     */
    public static final int BOXING_WORKOUT_SESSION_LIST         = 0;
    public static final int BOXING_WORKOUT_SESSION_DIFFICULTY   = 1;

    /**
     * Values for setDifficulty. Valid levels are 0 to COUNT - 1,
     * three in all, and UNKNOWN lies outside that range.
     */
    public static final int BOXING_STAGE_DIFFICULTY_UNKNOWN     = -1;
    public static final int BOXING_STAGE_DIFFICULTY_LIGHT        = 0;
    public static final int BOXING_STAGE_DIFFICULTY_STANDARD     = 1;
    public static final int BOXING_STAGE_DIFFICULTY_EXPERT       = 2;
    public static final int BOXING_STAGE_DIFFICULTY_COUNT        = 3;

    /**
     * Cached wrapper matching mActionSequencePtr, reused while native keeps returning the same
     * pointer.
     */
    private BoxingActionSequence mActionSequence;
    /**
     * Starts at 0, so if native first reports pointer 0, the cached null wrapper is returned.
     */
    private long mActionSequencePtr;

    /**
     * Created on first use without locking.
     */
    public static BoxingWorkoutSession getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new BoxingWorkoutSession();
        }
        return sInstance;
    }

    private BoxingWorkoutSession()
    {
    }

    public void reset()
    {
        nativeReset();
    }

    public void setMode(int mode)
    {
        nativeSetMode(mode);
    }

    public void setDifficulty(int difficulty)
    {
        // The value reaches native unchecked, so UNKNOWN or out-of-range levels are passed through
        // as given.
        nativeSetDifficulty(difficulty);
    }

    public void beginWorkout()
    {
        nativeBeginWorkout();
    }

    public void endWorkout()
    {
        nativeEndWorkout();
    }

    public void setUpcomingStage(String stageId)
    {
        // Picks the next stage by id; the other setter picks native's suggested stage instead.
        nativeSetUpcomingStage(stageId);
    }

    public void setUpcomingStageToUseNextSuggestedStage()
    {
        nativeSetUpcomingStageToUseNextSuggestedStage();
    }

    public void prepareForNewRound()
    {
        nativePrepareForNewRound();
    }

    public void beginRound()
    {
        nativeBeginRound();
    }

    public void abortRound()
    {
        nativeAbortRound();
    }

    public boolean isRoundFinished()
    {
        return nativeIsRoundFinished();
    }

    public int currentRoundIndex()
    {
        return nativeCurrentRoundIndex();
    }

    public void currentRoundWaitTick(int waitTick)
    {
        nativeCurrentRoundWaitTick(waitTick);
    }

    public RealtimeStats getRoundRealtimeStats()
    {
        return nativeGetRoundRealtimeStats();
    }

    public float getRoundScore()
    {
        return nativeGetRoundScore();
    }

    public int getTotalRoundTick()
    {
        return nativeGetTotalRoundTick();
    }

    public int getCurrentRoundTick()
    {
        return nativeGetCurrentRoundTick();
    }

    // Reuses the wrapper while the native sequence pointer is unchanged
    public BoxingActionSequence getRoundActionSequence()
    {
        // The pointer is fetched fresh on each call, so a new round sequence is noticed
        // immediately.
        long actionSequence = nativeGetRoundActionSequence();
        // Same pointer as last time: return the existing wrapper with its cached arm data.
        if (actionSequence == mActionSequencePtr)
        {
            return mActionSequence;
        }
        // A new pointer replaces the wrapper, so arm data cached for the old sequence is dropped.
        // For example, pointers A, A, B give one wrapper for both A calls and a new one for B.
        mActionSequencePtr = actionSequence;
        mActionSequence = new BoxingActionSequence(mActionSequencePtr);
        return mActionSequence;
    }

    public CoachVideoSequence getCurrentVideoSequence()
    {
        // Returns a new object built by native on each call.
        return nativeGetCurrentVideoSequence();
    }

    public int getNumberOfRoundsInResult()
    {
        // BoxingWorkoutManager.hasResult treats any value above zero as having a result.
        return nativeGetNumberOfRoundsInResult();
    }

    public RoundResult[] getResults()
    {
        return nativeGetResults();
    }

    public String saveResultsUsingDefaultNameAndEndWorkout()
    {
        return nativeSaveResultsUsingDefaultNameAndEndWorkout();
    }

    public Stage getNextSuggestedStage()
    {
        return nativeGetNextSuggestedStage();
    }

    public Stage currentStage()
    {
       return nativeCurrentStage();
    }

    public Stage[] getAllStages()
    {
        return nativeGetAllStages();
    }

    public void reloadStages(String relativeFilePath)
    {
        // Stages are reloaded from a relative path; later calls to getAllStages return whatever
        // native then holds.
        nativeReloadStages(relativeFilePath);
    }

    /**
     * Built and filled by native code. difficulty runs 1 to 6, two steps a BOXING_STAGE_DIFFICULTY_* level.
     */
    public static class Stage
    {
        public String stage_id;
        public String stage_name;
        public int difficulty;
        public String action_script_path;
        public String music_file_path;
        public float music_volume;
        public float speed_multiplier;
        public String background_video_file_path;
        public int duration;
        public String stage_desc;
        public int index;
        public int lane_pace;
    }

    public static class RealtimeStats
    {
        public int score;
        public int effective_hit;
        public int target_hit;
        public float average_power;
        public float average_speed;
        public float average_reflex;
    }

    public static class RoundResult
    {
        public int round_index;
        public String stage_name;
        public String stage_id;
        public float calories;
        public int score;
        public int duration;
        public int difficulty;
        public int effective_hit;
        public int target_hit;
        /**
         * Set for rounds that ended early, which still appear in getResults.
         */
        public boolean aborted;
    }

    public static class CoachVideoSequence
    {
        public int index;
        public String sequence_id;
        public String title;
        public String description;
        /**
         * The coach videos in this sequence, each with its own video and caption path.
         */
        public CoachVideo[] videos;
    }

    public static class CoachVideo
    {
        public String coach_video_id;
        public String video_path;
        public String caption_path;
        public String title;
    }

    /**
     * All natives are static and take no instance handle, so every call reaches the single session
     * held in native code.
     */
    private static native void nativeReset();
    private static native void nativeSetMode(int mode);
    private static native void nativeSetDifficulty(int difficulty);
    private static native void nativeBeginWorkout();
    private static native void nativeEndWorkout();
    private static native void nativeSetUpcomingStage(String stageId);
    private static native Stage nativeGetNextSuggestedStage();
    private static native Stage nativeCurrentStage();
    private static native void nativeSetUpcomingStageToUseNextSuggestedStage();
    private static native void nativePrepareForNewRound();
    private static native void nativeBeginRound();
    private static native void nativeAbortRound();
    private static native boolean nativeIsRoundFinished();
    private static native int nativeCurrentRoundIndex();
    private static native void nativeCurrentRoundWaitTick(int waitTick);
    private static native RealtimeStats nativeGetRoundRealtimeStats();
    private static native float nativeGetRoundScore();
    private static native int nativeGetTotalRoundTick();
    private static native int nativeGetCurrentRoundTick();
    private static native long nativeGetRoundActionSequence();
    private static native CoachVideoSequence nativeGetCurrentVideoSequence();
    private static native int nativeGetNumberOfRoundsInResult();
    private static native RoundResult[] nativeGetResults();
    private static native String nativeSaveResultsUsingDefaultNameAndEndWorkout();
    private static native Stage[] nativeGetAllStages();
    private static native void nativeReloadStages(String filePath);
}
