/*
 * Stands in for the native core (not part of the project) behind SwimmingDeviceManagerHolder's native methods:
 * a holder keeps the central device ids of an offline session (on its handle in NativeCore); they
 * are all connected when each is ready in the core's device table (ShadowBleBridge).
 */
package cc.moov.swimming.program;

import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingDeviceManagerHolder.class)
public class ShadowSwimmingDeviceManagerHolder {
    /** A new holder of these devices. */
    static SwimmingDeviceManagerHolder of(int[] deviceIds) {
        SwimmingDeviceManagerHolder holder = NativeCore.make(SwimmingDeviceManagerHolder.class);
        NativeCore.setValue((Long) NativeCore.field(holder, "mCppInstance"), "devices", deviceIds.clone());
        return holder;
    }

    @Implementation
    protected static int[] nativeGetDeviceCentralIds(long cppInstance) {
        return NativeCore.value(cppInstance, "devices", new int[0]).clone();
    }

    @Implementation
    protected static boolean nativeAllConnected(long cppInstance) {
        for (int id : nativeGetDeviceCentralIds(cppInstance)) {
            ShadowBleBridge.Device d = ShadowBleBridge.device(id);
            if (d == null || !d.ready) {
                return false;
            }
        }
        return true;
    }
}
