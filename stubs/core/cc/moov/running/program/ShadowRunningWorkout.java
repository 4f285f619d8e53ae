/*
 * Stands in for the native core's running workout (not part of the project): start opens a live running session and stop saves it with the
 * calories given (pauses are no active time of it); the data is always good enough for a report. A saved workout becomes the
 * current session and a WorkoutModel (see NativeCore); pause and resume stop and restart its
 * clock; with location enabled it records the location fixes LocationBridge hands in. The live
 * data (ShadowWorkoutLiveData) gives its time and distance, and the coached run's phase (step): warm-up
 * until endWarmup, then the goal's intervals (ShadowWorkoutGoal), each followed by a rest as long,
 * on the workout's clock; it stays in the rest after the last one. Each finished interval is recorded
 * (extra "intervals") for the report; the other live metrics, computed from sensor data in the core,
 * are zero.
 */
package cc.moov.running.program;

import cc.moov.running.ui.livescreen.ShadowWorkoutGoal;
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

    /** After the warm-up: the round, whether it is an interval (else a rest), and the workout time and metres it began at. */
    private static final class Phase {
        int round = 1;
        boolean working = true;
        float start;
        float startDistance;
    }

    @Implementation
    protected void endWarmup() {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w != null && !w.extra.containsKey("phase")) {
            Phase p = new Phase();
            p.start = w.activeSeconds();
            p.startDistance = w.distance();
            w.extra.put("phase", p);
        }
    }

    /**
     * Once a second (ShadowWorkoutLiveData): the coached run's phase into the live data. Each phase
     * ends at its length on the workout's clock, however long since the last call. A finished interval
     * is recorded as {start s, end s, start m, end m, level, score}: workout time, distance along the
     * fixes, the level; its score is the share of its length run (the goal's other figures are zero).
     */
    static void step(WorkoutLiveData d, NativeCore.Workout w, int level) {
        Phase p = (Phase) w.extra.get("phase");
        d.is_paused = w.pausedAt != 0;
        if (p == null) {
            d.workout_state = WorkoutLiveData._live_workout_state_warm_up;
            return;
        }
        float length = ShadowWorkoutGoal.INTERVAL_SECONDS;
        float now = w.activeSeconds();
        while (now - p.start >= length && (p.working || p.round < ShadowWorkoutGoal.MINIMUM_INTERVAL_COUNT)) {
            if (p.working) {
                NativeCore.<float[]>recording(w, "intervals").add(new float[]{p.start, p.start + length, p.startDistance, w.distance(), level, 1});
                d.current_interval_score = 1;
            } else {
                p.round++;
            }
            p.working = !p.working;
            p.start += length;
            p.startDistance = w.distance();
        }
        if (p.working) {
            d.current_interval_score = (now - p.start) / length;
        }
        d.workout_state = p.working ? WorkoutLiveData._live_workout_state_working_out : WorkoutLiveData._live_workout_state_rest;
        d.is_working_out = p.working;
        d.reminded_and_interval_not_started = false;
        d.interval_type = WorkoutLiveData._interval_type_time;
        d.interval_total_time = length;
        d.interval_current_elapsed_time = Math.min(now - p.start, length);
        d.current_interval_round = p.round;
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
