/*
 * Stands in for the native core (not part of the project) behind RunningWorkoutDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.running.model;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RunningWorkoutDataFileHelper.class)
public class ShadowRunningWorkoutDataFileHelper {
    @Implementation
    protected static RunningWorkoutDataFileHelper.Paths nativeGetWorkoutFilePath(long unixTime, long userId, String dataFolderPath) {
        return NativeCore.make(RunningWorkoutDataFileHelper.Paths.class);
    }
}
