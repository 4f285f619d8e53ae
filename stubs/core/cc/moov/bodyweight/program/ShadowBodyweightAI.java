/*
 * Stands in for the native core (not part of the project) behind BodyweightAI's native methods:
 * the position in the running bodyweight program that ShadowBodyweightWorkout drives (state, set,
 * circuit, target reps); the program is reported changed once after each start.
 */
package cc.moov.bodyweight.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightAI.class)
public class ShadowBodyweightAI {
    @Implementation
    protected static BodyweightWorkoutProgram getCurrentProgram() {
        BodyweightWorkoutProgram p = ShadowBodyweightWorkout.sProgram;
        return p != null ? p : ShadowBodyweightWorkoutProgram.newWorkoutProgram(0);
    }

    @Implementation
    protected static boolean isCurrentProgramChanged() {
        boolean changed = ShadowBodyweightWorkout.sProgramChanged || ShadowBodyweightWorkout.sProgram == null;
        ShadowBodyweightWorkout.sProgramChanged = false;
        return changed;
    }

    @Implementation
    protected static int getCurrentSetIndex() {
        return ShadowBodyweightWorkout.sSetIndex;
    }

    @Implementation
    protected static int getCurrentSetTarget() {
        return getCurrentProgram().getSet(ShadowBodyweightWorkout.sSetIndex).repCount;
    }

    @Implementation
    protected static int getCurrentState() {
        return ShadowBodyweightWorkout.sState;
    }

    @Implementation
    protected static boolean isCurrentSetTheLastOne() {
        return ShadowBodyweightWorkout.sSetIndex == getCurrentProgram().getTotalSetCount() - 1;
    }

    @Implementation
    protected static int getCurrentCircuitIndex() {
        return ShadowBodyweightWorkout.sSetIndex / ShadowBodyweightWorkoutProgram.SETS_PER_CIRCUIT;
    }
}
