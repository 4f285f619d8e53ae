/*
 * Stands in for the native core's bodyweight workout (not part of the project). Start opens a live
 * bodyweight session at the given level and runs its program (ShadowBodyweightWorkoutProgram) on
 * the main looper as the core's clock does, announcing each state on the bus
 * (BodyweightWorkoutStateChangedEvent): 1 welcome (3 s), 3 preview of the first set (3 s), then per
 * set 4 ready (3 s), 5 exercise, 6 rest (the set's rest time); 8 when done. During an exercise the
 * simulated user does a rep every 2 s (BodyweightWorkoutRepDetectedEvent, two cycle phases a rep)
 * until the set's target. An interrupted stop ends the program at once with state 8 (interrupted);
 * stop saves the session, which becomes the current session and a WorkoutModel (see NativeCore). It
 * is always good. The reps of each set are kept on the workout for its report
 * (ShadowBodyweightReportDataBuilder). BodyweightAI reads the program's position from here.
 */
package cc.moov.bodyweight.program;

import android.os.Handler;
import android.os.Looper;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightWorkout.class)
public class ShadowBodyweightWorkout {
    static final String STATE_EVENT = "cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent$Parameter";
    static final String REP_EVENT = "cc.moov.bodyweight.events.BodyweightWorkoutRepDetectedEvent$Parameter";

    /** The running program, as BodyweightAI reads it. */
    static BodyweightWorkoutProgram sProgram;
    static boolean sProgramChanged;
    static int sState;
    static int sSetIndex;
    static int sRep;
    private static long sStateStart;
    private static Handler sClock;

    @Implementation
    protected static long nativeCreateCppInstance() {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static void nativeStart(long cppInstancePointer, int programType, float warmup) {
        NativeCore.startWorkout(4, 0).extra.put("level", programType);
        sProgram = ShadowBodyweightWorkoutProgram.newWorkoutProgram(programType);
        sProgramChanged = true;
        sSetIndex = 0;
        sClock = new Handler(Looper.getMainLooper());
        enter(1, false);
        sClock.postDelayed(() -> {
            enter(3, false);
            sClock.postDelayed(ShadowBodyweightWorkout::ready, 3000);
        }, 3000);
    }

    private static void ready() {
        enter(4, false);
        sClock.postDelayed(ShadowBodyweightWorkout::exercise, 3000);
    }

    private static void exercise() {
        sRep = 0;
        enter(5, false);
        sClock.postDelayed(ShadowBodyweightWorkout::rep, 2000);
    }

    private static void rep() {
        sRep++;
        record();
        NativeCore.relay(REP_EVENT, "cycle_phase", 2 * sRep - 1, "tick", NativeCore.now());
        if (sRep < sProgram.getSet(sSetIndex).repCount) {
            sClock.postDelayed(ShadowBodyweightWorkout::rep, 2000);
        } else if (sSetIndex == sProgram.getTotalSetCount() - 1) {
            enter(8, false);
        } else {
            enter(6, false);
            sClock.postDelayed(() -> {
                sSetIndex++;
                ready();
            }, sProgram.getSet(sSetIndex).restTime * 1000L);
        }
    }

    /** Keeps the set's reps on the live workout: {set index, reps, target, milliseconds} per set. */
    private static void record() {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w == null) {
            return;
        }
        java.util.List<int[]> sets = NativeCore.recording(w, "sets");
        if (sets.size() <= sSetIndex) {
            sets.add(new int[]{sSetIndex, 0, sProgram.getSet(sSetIndex).repCount, 0});
        }
        sets.get(sSetIndex)[1] = sRep;
        sets.get(sSetIndex)[3] = 2000 * sRep;
    }

    private static void enter(int state, boolean interrupted) {
        int previous = sState;
        long now = System.currentTimeMillis();
        int actual = (int) ((now - sStateStart) / 1000);
        sState = state;
        sStateStart = now;
        NativeCore.relay(STATE_EVENT, "current_state", state, "previous_state", previous,
                "previous_state_actual_time", actual, "previous_state_expected_time", actual,
                "workout_interrupted", interrupted, "workout_score", 1f, "workout_type", 0);
    }

    private static void stopClock() {
        if (sClock != null) {
            sClock.removeCallbacksAndMessages(null);
        }
    }

    @Implementation
    protected static void nativeInterruptStop(long cppInstancePointer) {
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w != null) w.extra.put("interrupt", true);
        stopClock();
        enter(8, true);
    }

    @Implementation
    protected static void nativeStop(long cppInstancePointer) {
        stopClock();
        NativeCore.finishWorkout();
    }

    @Implementation
    protected static void nativeDestroyCppInstance(long cppInstancePointer) {
        stopClock();
    }

    @Implementation
    protected static boolean nativeIsGood(long cppInstancePointer) {
        return true;
    }
}
