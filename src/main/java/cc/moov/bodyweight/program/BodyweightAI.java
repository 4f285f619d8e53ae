/*
 * Exposes native workout-program state. currentProgram keeps the native program object in a static
 * field and replaces it only when native code reports a change.
 */
package cc.moov.bodyweight.program;

public class BodyweightAI {
    public static BodyweightWorkoutProgram currentProgram() {
        // Until native code first reports a change, mCurrentProgram stays null and null is
        // returned.
        if (isCurrentProgramChanged()) {
            mCurrentProgram = getCurrentProgram();
        }

        return mCurrentProgram;
    }

    /**
     * This cache is shared across all callers because it is static.
     */
    private static BodyweightWorkoutProgram mCurrentProgram;

    public static native int getCurrentSetIndex();
    public static native int getCurrentSetTarget();
    public static native int getCurrentState();
    public static native boolean isCurrentSetTheLastOne();
    public static native int getCurrentCircuitIndex();
    public static native int getUseCaseSessionIndex();

    private static native BodyweightWorkoutProgram getCurrentProgram();
    private static native boolean isCurrentProgramChanged();

    private static native void start(int baseLevel);
    private static native void stop();
}
