/*
 * Stands in for the native core's offline (swimming) recording (not part of the project): the devices hold no earlier data, so the check
 * answers, on the main looper, that recording can start at once; putting the devices offline opens
 * a live swimming session. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.swimming.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingPrepareManager.class)
public class ShadowSwimmingPrepareManager {
    @Implementation
    protected static long nativeCreateInstance(int[] preselected, int deviceCount) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static SwimmingDeviceManagerHolder nativeGetDevicesForRecord(long cppInstance) {
        return NativeCore.make(SwimmingDeviceManagerHolder.class);
    }

    @Implementation
    protected static SwimmingDeviceManagerHolder nativeGetDevicesForSync(long cppInstance) {
        return NativeCore.make(SwimmingDeviceManagerHolder.class);
    }

    @Implementation
    protected static boolean nativeAllDevicesCanStartWorkout(long cppInstance) {
        return true;
    }

    @Implementation
    protected static void nativePutDevicesOffline(long cppInstance, int deviceCentralId, String displayName) {
        NativeCore.startWorkout(2, 0).title = displayName == null ? "" : displayName;
    }

    @Implementation
    protected static Promise nativeCheckForData(long cppInstance, boolean isMultiPad) {
        Promise<SwimmingPrepareManager.CheckForDataResult> promise = NativeCore.make(Promise.class);
        SwimmingPrepareManager.CheckForDataResult result = NativeCore.make(SwimmingPrepareManager.CheckForDataResult.class);
        result.can_start_immediately = true;
        NativeCore.post(() -> NativeCore.call(promise, "onResolved", result));
        return promise;
    }
}
