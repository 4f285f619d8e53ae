/*
 * Stands in for the native core's cycling workout (not part of the project): start opens a live cycling session; a real stop saves it, another
 * stop drops it; the data is always good enough for a report. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); live metrics, computed from sensor data in
 * the core, are zero.
 */
package cc.moov.cycling.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyclingWorkout.class)
public class ShadowCyclingWorkout {
    @Implementation
    protected void start(int program) {
        NativeCore.startWorkout(1, program);
    }

    @Implementation
    protected void stop(boolean isRealStop) {
        if (isRealStop) NativeCore.finishWorkout(); else NativeCore.abandonWorkout();
    }

    @Implementation
    protected boolean isGood() {
        return true;
    }

    @Implementation
    protected boolean hasValidDataForGraph() {
        return true;
    }
}
