/*
 * Stands in for the native core's offline (swimming) sync (not part of the project): reading the offline data saves the live swimming session and
 * answers it, on the main looper, as the promise's WorkoutModel. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.swimming.program;

import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingSyncManager.class)
public class ShadowSwimmingSyncManager {
    @Implementation
    protected static long nativeCreateInstance(SwimmingDeviceManagerHolder managerHolder, int deviceCentralId, String syncDataLocation) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static Promise nativeReadOfflineData(long cppInstance) {
        Promise<Result<WorkoutModel, Integer>> promise = NativeCore.make(Promise.class);
        Result<WorkoutModel, Integer> result = new Result<>();
        NativeCore.Workout w = NativeCore.finishWorkout();
        if (w != null) result.ok = (WorkoutModel) NativeCore.workoutModel(w.handle);
        else result.error = OfflineFailType.OFFLINE_DATA_FAILED_TYPE_DISCONNECTED;
        NativeCore.post(() -> NativeCore.call(promise, "onResolved", result));
        return promise;
    }
}
