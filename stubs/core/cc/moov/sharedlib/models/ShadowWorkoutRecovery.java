/*
 * Stands in for the native core's workout recovery check (not part of the project): a recording
 * the core still holds from a run of the app that ended while recording (see
 * NativeCore.interruptWorkout) is saved as a workout, which becomes the current session, and the
 * check answers true once; otherwise there is nothing to recover.
 */
package cc.moov.sharedlib.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutRecovery.class)
public class ShadowWorkoutRecovery {
    @Implementation
    protected static boolean nativeWorkoutRecoveryIfNeeded() {
        return NativeCore.recoverWorkout() != null;
    }
}
