/*
 * Stands in for the native core (not part of the project) behind SensorPipelineOutletProfile's native methods:
 * a profile has its number of outlets (see ShadowSensorDataPipelineCentral); outlet i is attached
 * to the i-th central device id of the fixed mapping (-1: none), and the profile is fully attached
 * when every outlet is. Configuration updates need no answer.
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SensorPipelineOutletProfile.class)
public class ShadowSensorPipelineOutletProfile {
    @Implementation
    protected static int nativeGetSensorCount(long instance) {
        return NativeCore.value(instance, "outlets", 0);
    }

    @Implementation
    protected static int nativeGetAttachedCentralDeviceId(long instance, int sensorIndex) {
        int[] mapping = ShadowSensorDataPipelineCentral.mapping();
        return sensorIndex >= 0 && sensorIndex < nativeGetSensorCount(instance) && sensorIndex < mapping.length ? mapping[sensorIndex] : -1;
    }

    @Implementation
    protected static boolean nativeIsFullyAttached(long instance) {
        for (int i = 0; i < nativeGetSensorCount(instance); i++) {
            if (nativeGetAttachedCentralDeviceId(instance, i) < 0) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static boolean nativeIsFullyAttachedAndWorking(long instance) {
        return nativeIsFullyAttached(instance);
    }
}
