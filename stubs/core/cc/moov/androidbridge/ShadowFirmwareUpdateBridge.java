/*
 * Stands in for the native core (not part of the project) behind FirmwareUpdateBridge's native methods:
 * runs an update record of ShadowFirmwareManagerBridge. Starting it with an image begins the
 * transfer, which takes 3 s of the phone's clock; the sensor then restarts on the new firmware
 * (all done). An empty image is refused (wrong image), as is any image by a sensor that rejects
 * updates (SimulatedSensor.firmwareUpdateFails: write failed); both end failed.
 */
package cc.moov.androidbridge;

import android.os.SystemClock;

import cc.moov.common.hardware.FirmwareUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirmwareUpdateBridge.class)
public class ShadowFirmwareUpdateBridge {
    private static final long TRANSFER_MS = 3000;

    @Implementation
    protected static void nativeStartUpdate(int device_id, byte[] firmware_binary) {
        ShadowFirmwareManagerBridge.Update u = ShadowFirmwareManagerBridge.update(device_id);
        if (u == null) {
            return;
        }
        if (firmware_binary == null || firmware_binary.length == 0) {
            fail(u, FirmwareUpdate._firmware_update_error_wrong_image);
        } else if (u.device.firmwareUpdateFails) {
            fail(u, FirmwareUpdate._firmware_update_error_write_failed);
        } else {
            u.status = FirmwareUpdate._firmware_update_status_transferring;
            u.startedAt = SystemClock.uptimeMillis();
        }
    }

    private static void fail(ShadowFirmwareManagerBridge.Update u, int error) {
        u.status = FirmwareUpdate._firmware_update_status_failed;
        u.error = error;
    }

    @Implementation
    protected static float nativeGetProgress(int device_id) {
        ShadowFirmwareManagerBridge.Update u = ShadowFirmwareManagerBridge.update(device_id);
        if (u == null || u.startedAt == 0) {
            return 0f;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - u.startedAt) / (float) TRANSFER_MS);
    }

    @Implementation
    protected static void nativeRefresh(Object state) {
        FirmwareUpdate f = (FirmwareUpdate) state;
        ShadowFirmwareManagerBridge.Update u = ShadowFirmwareManagerBridge.update(f.central_device_id);
        if (u == null) {
            return;
        }
        if (u.status == FirmwareUpdate._firmware_update_status_transferring && nativeGetProgress(f.central_device_id) >= 1f) {
            u.status = FirmwareUpdate._firmware_update_status_all_done;
            u.device.firmware = u.version;
            u.device.firmwareOld = false;
        }
        f.status = u.status;
        f.update_error = u.error;
        f.error_shown = u.errorShown;
        f.update_version = u.version;
        f.hardware_version = (short) u.device.hardwareVersion;
        f.ab = 'a';
        f.l4 = u.device.hardwareVersion == 3;
    }

    @Implementation
    protected static void nativeSetDownloading(int device_id) {
        ShadowFirmwareManagerBridge.Update u = ShadowFirmwareManagerBridge.update(device_id);
        if (u != null) {
            u.status = FirmwareUpdate._firmware_update_status_downloading;
        }
    }

    @Implementation
    protected static void nativeSetDownloadError(int device_id) {
        ShadowFirmwareManagerBridge.Update u = ShadowFirmwareManagerBridge.update(device_id);
        if (u != null) {
            fail(u, FirmwareUpdate._firmware_update_error_image_download_failed);
        }
    }

    @Implementation
    protected static void nativeSetErrorShown(int device_id) {
        ShadowFirmwareManagerBridge.Update u = ShadowFirmwareManagerBridge.update(device_id);
        if (u != null) {
            u.errorShown = true;
        }
    }
}
