/*
 * Reads summary values for a bodyweight workout from native code: total reps, crunch and push-up
 * reps, level, pass flag and version. Each read passes the handle returned by the wrapped
 * WorkoutModel's getInstance. Nothing is held on the Java side, so each getter reads afresh on
 * every call.
 */
package cc.moov.sharedlib.models;

public class BodyweightWorkoutLocalCache {

  private final WorkoutModel workout;

  public BodyweightWorkoutLocalCache(WorkoutModel workout) {this.workout = workout;}

  public int getTotalReps() { return nativeGetTotalReps(workout.getInstance()); }

  public int getCrunchesReps() { return nativeGetCrunchesReps(workout.getInstance()); }

  public int getPushupsReps() { return nativeGetPushupsReps(workout.getInstance()); }

  public int getLevel() { return nativeGetLevel(workout.getInstance()); }

  public boolean getPassed() { return nativeGetPassed(workout.getInstance()); }

  public int getVersion() { return nativeGetVersion(workout.getInstance()); }

  private native int nativeGetTotalReps(long nativePtr);
  private native int nativeGetCrunchesReps(long nativePtr);
  private native int nativeGetPushupsReps(long nativePtr);
  private native int nativeGetLevel(long nativePtr);
  private native boolean nativeGetPassed(long nativePtr);
  private native int nativeGetVersion(long nativePtr);
}
