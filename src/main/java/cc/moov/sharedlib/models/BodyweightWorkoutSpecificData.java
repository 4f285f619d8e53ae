/*
 * Reads bodyweight workout details, level, reps, interrupt flag and per-set results, from native
 * code through the wrapped WorkoutModel's getInstance handle on each call.
 */
package cc.moov.sharedlib.models;

public class BodyweightWorkoutSpecificData {

  private final WorkoutModel workout;

  public BodyweightWorkoutSpecificData(WorkoutModel workout) {this.workout = workout;}

  public int getLevel() { return nativeGetLevel(workout.getInstance()); }

  public int getReps() { return nativeGetReps(workout.getInstance()); }

  public boolean getInterrupt() { return nativeGetInterrupt(workout.getInstance()); }

  public PerSetResult getPerSetResult() {
    return nativeGetPerSetResult(workout.getInstance());
  }

  private native int nativeGetLevel(long nativePtr);
  private native int nativeGetReps(long nativePtr);
  private native boolean nativeGetInterrupt(long nativePtr);
  private native PerSetResult nativeGetPerSetResult(long nativePtr);

  /**
   * repCount and targetCount are returned as-is, with no check here on their lengths or that they
   * match.
   */
  public static class PerSetResult {
    public int[] repCount;
    public int[] targetCount;
  }
}
