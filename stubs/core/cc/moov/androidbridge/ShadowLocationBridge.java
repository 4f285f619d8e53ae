/*
 * Stands in for the native core (not part of the project) behind LocationBridge's native methods:
 * each fix the bridge accepts is handed to the core, which keeps it on the live workout when that
 * workout records location (see NativeCore.recordFix).
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationBridge.class)
public class ShadowLocationBridge {
    @Implementation
    protected static void nativeUpdateLocation(double latitude, double longitude, float altitude, float horizontalAccuracy,
                                               float verticalAccuracy, float speed, float heading) {
        NativeCore.recordFix(latitude, longitude, altitude, speed);
    }
}
