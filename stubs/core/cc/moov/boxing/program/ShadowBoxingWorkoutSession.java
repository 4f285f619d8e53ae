/*
 * Stands in for the native core's boxing session (not part of the project): begin opens a live boxing session of the boxing
 * program the workout flow was set up for (ShadowAppWorkoutFlow), saving the
 * results saves it (and answers its session id), ending without saving drops it. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore). Stages, difficulty, rounds and their live
 * metrics are BoxingSessionCore's (a simulated boxer plays each round). The live workout keeps its rounds' results (extra "rounds":
 * List<RoundResult>, and "punches": per round, the BoxingInteractionUserHitResultEvent.Parameter[]
 * of its punches), saved with it for the report (see ShadowBoxingReportDataBuilder). The coach
 * videos are the downloaded ones, one a stage (see BoxingSessionCore).
 */
package cc.moov.boxing.program;

import cc.moov.sharedlib.common.ShadowAppWorkoutFlow;
import cc.moov.stubs.core.NativeCore;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingWorkoutSession.class)
public class ShadowBoxingWorkoutSession {
    @Implementation
    protected static void nativeBeginWorkout() {
        NativeCore.startWorkout(3, ShadowAppWorkoutFlow.program(3));
    }

    @Implementation
    protected static void nativeEndWorkout() {
        BoxingSessionCore.stop();
        NativeCore.abandonWorkout();
    }

    @Implementation
    protected static void nativeReset() {
        BoxingSessionCore.reset();
    }

    @Implementation
    protected static void nativeSetDifficulty(int difficulty) {
        BoxingSessionCore.difficulty = difficulty;
    }

    @Implementation
    protected static void nativeSetUpcomingStage(String stageId) {
        BoxingSessionCore.current = BoxingSessionCore.stage(stageId);
    }

    @Implementation
    protected static void nativeSetUpcomingStageToUseNextSuggestedStage() {
        BoxingSessionCore.current = BoxingSessionCore.nextSuggested();
    }

    @Implementation
    protected static void nativePrepareForNewRound() {
        BoxingSessionCore.prepare();
    }

    @Implementation
    protected static void nativeBeginRound() {
        BoxingSessionCore.begin();
    }

    @Implementation
    protected static void nativeAbortRound() {
        BoxingSessionCore.end(true);
    }

    @Implementation
    protected static int nativeCurrentRoundIndex() {
        return BoxingSessionCore.roundIndex;
    }

    @Implementation
    protected static void nativeCurrentRoundWaitTick(int waitTick) {
        BoxingSessionCore.waitTick(waitTick);
    }

    @Implementation
    protected static float nativeGetRoundScore() {
        return BoxingSessionCore.stats.score;
    }

    @Implementation
    protected static int nativeGetTotalRoundTick() {
        return BoxingSessionCore.totalTick();
    }

    @Implementation
    protected static int nativeGetCurrentRoundTick() {
        return BoxingSessionCore.currentTick;
    }

    @Implementation
    protected static long nativeGetRoundActionSequence() {
        return BoxingSessionCore.sequence;
    }

    @Implementation
    protected static BoxingWorkoutSession.Stage nativeGetNextSuggestedStage() {
        return BoxingSessionCore.nextSuggested();
    }

    @Implementation
    protected static BoxingWorkoutSession.Stage nativeCurrentStage() {
        return BoxingSessionCore.currentStage();
    }

    @Implementation
    protected static boolean nativeIsRoundFinished() {
        return !BoxingSessionCore.running;
    }

    @Implementation
    protected static BoxingWorkoutSession.RealtimeStats nativeGetRoundRealtimeStats() {
        BoxingWorkoutSession.RealtimeStats s = BoxingSessionCore.stats;
        BoxingWorkoutSession.RealtimeStats copy = new BoxingWorkoutSession.RealtimeStats();
        copy.score = s.score;
        copy.effective_hit = s.effective_hit;
        copy.target_hit = s.target_hit;
        copy.average_power = s.average_power;
        copy.average_speed = s.average_speed;
        copy.average_reflex = s.average_reflex;
        return copy;
    }

    @Implementation
    protected static BoxingWorkoutSession.CoachVideoSequence nativeGetCurrentVideoSequence() {
        return BoxingSessionCore.coachVideos();
    }

    @Implementation
    protected static BoxingWorkoutSession.RoundResult[] nativeGetResults() {
        List<?> rounds = NativeCore.recorded(NativeCore.liveWorkout(), "rounds");
        return rounds.toArray(new BoxingWorkoutSession.RoundResult[0]);
    }

    @Implementation
    protected static int nativeGetNumberOfRoundsInResult() {
        return nativeGetResults().length;
    }

    @Implementation
    protected static String nativeSaveResultsUsingDefaultNameAndEndWorkout() {
        BoxingSessionCore.stop();
        NativeCore.Workout w = NativeCore.finishWorkout();
        return w == null ? "" : w.sessionId;
    }

    @Implementation
    protected static BoxingWorkoutSession.Stage[] nativeGetAllStages() {
        return BoxingSessionCore.stages();
    }
}
