/*
 * Stands in for the native core's settings of swimming (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings); the pool is 25 metres until set.
 */
package cc.moov.swimming.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingSettings.class)
public class ShadowSwimmingSettings {
    @Implementation
    protected static void nativeSetLapLengthUnit(int unit_enum) {
        NativeCore.set("swim.lapLengthUnit", unit_enum);
    }

    @Implementation
    protected static void nativeSetLapLength(int lap_length_in_whatever_user_prefers) {
        NativeCore.set("swim.lapLength", lap_length_in_whatever_user_prefers);
    }

    @Implementation
    protected static int nativeGetLapLengthUnit() {
        return NativeCore.setting("swim.lapLengthUnit", 0);
    }

    @Implementation
    protected static float nativeGetLapLengthInMeters() {
        int length = NativeCore.setting("swim.lapLength", 25);
        return NativeCore.setting("swim.lapLengthUnit", 0) == 1 ? length * 0.9144f : length;
    }

    @Implementation
    protected static int nativeGetLapLength() {
        return NativeCore.setting("swim.lapLength", 25);
    }
}
