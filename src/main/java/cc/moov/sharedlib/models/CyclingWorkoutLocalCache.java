/*
 * Reads average cadence, average speed, distance and version for a cycling workout from native
 * code. Each getter passes the wrapped WorkoutModel's handle on every call, so no value is kept in
 * Java.
 */
package cc.moov.sharedlib.models;

public class CyclingWorkoutLocalCache {
  private final WorkoutModel workout;

  public CyclingWorkoutLocalCache(WorkoutModel workout) {this.workout = workout;}

  public float getAverageCadence() {
    return nativeGetAverageCadence(workout.getInstance());
  }

  public float getAverageSpeed() {
    return nativeGetAverageSpeed(workout.getInstance());
  }

  public float getDistance() {
    return nativeGetDistance(workout.getInstance());
  }

  public int getVersion() {
    return nativeGetVersion(workout.getInstance());
  }

  private native float nativeGetAverageCadence(long nativePtr);
  private native float nativeGetAverageSpeed(long nativePtr);
  private native float nativeGetDistance(long nativePtr);
  private native int nativeGetVersion(long nativePtr);
}
