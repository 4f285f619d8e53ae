/*
 * Reads a running workout's summary from native code with the wrapped WorkoutModel's handle on
 * each call. The values are levels achieved, tried at most and tried last, interval count,
 * cadence, distance, two average speeds and a version.
 */
package cc.moov.sharedlib.models;

public class RunningWorkoutLocalCache {
  private final WorkoutModel workout;

  public RunningWorkoutLocalCache(WorkoutModel workout) {this.workout = workout;}

  public int getAchievedLevel() { return nativeGetAchievedLevel(workout.getInstance()); }

  public int getMaxTriedLevel() { return nativeGetMaxTriedLevel(workout.getInstance()); }

  public int getLastTriedLevel() { return nativeGetLastTriedLevel(workout.getInstance()); }

  public int getIntervalCount() { return nativeGetIntervalCount(workout.getInstance()); }

  public float getAverageCadence() {
    return nativeGetAverageCadence(workout.getInstance());
  }

  /**
   * Goes to its own native function, apart from getAverageSpeed; the Java side applies no
   * conversion to either result.
   */
  public float getAverageSpeedInEffectiveTime() {
    return nativeGetAverageSpeedInEffectiveTime(workout.getInstance());
  }

  public float getDistance() {
    return nativeGetDistance(workout.getInstance());
  }

  public float getAverageSpeed() {
    return nativeGetAverageSpeed(workout.getInstance());
  }

  public int getVersion() {
    return nativeGetVersion(workout.getInstance());
  }

  /**
   * Each native method takes the handle as a long and its result is returned unchanged by the
   * matching getter, so units and ranges are whatever native code supplies.
   */
  private native int nativeGetAchievedLevel(long nativePtr);
  private native int nativeGetMaxTriedLevel(long nativePtr);
  private native int nativeGetLastTriedLevel(long nativePtr);
  private native int nativeGetIntervalCount(long nativePtr);
  private native float nativeGetAverageCadence(long nativePtr);
  private native float nativeGetAverageSpeedInEffectiveTime(long nativePtr);
  private native float nativeGetDistance(long nativePtr);
  private native float nativeGetAverageSpeed(long nativePtr);
  private native int nativeGetVersion(long nativePtr);
}
