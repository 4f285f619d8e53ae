/*
 * Declares static native entry points for device selection, recording, sync and firmware-update
 * checks. The one Java method only forwards its arguments to a private native method with a
 * different name.
 */
package cc.moov.androidbridge;

public class DatDeviceManagerBridge {
    public static native int nativeGetLastSetupTime();
    public static native int nativeGetLastSyncTime();
    public static native void nativeUseDevice(int persistent_id);
    public static native int nativeCurrentSelectedDevice();
    public static native void nativeStartRecording();
    public static native boolean nativeIsTrackingPaused();
    public static native boolean nativeSyncNow();
    public static native void nativeStartBackgroundSync();
    public static native boolean nativeShouldSyncBeforeFirmwareUpdate(int device_id);

    /**
     * Public wrapper with the same parameters as the private native it calls, adding no logic.
     */
    public static void nativeRequestSuppressDatBackgroundSync(boolean suppressed, String tag) {
        _nativeRequestSuppressDatBackgroundSync(suppressed, tag);
    }

    private static native void _nativeRequestSuppressDatBackgroundSync(boolean suppressed, String tag);
}
