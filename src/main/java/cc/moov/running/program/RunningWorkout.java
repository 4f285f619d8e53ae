/*
 * Lazily created singleton wrapper around the native workout engine; RunningOldWorkoutManager sets
 * reduced coaching and location, calls start, and later calls stop with calories, step count and
 * weight.
 */
package cc.moov.running.program;

public class RunningWorkout {
    private static RunningWorkout sInstance = null;

    public static RunningWorkout getInstance() {
        if (null == sInstance) {
            sInstance = new RunningWorkout();
        }

        return sInstance;
    }

    public native boolean isDistanceReliable();
    public native boolean hasValidDataForGraph();
    public native boolean isGood();

    public native void setLocationEnabled(boolean enable);
    public native void setSoundEffectEnabled(boolean enable);
    public native void setReducedCoaching(boolean enable);

    public native void start(int program, boolean use_metric, int tick);
    public native void endWarmup();
    public native void pause();
    public native void resume();
    public native void uploadProtobuf();
    public native boolean stop(float calories, long stepCount, float weight);

    /**
     * Empty marker posted on the default event bus when a workout starts.
     */
    public static class WorkoutStartedEvent {}
}
