/*
 * Stands in for the native core (not part of the project) behind FirmwareManagerBridge's native methods:
 * a sensor whose firmware is older than the latest (the core compares the revision it read,
 * connected now or not) has an update; preparing makes one update record per such connected sensor
 * (the latest version of its hardware, as FirmwareLoader names it), which FirmwareUpdateBridge
 * (ShadowFirmwareUpdateBridge) runs; finishing drops the records. The others answer 0, false or nothing.
 */
package cc.moov.androidbridge;

import cc.moov.common.hardware.FirmwareUpdate;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirmwareManagerBridge.class)
public class ShadowFirmwareManagerBridge {
    /** One update the core runs: the device, the image version, its state as FirmwareUpdate shows it. */
    static final class Update {
        final ShadowBleBridge.Device device;
        final String version;
        int status = FirmwareUpdate._firmware_update_status_ready;
        int error;
        boolean errorShown;
        long startedAt;

        Update(ShadowBleBridge.Device device, String version) {
            this.device = device;
            this.version = version;
        }
    }

    static final List<Update> sUpdates = new ArrayList<>();

    static synchronized Update update(int deviceId) {
        for (Update u : sUpdates) {
            if (u.device.centralId == deviceId) {
                return u;
            }
        }
        return null;
    }

    /** A sensor whose firmware is older than the latest one has an update. */
    @Implementation
    protected static boolean nativeIsUpdateAvailable(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        return d != null && d.firmwareOld;
    }

    @Implementation
    protected static boolean nativeHasUpdatableDevices() {
        for (ShadowBleBridge.Device d : ShadowBleBridge.devices()) {
            if (d.ready && d.firmwareOld) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static synchronized void nativePrepareToUpdateConnectedDevices() {
        sUpdates.clear();
        for (ShadowBleBridge.Device d : ShadowBleBridge.devices()) {
            if (d.ready && d.firmwareOld) {
                // The latest versions FirmwareLoader knows: 7 (hardware 1), 8 (hardware 2), 5 (hardware 3).
                sUpdates.add(new Update(d, d.hardwareVersion == 1 ? "7" : d.hardwareVersion == 3 ? "5" : "8"));
            }
        }
    }

    @Implementation
    protected static synchronized Object[] nativeGetUpdates() {
        Object[] updates = new Object[sUpdates.size()];
        for (int i = 0; i < updates.length; i++) {
            FirmwareUpdate u = new FirmwareUpdate();
            u.central_device_id = sUpdates.get(i).device.centralId;
            FirmwareUpdateBridge.nativeRefresh(u);
            updates[i] = u;
        }
        return updates;
    }

    @Implementation
    protected static synchronized void nativeFinishUpdate() {
        sUpdates.clear();
    }
}
