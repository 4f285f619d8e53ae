package cc.moov.cycling.program;

/**
 * Single Java handle whose workout methods are all native.
 */
public class CyclingWorkout {
    private static CyclingWorkout sInstance = null;

    /**
     * Created on first call; the null check is not synchronized.
     */
    public static CyclingWorkout getInstance() {
        if (sInstance == null) {
            sInstance = new CyclingWorkout();
        }

        return sInstance;
    }

    // start the workout, program according to {0 = outdoor, 1 = indoor, 2 = spinning}
    public native void start(int program);

    // stop the workout
    public native void stop(boolean isRealStop);

    // get a flag on whether the workout is good
    public native boolean isGood();

    // upload the workout protobuf
    public native void uploadProtobuf();

    public native boolean hasValidDataForGraph();

    // events

    public static class WorkoutStartedEvent {

    }
}
