/*
 * Stands in for the native core (not part of the project) behind SwimmingWorkoutDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.swimming.model;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingWorkoutDataFileHelper.class)
public class ShadowSwimmingWorkoutDataFileHelper {
    @Implementation
    protected static SwimmingWorkoutDataFileHelper.Paths nativeGetWorkoutFilePath(long workoutId, long timestamp, String rootDirectory) {
        return NativeCore.make(SwimmingWorkoutDataFileHelper.Paths.class);
    }
}
