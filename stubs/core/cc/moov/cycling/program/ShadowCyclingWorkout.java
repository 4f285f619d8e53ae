/*
 * Stands in for the native core's cycling workout (not part of the project): start opens a live cycling session; a real stop saves it, another
 * stop drops it; the data is always good enough for a report. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); the live data (ShadowCyclingWorkoutLiveData)
 * gives its time and distance, the other live metrics, computed from sensor data in the core, are
 * zero. An outdoor ride (program 0) starts the location service through
 * LocationBridge's entry point and records the fixes it hands in; stop stops the service.
 */
package cc.moov.cycling.program;

import cc.moov.androidbridge.LocationBridge;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyclingWorkout.class)
public class ShadowCyclingWorkout {
    @Implementation
    protected void start(int program) {
        NativeCore.Workout w = NativeCore.startWorkout(1, program);
        if (program == 0) {
            w.fixes = new ArrayList<>();
            NativeCore.call(LocationBridge.class, "startLocationService");
        }
    }

    @Implementation
    protected void stop(boolean isRealStop) {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w != null && w.fixes != null) NativeCore.call(LocationBridge.class, "stopLocationService");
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
