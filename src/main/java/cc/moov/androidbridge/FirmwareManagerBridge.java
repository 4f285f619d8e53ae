/*
 * Declares static native calls for the firmware update flow: publishing the latest version with
 * its URL and mandatory flag, checking availability, fetching pending updates and finishing them.
 */
package cc.moov.androidbridge;

public class FirmwareManagerBridge {
    public static native void nativeSetLatestVersion(short version, String url, boolean isMandatory);
    public static native boolean nativeIsUpdateAvailable(int device_id);
    public static native boolean nativeHasUpdatableDevices();

    public static native Object[] nativeGetUpdates();
    public static native void nativeFinishUpdate();
    public static native void nativePrepareToUpdateConnectedDevices();

    public static native void nativeTurnOffL4Services(boolean turn_off);
    public static native boolean nativeDebugForceUpdate();
}
