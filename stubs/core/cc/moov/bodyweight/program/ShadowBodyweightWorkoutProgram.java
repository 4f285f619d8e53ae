/*
 * Stands in for the native core (not part of the project) behind BodyweightWorkoutProgram's native
 * methods: a program of two circuits of three exercises (video types 1, 2, 3), each set asking for
 * more reps at a higher level, with a 10 s rest after each set. No program is static.
 */
package cc.moov.bodyweight.program;

import java.util.ArrayList;
import java.util.List;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightWorkoutProgram.class)
public class ShadowBodyweightWorkoutProgram {
    static final int SETS_PER_CIRCUIT = 3;
    static final int CIRCUITS = 2;

    @Implementation
    protected static BodyweightWorkoutProgram newWorkoutProgram(int programType) {
        BodyweightWorkoutProgram program = NativeCore.make(BodyweightWorkoutProgram.class);
        List<BodyweightWorkoutProgram.WorkoutSet> sets = new ArrayList<>();
        for (int i = 0; i < SETS_PER_CIRCUIT * CIRCUITS; i++) {
            BodyweightWorkoutProgram.WorkoutSet set = new BodyweightWorkoutProgram.WorkoutSet();
            set.type = 1 + i % SETS_PER_CIRCUIT;
            set.internalLevel = programType;
            set.repCount = 4 + Math.max(programType, 0);
            set.timeInSeconds = 30;
            set.circuitSetIndex = i % SETS_PER_CIRCUIT;
            set.restTime = 10;
            sets.add(set);
        }
        NativeCore.setField(program, "mBaseLevel", programType);
        NativeCore.setField(program, "mSetPerCircuit", SETS_PER_CIRCUIT);
        NativeCore.setField(program, "mCircuitCount", CIRCUITS);
        NativeCore.setField(program, "mAllSet", sets);
        return program;
    }

    @Implementation
    protected static boolean isStaticWorkout(int programType) {
        return false;
    }
}
