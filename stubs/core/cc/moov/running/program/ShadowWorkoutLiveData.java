/*
 * Stands in for the native core's live running data (not part of the project): the level the user sets reads back (levels 1 to 10). A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.running.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutLiveData.class)
public class ShadowWorkoutLiveData {
    private int level = 1;

    @Implementation
    protected long native_create_new_cpp_instance(float weightKg) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected int native_get_current_level() {
        return level;
    }

    @Implementation
    protected void native_set_user_level(int level) {
        this.level = level;
    }

    @Implementation
    protected int native_get_max_level() {
        return 10;
    }
}
