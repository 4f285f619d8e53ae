package cc.moov.sharedlib.models;

/**
 * Read-only swimming values taken from the native object of the given workout. Keeping a reference
 * to the WorkoutModel stops it from being finalized, and its native instance from being released,
 * while this object is still in use.
 */
public class SwimmingWorkoutLocalCache {

    private final WorkoutModel workout;

    public SwimmingWorkoutLocalCache(final WorkoutModel workout)
    {
        this.workout = workout;
    }

    /**
     * @return Swimming workout's LapLength
     */
    public float getLapLength()
    {
        return nativeGetLapLength(workout.getInstance());
    }

    /**
     * @return Swimming workout's TotalDistance
     */
    public float getDistance()
    {
        return nativeGetDistance(workout.getInstance());
    }

    /**
     * @return Main stroke rate
     */
    public float getMainStrokeRate()
    {
        return nativeGetMainStrokeRate(workout.getInstance());
    }

    /**
     * @return The main distance per stroke
     */
    public float getMainDistancePerStroke()
    {
        return nativeGetMainDistancePerStroke(workout.getInstance());
    }

    /**
     * @return The version number of this workout's swimming data
     */
    public int getVersion()
    {
        return nativeGetVersion(workout.getInstance());
    }


    private native float nativeGetLapLength(long instance);
    private native float nativeGetDistance(long instance);
    private native float nativeGetMainStrokeRate(long instance);
    private native float nativeGetMainDistancePerStroke(long instance);
    private native int nativeGetVersion(long instance);
}
