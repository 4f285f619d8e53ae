/*
 * Stands in for the native core (not part of the project) behind BoxingWorkoutSpecificData: the
 * round results of a saved boxing workout are those its session recorded (see
 * ShadowBoxingWorkoutSession: extra "rounds").
 */
package cc.moov.sharedlib.models;

import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.stubs.core.NativeCore;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingWorkoutSpecificData.class)
public class ShadowBoxingWorkoutSpecificData {
    @Implementation
    protected BoxingWorkoutSpecificData.RoundResult[] nativeGetRoundResults(long nativePtr) {
        List<BoxingWorkoutSession.RoundResult> rounds = NativeCore.recorded(NativeCore.workout(nativePtr), "rounds");
        BoxingWorkoutSpecificData.RoundResult[] results = new BoxingWorkoutSpecificData.RoundResult[rounds.size()];
        for (int i = 0; i < results.length; i++) {
            BoxingWorkoutSession.RoundResult round = rounds.get(i);
            BoxingWorkoutSpecificData.RoundResult r = results[i] = new BoxingWorkoutSpecificData.RoundResult();
            r.stage_id = round.stage_id;
            r.score = round.score;
            r.round_index = round.round_index;
            r.effective_hit = round.effective_hit;
            r.target_hit = round.target_hit;
            r.difficulty = round.difficulty;
        }
        return results;
    }
}
