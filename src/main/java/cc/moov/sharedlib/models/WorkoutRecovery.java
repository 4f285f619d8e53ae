/*
 * Runs the native workout recovery check and returns its boolean result unchanged.
 */
package cc.moov.sharedlib.models;

public class WorkoutRecovery
{
    public static boolean recoverIfNeeded()
    {
        return nativeWorkoutRecoveryIfNeeded();
    }

    private static native boolean nativeWorkoutRecoveryIfNeeded();
}
