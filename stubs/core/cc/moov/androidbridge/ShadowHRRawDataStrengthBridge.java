/*
 * Stands in for the native core (not part of the project) behind HRRawDataStrengthBridge's native methods:
 * the signal strength of a ready heart rate sensor is the one its simulated wearer gives (strong by
 * default; 0, unknown, for other devices); the others answer 0, false or nothing (Robolectric's
 * default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HRRawDataStrengthBridge.class)
public class ShadowHRRawDataStrengthBridge {
    @Implementation
    protected static int nativeGetStrength(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        return d != null && d.ready ? d.signalStrength : HRRawDataStrengthBridge.HR_SIGNAL_STRENGTH_UNKOWN;
    }
}
