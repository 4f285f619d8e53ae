/*
 * Stands in for the native core's running workout (not part of the project): start opens a live running session and stop saves it with the
 * calories given (pauses are no active time of it); the data is always good enough for a report. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); pause and resume stop and restart its
 * clock; with location enabled it records the location fixes LocationBridge hands in. The live
 * data (ShadowWorkoutLiveData) gives its time and distance; the other live metrics, computed from
 * sensor data in the core, are zero.
 */
package cc.moov.running.program;

import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RunningWorkout.class)
public class ShadowRunningWorkout {
    @Implementation
    protected boolean hasValidDataForGraph() {
        return true;
    }

    @Implementation
    protected boolean isGood() {
        return true;
    }

    @Implementation
    protected void setLocationEnabled(boolean enable) {
        NativeCore.set("running.locationEnabled", enable);
    }

    @Implementation
    protected void start(int program, boolean use_metric, int tick) {
        NativeCore.Workout w = NativeCore.startWorkout(0, program);
        w.extra.put("metric", use_metric);
        if (NativeCore.setting("running.locationEnabled", true)) {
            w.fixes = new ArrayList<>();
        }
    }

    @Implementation
    protected void pause() {
        if (NativeCore.inWorkout()) NativeCore.liveWorkout().pause();
    }

    @Implementation
    protected void resume() {
        if (NativeCore.inWorkout()) NativeCore.liveWorkout().resume();
    }

    @Implementation
    protected boolean stop(float calories, long stepCount, float weight) {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w == null) return false;
        w.calories = calories;
        w.extra.put("treadmill", !NativeCore.setting("running.locationEnabled", true));
        NativeCore.finishWorkout();
        return true;
    }
}
