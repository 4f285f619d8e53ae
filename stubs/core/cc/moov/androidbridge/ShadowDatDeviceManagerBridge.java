/*
 * Stands in for the native core's daily tracker management (not part of the project): the
 * chosen tracker (-1: none) round-trips, choosing one sets the setup time, a sync with a tracker
 * chosen sets the sync time. Tracking is paused while the chosen tracker records an offline session
 * away from the phone (put offline for a swim or a heart rate session) until that session is synced
 * or trashed (the offline-session stand-ins report both here); a change raises
 * BleActivityTrackingPausedChangedEvent. Starting the recording again trashes the session. A sync
 * needs the chosen tracker connected and ready (ShadowBleBridge's device table; a tracker the
 * Bluetooth layer never reported is taken as reachable); it reports its progress and end as the
 * core does (BleActivitySyncProgressEvent, BleActivityDataSessionFinishedEvent,
 * BleActivityDataLastSyncTimeChangedEvent); while tracking is paused it ends with error 2 and the
 * header type of the session held (2: swim data, 4: heart rate data).
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.SimulatedSensor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DatDeviceManagerBridge.class)
public class ShadowDatDeviceManagerBridge {
    @Implementation
    protected static int nativeGetLastSetupTime() {
        return NativeCore.setting("dat.setupTime", 0);
    }

    @Implementation
    protected static int nativeGetLastSyncTime() {
        return NativeCore.setting("dat.syncTime", 0);
    }

    @Implementation
    protected static void nativeUseDevice(int persistent_id) {
        NativeCore.set("dat.device", persistent_id);
        NativeCore.set("dat.setupTime", persistent_id == -1 ? 0 : (int) NativeCore.now());
        setPaused(false);
    }

    @Implementation
    protected static int nativeCurrentSelectedDevice() {
        return NativeCore.setting("dat.device", -1);
    }

    @Implementation
    protected static boolean nativeIsTrackingPaused() {
        return NativeCore.setting("dat.paused", false);
    }

    /** A device's offline session was written (recording) or synced or erased (not recording). */
    public static void offlineSession(int centralId, boolean recording) {
        if (centralId == nativeCurrentSelectedDevice()) {
            setPaused(recording);
        }
    }

    private static void setPaused(boolean paused) {
        if (paused != nativeIsTrackingPaused()) {
            NativeCore.set("dat.paused", paused);
            NativeCore.relay("cc.moov.androidbridge.events.BleActivityTrackingPausedChangedEvent$Parameter",
                    "central_device_id", nativeCurrentSelectedDevice());
        }
    }

    /** The chosen tracker records daily activity again: an offline session still on it is trashed. */
    @Implementation
    protected static void nativeStartRecording() {
        SimulatedSensor s = nativeIsTrackingPaused() ? SimulatedSensor.withCentralId(nativeCurrentSelectedDevice()) : null;
        if (s != null) {
            s.eraseRecording();
        }
        setPaused(false);
    }

    @Implementation
    protected static boolean nativeSyncNow() {
        int device = NativeCore.setting("dat.device", -1);
        if (device == -1) return false;
        ShadowBleBridge.Device d = ShadowBleBridge.device(device);
        if (d != null && !d.ready) return false;
        if (nativeIsTrackingPaused()) {
            SimulatedSensor s = SimulatedSensor.withCentralId(device);
            NativeCore.relay("cc.moov.androidbridge.events.BleActivityDataSessionFinishedEvent$Parameter",
                    "central_device_id", device, "success", false, "error", 2,
                    "header_type", (short) (s != null && s.recordingUseCase == 2 ? 4 : 2));
            return true;
        }
        NativeCore.set("dat.syncTime", (int) NativeCore.now());
        NativeCore.relay("cc.moov.androidbridge.events.BleActivitySyncProgressEvent$Parameter",
                "central_device_id", device, "progress", 1.0f);
        NativeCore.relay("cc.moov.androidbridge.events.BleActivityDataLastSyncTimeChangedEvent$Parameter",
                "user_id", NativeCore.userId, "last_sync_time", (int) NativeCore.now());
        NativeCore.relay("cc.moov.androidbridge.events.BleActivityDataSessionFinishedEvent$Parameter",
                "central_device_id", device, "success", true);
        return true;
    }
}
