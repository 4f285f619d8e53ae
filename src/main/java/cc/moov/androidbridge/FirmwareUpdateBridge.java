/*
 * Declares static native calls that drive one device's firmware update: starting it with the
 * firmware bytes, reading progress, and recording charger, download and error states.
 */
package cc.moov.androidbridge;

public class FirmwareUpdateBridge {
    public static native void nativeStartUpdate(int device_id, byte[] firmware_binary);
    public static native float nativeGetProgress(int device_id);
    public static native void nativeRefresh(Object state);
    public static native void nativeConfirmChargerPlacement(int device_id);
    public static native void nativeSetDownloading(int device_id);
    public static native void nativeSetDownloadError(int device_id);

    public static native void nativeSetErrorShown(int device_id);
}
