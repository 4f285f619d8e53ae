/*
 * Stands in for the native core (not part of the project) behind FirmwareManagerBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirmwareManagerBridge.class)
public class ShadowFirmwareManagerBridge {
    /** A ready sensor whose firmware is older than the latest one has an update. */
    @Implementation
    protected static boolean nativeIsUpdateAvailable(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        return d != null && d.ready && d.firmwareOld;
    }

    @Implementation
    protected static Object[] nativeGetUpdates() {
        return new Object[0];
    }
}
