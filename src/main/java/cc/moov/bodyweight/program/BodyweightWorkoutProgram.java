/*
 * A Java view of a workout program: base level, sets per circuit, circuit count and an ordered
 * list of sets. Java code here never writes these fields, so their values come from whatever
 * builds the instance, such as the native newWorkoutProgram.
 */
package cc.moov.bodyweight.program;

import java.util.List;

/**
 * Bodyweight workout program
 */
public class BodyweightWorkoutProgram {
    /**
     * Describes one set of the program: exercise type, internal level, rep or time target,
     * position within its circuit and rest time.
     */
    public static class WorkoutSet {
        public int type;
        public int internalLevel;
        public int repCount;
        public int timeInSeconds;
        public int circuitSetIndex;
        public int restTime;
    }

    private int mBaseLevel;
    private int mSetPerCircuit;
    private int mCircuitCount;
    private List<WorkoutSet> mAllSet;

    /**
     * This counts the sets in mAllSet directly rather than multiplying sets per circuit by the
     * circuit count.
     */
    public int getTotalSetCount() {
        return mAllSet.size();
    }

    public int getBaseLevel() {
        return mBaseLevel;
    }

    public int getSetPerCircuit() {
        return mSetPerCircuit;
    }

    public int getCircuitCount() {
        return mCircuitCount;
    }

    /**
     * The index is zero-based over all sets, and an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public WorkoutSet getSet(int index) {
        return mAllSet.get(index);
    }

    public List<WorkoutSet> getAllSet() {
        return mAllSet;
    }

    public static native BodyweightWorkoutProgram newWorkoutProgram(int programType);
    public static native boolean isStaticWorkout(int programType);
}
