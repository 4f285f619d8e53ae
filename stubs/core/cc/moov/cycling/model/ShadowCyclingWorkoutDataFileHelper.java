/*
 * Stands in for the native core (not part of the project) behind CyclingWorkoutDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.cycling.model;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyclingWorkoutDataFileHelper.class)
public class ShadowCyclingWorkoutDataFileHelper {
    @Implementation
    protected static CyclingWorkoutDataFileHelper.Paths nativeGetWorkoutFilePath(long id, long creatorId, String createdAt) {
        return NativeCore.make(CyclingWorkoutDataFileHelper.Paths.class);
    }
}
