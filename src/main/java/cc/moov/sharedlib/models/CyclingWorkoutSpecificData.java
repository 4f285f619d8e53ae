/*
 * Reads cycling values (user height and weight, intensity, calories from intensity) from native
 * code through the wrapped WorkoutModel's handle, and lets the intensity be changed.
 */
package cc.moov.sharedlib.models;

public class CyclingWorkoutSpecificData {
  private final WorkoutModel workout;

  public CyclingWorkoutSpecificData(WorkoutModel workout) {this.workout = workout;}

  public float getUserHeight() {
    return nativeGetUserHeight(workout.getInstance());
  }

  public float getUserWeight() {
    return nativeGetUserWeight(workout.getInstance());
  }

  public int getIntensity() {
    return nativeGetIntensity(workout.getInstance());
  }

  /**
   * Order matters: calories are read only after the new intensity is stored, so they reflect it,
   * and they are set on the workout before save so the saved record carries them; then the workout
   * is flagged for upload.
   */
  public void setIntensity(int intensity) {
    nativeSetIntensity(workout.getInstance(), intensity);
    workout.setCalories(nativeGetCaloriesBasedOnIntensity(workout.getInstance()));
    workout.save();
    workout.setNeedsUploadWorkout(true);
  }

  public float getCaloriesBasedOnIntensity() {
    return nativeGetCaloriesBasedOnIntensity(workout.getInstance());
  }

  private native float nativeGetUserHeight(long nativePtr);
  private native float nativeGetUserWeight(long nativePtr);
  private native int nativeGetIntensity(long nativePtr);
  private native float nativeGetCaloriesBasedOnIntensity(long nativePtr);
  private native void nativeSetIntensity(long nativePtr, int intensity);
}
