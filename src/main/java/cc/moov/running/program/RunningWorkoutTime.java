/*
 * Lazily created singleton whose instance methods forward to static native calls that give the
 * current workout tick and convert an absolute tick into a relative one.
 */
package cc.moov.running.program;

public class RunningWorkoutTime {
    private static RunningWorkoutTime sInstance = null;

    public static RunningWorkoutTime getInstance() {
        if (null == sInstance) {
            sInstance = new RunningWorkoutTime();
        }

        return sInstance;
    }

    public int getCurrentWorkoutTick() {
        return nativeGetCurrentWorkoutTick();
    }

    public int relativeTick(int absoluteTick) {
        return nativeRelativeTick(absoluteTick);
    }

    public static native int nativeGetCurrentWorkoutTick();
    public static native int nativeRelativeTick(int absoluteTick);
}
