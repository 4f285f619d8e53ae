/*
 * Fetches per-round boxing results as an array built by native code from the wrapped
 * WorkoutModel's handle.
 */
package cc.moov.sharedlib.models;

public class BoxingWorkoutSpecificData {
  private final WorkoutModel workout;

  public BoxingWorkoutSpecificData(WorkoutModel workout) {this.workout = workout;}

  public RoundResult[] getRoundResults() {
    return nativeGetRoundResults(workout.getInstance());
  }

  private native RoundResult[] nativeGetRoundResults(long nativePtr);

  /**
   * Plain holder with public fields; nothing here checks their values.
   */
  public static class RoundResult {
    public String stage_id;
    public int score;
    public int round_index;
    public int effective_hit;
    public int target_hit;
    public int difficulty;
  }
}
