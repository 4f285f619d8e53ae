/*
 * Stands in for the native core's settings of device names (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings): a name the user gave counts as a recent result.
 * A sync from the server finds no name stored there: it is a recent result, reported once with
 * CloudNameSyncedFromServerEvent.
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeviceNameManagerBridge.class)
public class ShadowDeviceNameManagerBridge {
    @Implementation
    protected static void nativeOnDeviceNameChangedByUser(String name) {
        NativeCore.mark("device.names", name, true);
    }

    @Implementation
    protected static void nativeSyncFromServerIfMissing(String name) {
        if (!NativeCore.marked("device.names", name)) {
            NativeCore.mark("device.names", name, true);
            NativeCore.relay("cc.moov.androidbridge.events.CloudNameSyncedFromServerEvent$Parameter", "cloud_uuid", name, "name", "");
        }
    }

    @Implementation
    protected static boolean nativeHasRecentResult(String name) {
        return NativeCore.marked("device.names", name);
    }
}
