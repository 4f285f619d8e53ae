/*
 * Stands in for the native core (not part of the project) behind SensorDataPipelineCentral's native methods:
 * the pipeline has a single-outlet and a left/right (two-outlet) profile; the fixed mapping the
 * Java side hands in (one central device id per outlet, -1 for none) is kept, and the active
 * profile is the one with as many outlets as the mapping (left/right for two). Reset drops the
 * mapping.
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SensorDataPipelineCentral.class)
public class ShadowSensorDataPipelineCentral {
    /** The central device ids of the outlets, as last handed in. */
    static int[] mapping() {
        return NativeCore.setting("pipeline.mapping", new int[0]);
    }

    @Implementation
    protected static void nativeUseFixedMapping(int[] deviceIds) {
        NativeCore.set("pipeline.mapping", deviceIds == null ? new int[0] : deviceIds.clone());
    }

    @Implementation
    protected static void nativeReset() {
        NativeCore.set("pipeline.mapping", new int[0]);
    }

    @Implementation
    protected static long nativeGetActiveOutletProfile() {
        return mapping().length >= 2 ? nativeGetLeftRightOutletProfile() : nativeGetSingleOutletProfile();
    }

    @Implementation
    protected static long nativeGetSingleOutletProfile() {
        return profile("pipeline.single", 1);
    }

    @Implementation
    protected static long nativeGetLeftRightOutletProfile() {
        return profile("pipeline.leftRight", 2);
    }

    private static synchronized long profile(String key, int outlets) {
        long handle = NativeCore.setting(key, 0L);
        if (handle == 0) {
            handle = NativeCore.newHandle("outlets", outlets);
            NativeCore.set(key, handle);
        }
        return handle;
    }
}
