/*
 * Stands in for the native core's preparation of an offline (swimming or heart rate) session (not
 * part of the project). An instance keeps the chosen devices and the use case (on its handle in
 * NativeCore). Checking for data reads each device (the simulated sensors): one not ready fails the
 * check; a session still recorded on one must first be synced (offered only for the same use case)
 * or ignored (erased); otherwise recording can start at once. The answer comes on the main looper.
 * Putting the devices offline writes the session (start, use case, name) to each sensor, which then
 * records away from the phone: its link is dropped (on the chosen daily tracker, tracking pauses).
 */
package cc.moov.swimming.program;

import cc.moov.androidbridge.BleBridge;
import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.androidbridge.ShadowDatDeviceManagerBridge;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.SimulatedSensor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingPrepareManager.class)
public class ShadowSwimmingPrepareManager {
    @Implementation
    protected static long nativeCreateInstance(int[] preselected, int deviceCount) {
        // the app hands its use case as the second argument (SwimmingStartActivity)
        return NativeCore.newHandle("devices", preselected == null ? new int[0] : preselected.clone(), "useCase", deviceCount);
    }

    private static int[] devices(long cppInstance) {
        return NativeCore.value(cppInstance, "devices", new int[0]);
    }

    /** The sensor behind a device when the core can read it (ready), else null. */
    private static SimulatedSensor readable(int centralId) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(centralId);
        return d != null && d.ready ? SimulatedSensor.withCentralId(centralId) : null;
    }

    @Implementation
    protected static SwimmingDeviceManagerHolder nativeGetDevicesForRecord(long cppInstance) {
        return ShadowSwimmingDeviceManagerHolder.of(devices(cppInstance));
    }

    @Implementation
    protected static SwimmingDeviceManagerHolder nativeGetDevicesForSync(long cppInstance) {
        return ShadowSwimmingDeviceManagerHolder.of(devices(cppInstance));
    }

    @Implementation
    protected static boolean nativeAllDevicesCanStartWorkout(long cppInstance) {
        for (int id : devices(cppInstance)) {
            SimulatedSensor s = readable(id);
            if (s == null || s.recordingSince != 0) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static void nativePutDevicesOffline(long cppInstance, int deviceCentralId, String displayName) {
        // the app hands the start time (seconds) as the first argument (SwimmingStartActivity)
        for (int id : devices(cppInstance)) {
            SimulatedSensor s = readable(id);
            if (s != null) {
                s.eraseRecording();
                s.recordingSince = deviceCentralId;
                s.recordingUseCase = NativeCore.value(cppInstance, "useCase", 1);
                s.recordingName = displayName == null ? "" : displayName;
                ShadowDatDeviceManagerBridge.offlineSession(id, true);
                NativeCore.call(BleBridge.class, "disconnect", (Object) ShadowBleBridge.device(id).identifier);
            }
        }
    }

    @Implementation
    protected static void nativeIgnoreAllData(long cppInstance) {
        for (int id : devices(cppInstance)) {
            SimulatedSensor s = readable(id);
            if (s != null) {
                s.eraseRecording();
                ShadowDatDeviceManagerBridge.offlineSession(id, false);
            }
        }
    }

    @Implementation
    protected static Promise nativeCheckForData(long cppInstance, boolean isMultiPad) {
        Promise<SwimmingPrepareManager.CheckForDataResult> promise = NativeCore.make(Promise.class);
        SwimmingPrepareManager.CheckForDataResult result = NativeCore.make(SwimmingPrepareManager.CheckForDataResult.class);
        int useCase = NativeCore.value(cppInstance, "useCase", 1);
        result.use_case = useCase;
        boolean dataLeft = false;
        for (int id : devices(cppInstance)) {
            SimulatedSensor s = readable(id);
            if (s == null) {
                result.fail_type = OfflineFailType.OFFLINE_DATA_FAILED_TYPE_DISCONNECTED;
                result.error_title = "Moov disconnected";
                result.error_message = "Connect your Moov again, then start.";
                break;
            }
            if (s.recordingSince != 0 && !dataLeft) {
                dataLeft = true;
                result.use_case = s.recordingUseCase;
                result.can_sync = s.recordingUseCase == useCase;
                result.error_title = "Unsynced data";
                ShadowBleBridge.Device d = ShadowBleBridge.device(id);
                result.error_message = (d.cloudName.isEmpty() ? d.advertisedName : d.cloudName) + " holds a session that is not synced yet.";
            }
        }
        result.can_start_immediately = result.fail_type == 0 && !dataLeft;
        NativeCore.post(() -> NativeCore.call(promise, "onResolved", result));
        return promise;
    }
}
