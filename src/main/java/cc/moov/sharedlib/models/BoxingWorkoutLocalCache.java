/*
 * Reads round count, speed, hit count and version of a boxing workout from native code, using the
 * handle from the wrapped WorkoutModel each time a getter is called.
 */
package cc.moov.sharedlib.models;

public class BoxingWorkoutLocalCache {

  private final WorkoutModel workout;

  public BoxingWorkoutLocalCache(WorkoutModel workout) {this.workout = workout;}

  public int getRounds() { return nativeGetRounds(workout.getInstance()); }

  public float getSpeed() { return nativeGetSpeed(workout.getInstance()); }

  public int getHits() { return nativeGetHits(workout.getInstance()); }

  public int getVersion() { return nativeGetVersion(workout.getInstance()); }

  private native int nativeGetRounds(long nativePtr);
  private native float nativeGetSpeed(long nativePtr);
  private native int nativeGetHits(long nativePtr);
  private native int nativeGetVersion(long nativePtr);
}
