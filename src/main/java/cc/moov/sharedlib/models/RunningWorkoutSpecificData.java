/*
 * Reads running details from native code through the wrapped WorkoutModel's handle: step counts,
 * distances, treadmill flag and max heart rate. It also lets the user-set distance be changed,
 * which refreshes calories as well. Step counts come back as long, unlike the int and float
 * values.
 */
package cc.moov.sharedlib.models;

public class RunningWorkoutSpecificData {
  private final WorkoutModel workout;

  public RunningWorkoutSpecificData(WorkoutModel workout) {this.workout = workout;}

  public long getSystemStepCount() {
    return nativeGetSystemStepCount(workout.getInstance());
  }

  public long getStepCount() {
    return nativeGetStepCount(workout.getInstance());
  }

  public float getUserSetDistance() {
    return nativeGetUserSetDistance(workout.getInstance());
  }

  public float getDistance() {
    return nativeGetDistance(workout.getInstance());
  }

  /**
   * Order matters: the distance is stored first so the calories read next reflect it, and the
   * calories are set on the workout before save so the saved record carries them; then the workout
   * is flagged for upload.
   */
  public void setUserSetDistance(float userSetDistance) {
    nativeSetUserSetDistance(workout.getInstance(), userSetDistance);
    workout.setCalories(nativeGetCaloriesBasedOnUserSetDistance(workout.getInstance()));
    workout.save();
    workout.setNeedsUploadWorkout(true);
  }

  public boolean getIsOnTreadmill() {
    return nativeGetIsOnTreadmill(workout.getInstance());
  }

  public int getMaxHeartRate() {
    return nativeGetMaxHeartRate(workout.getInstance());
  }

  private native long nativeGetSystemStepCount(long nativePtr);
  private native long nativeGetStepCount(long nativePtr);
  private native void nativeSetUserSetDistance(long nativePtr, float distance);
  private native float nativeGetDistance(long nativePtr);
  private native float nativeGetUserSetDistance(long nativePtr);
  private native float nativeGetCaloriesBasedOnUserSetDistance(long nativePtr);
  private native boolean nativeGetIsOnTreadmill(long nativePtr);
  private native int nativeGetMaxHeartRate(long nativePtr);
}
