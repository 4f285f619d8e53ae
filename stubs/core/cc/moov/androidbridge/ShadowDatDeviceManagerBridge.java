/*
 * Stands in for the native core's daily tracker management (not part of the project): the
 * chosen tracker (-1: none) round-trips, choosing one sets the setup time, a sync with a tracker
 * chosen sets the sync time; tracking is never paused. A sync needs the chosen tracker connected
 * and ready (ShadowBleBridge's device table; a tracker the Bluetooth layer never reported is taken
 * as reachable); it reports its progress and end as the core does (BleActivitySyncProgressEvent,
 * BleActivityDataSessionFinishedEvent, BleActivityDataLastSyncTimeChangedEvent).
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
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
    }

    @Implementation
    protected static int nativeCurrentSelectedDevice() {
        return NativeCore.setting("dat.device", -1);
    }

    @Implementation
    protected static boolean nativeSyncNow() {
        int device = NativeCore.setting("dat.device", -1);
        if (device == -1) return false;
        ShadowBleBridge.Device d = ShadowBleBridge.device(device);
        if (d != null && !d.ready) return false;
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
