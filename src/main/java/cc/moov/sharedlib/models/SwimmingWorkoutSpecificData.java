package cc.moov.sharedlib.models;

/**
 * Swimming values read and written on the native object of the given workout. The setters change
 * only that native object and never call save on the workout.
 */
public class SwimmingWorkoutSpecificData
{
    /**
     * Codes for getLapUnit and setLapUnit; values measured in lap units are in whichever of these
     * the workout uses.
     */
    public static final int LAP_UNIT_METER = 0;
    public static final int LAP_UNIT_YARD = 1;

    private final WorkoutModel workout;

    public SwimmingWorkoutSpecificData(final WorkoutModel workout)
    {
        this.workout = workout;
    }

    /**
     * @return Swimming workout's LapLength in lap units
     */
    public int getLapLengthInLapUnit()
    {
        // This whole-number length is in the workout's lap unit. getLapLength below returns a
        // float and is a separate value.
        return nativeGetLapLengthInLapUnit(workout.getInstance());
    }
    /**
     * @param lapLength Swimming workout's LapLength in lap units
     */
    public void setLapLengthInLapUnit(final int lapLength)
    {
        // Any change made here stays on the native object until the owning WorkoutModel is saved.
        nativeSetLapLengthInLapUnit(workout.getInstance(), lapLength);
    }

    /**
     * @return Swimming workout's LapUnit (e.g. LAP_UNIT_METER)
     */
    public int getLapUnit()
    {
        return nativeGetLapUnit(workout.getInstance());
    }
    /**
     * @param lapUnit Swimming workout's LapUnit (e.g. LAP_UNIT_METER)
     */
    public void setLapUnit(int lapUnit)
    {
        nativeSetLapUnit(workout.getInstance(), lapUnit);
    }

    /**
     * @return Swimming workout's TotalLaps
     */
    public int getLapCount()
    {
        return nativeGetLapCount(workout.getInstance());
    }

    /**
     * @return Swimming workout's TotalStrokes
     */
    public int getStrokeCount()
    {
        return nativeGetStrokeCount(workout.getInstance());
    }

    /**
     * @return Swimming workout's UserWeight
     */
    public float getUserWeight()
    {
        return nativeGetUserWeight(workout.getInstance());
    }

    /**
     * @return Swimming workout's TotalDistance (in lap unit)
     */
    public int getTotalDistanceInLapUnit()
    {
        // This integer total is in the workout's lap unit. getTotalDistance returns a float and is
        // a separate value.
        return nativeGetTotalDistanceInLapUnit(workout.getInstance());
    }

    /**
     * @return Swimming workout's Distance
     */
    public float getTotalDistance()
    {
        return nativeGetTotalDistance(workout.getInstance());
    }

    /**
     * @return Swimming workout's LapLength
     */
    public float getLapLength()
    {
        return nativeGetLapLength(workout.getInstance());
    }

    private native int nativeGetLapCount(long instance);
    private native float nativeGetLapLength(long instance);
    private native int nativeGetLapLengthInLapUnit(long instance);
    private native int nativeGetLapUnit(long instance);
    private native int nativeGetStrokeCount(long instance);
    private native float nativeGetTotalDistance(long instance);
    private native int nativeGetTotalDistanceInLapUnit(long instance);
    private native float nativeGetUserWeight(long instance);

    private native void nativeSetLapLengthInLapUnit(long instance, int lapLength);
    private native void nativeSetLapUnit(long instance, int lapUnit);
}
