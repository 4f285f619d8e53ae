/*
 * Stands in for the native core (not part of the project) behind ConnectionStatusHelper's native
 * methods: the status of the live screen's devices (the ids it hands in), each by its name, a heart
 * rate monitor with its icon, filled while its link is up; release answers nothing (Robolectric's
 * default for an instrumented native method).
 */
package cc.moov.main.livescreen;

import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConnectionStatusHelper.class)
public class ShadowConnectionStatusHelper {
    @Implementation
    protected static long nativeCreateInstance(ConnectionStatusHelper observer, boolean isRecordingActivity, int[] header) {
        return NativeCore.newHandle("devices", header == null ? new int[0] : header);
    }

    @Implementation
    protected static String nativeGet(long cppInstance) {
        StringBuilder status = new StringBuilder();
        for (int id : NativeCore.value(cppInstance, "devices", new int[0])) {
            ShadowBleBridge.Device d = ShadowBleBridge.device(id);
            if (d == null) {
                continue;
            }
            status.append(status.length() == 0 ? "" : "  ")
                    .append(d.hrm ? (d.ready ? "{{ic24:hrmstatus_connected}} " : "{{ic24:hrmstatus}} ") : "")
                    .append(d.cloudName.isEmpty() ? d.advertisedName : d.cloudName);
        }
        return status.toString();
    }
}
