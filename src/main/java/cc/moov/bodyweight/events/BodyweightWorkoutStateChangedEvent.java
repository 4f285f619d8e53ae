/*
 * Typed CentralBus wrapper for workout state-change events. Handlers register and unregister under
 * the key pair of this class and Parameter. BodyweightWorkoutManager subscribes here to detect the
 * end of a workout.
 */
package cc.moov.bodyweight.events;

import cc.moov.androidbridge.CentralBus;

public class BodyweightWorkoutStateChangedEvent {
    public static class Parameter {
        /**
         * BodyweightWorkoutManager reacts only when this equals 8.
         */
        public int current_state;
        public int previous_state;
        /**
         * Paired with previous_state_expected_time, this gives the actual and planned time for the
         * state just left.
         */
        public int previous_state_actual_time;
        public int previous_state_expected_time;
        public boolean workout_interrupted;
        public float workout_score;
        public int workout_type;
    }

    /**
     * Subclasses implement onEvent, which is called with each state-change Parameter.
     */
    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter object);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BodyweightWorkoutStateChangedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BodyweightWorkoutStateChangedEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
