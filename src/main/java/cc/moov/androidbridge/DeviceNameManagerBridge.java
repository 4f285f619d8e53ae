/*
 * Declares three static native hooks keyed by a device name string, with no Java logic.
 */
package cc.moov.androidbridge;

public class DeviceNameManagerBridge {
    public native static void nativeOnDeviceNameChangedByUser(String name);
    public native static void nativeSyncFromServerIfMissing(String name);
    public native static boolean nativeHasRecentResult(String name);
}
