/*
 * Java-side view of a firmware update for one central device, identified by central_device_id.
 * Action methods pass that id to FirmwareUpdateBridge native calls and then refresh, so native
 * code rewrites this object's public fields in place to reflect the new state. Integer status
 * codes from 1 to 13 and error codes from 0 to 7 are declared alongside. getProgress and
 * startUpdate do not refresh, so the fields can lag behind native state until the next refreshing
 * action.
 */
package cc.moov.common.hardware;

import cc.moov.androidbridge.FirmwareUpdateBridge;

public class FirmwareUpdate {
    public static final int _firmware_update_status_ready = 1;
    public static final int _firmware_update_status_downloading = 2;
    public static final int _firmware_update_status_transferring = 3;

    public static final int _firmware_update_status_last_block_pending = 4;
    public static final int _firmware_update_status_finished = 5;
    public static final int _firmware_update_status_failed = 6;
    public static final int _firmware_update_status_reborn = 7;
    public static final int _firmware_update_status_finishing = 8;
    public static final int _firmware_update_status_really_reborn = 9;
    public static final int _firmware_update_status_reconnecting = 10;
    public static final int _firmware_update_status_all_done = 11;

    public static final int _firmware_update_status_charger_confirmed = 12;
    public static final int _firmware_update_status_charger_ready = 13;

    /**
     * Error codes start at 0 for the ok case, which matches the default of update_error.
     */
    public static final int _firmware_update_error_ok = 0;
    public static final int _firmware_update_error_image_download_failed = 1;
    public static final int _firmware_update_error_wrong_image = 2;
    public static final int _firmware_update_error_disconnected = 3;
    public static final int _firmware_update_error_write_failed = 4;
    public static final int _firmware_update_error_timeout = 5;
    public static final int _firmware_update_error_generic = 6;
    public static final int _firmware_update_error_reborn_failed = 7;

    // Fields are filled in by native code through nativeRefresh.
    public int taps;
    public boolean error_shown;
    public char ab;
    public int status;
    public boolean l4;
    public long charger_confirmation_time = 0;
    /**
     * Every native call passes this value, so calls made before it is set use -1.
     */
    public int central_device_id = -1;
    public int update_error = 0;
    public String update_version;
    public short hardware_version = 0;

    public float getProgress() {
        // Progress is read from native code on each call; no field here caches it.
        return FirmwareUpdateBridge.nativeGetProgress(central_device_id);
    }

    public void startUpdate(byte[] data) {
        // Passes the image bytes to native code without refreshing, so status keeps its old value
        // until one of the refreshing actions runs.
        FirmwareUpdateBridge.nativeStartUpdate(central_device_id, data);
    }

    private void refresh() {
        // nativeRefresh receives this object itself. Being private, it runs only after the four
        // set or confirm actions below.
        FirmwareUpdateBridge.nativeRefresh(this);
    }

    public void setDownloadError() {
        FirmwareUpdateBridge.nativeSetDownloadError(central_device_id);
        // Native state changes first and refresh comes second, so the fields show the result of
        // the change; the same order holds in the three methods below.
        refresh();
    }

    public void setDownloading() {
        FirmwareUpdateBridge.nativeSetDownloading(central_device_id);
        refresh();
    }

    public void setErrorShown() {
        FirmwareUpdateBridge.nativeSetErrorShown(central_device_id);
        refresh();
    }

    public void confirmChargerPlacement() {
        FirmwareUpdateBridge.nativeConfirmChargerPlacement(central_device_id);
        refresh();
    }
}
