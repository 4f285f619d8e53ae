/*
 * Stands in for the native core's live cycling data (not part of the project):  A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.cycling.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyclingWorkoutLiveData.class)
public class ShadowCyclingWorkoutLiveData {
    @Implementation
    protected long native_create_new_cpp_instance(float user_weight, float user_height) {
        return NativeCore.newHandle();
    }
}
