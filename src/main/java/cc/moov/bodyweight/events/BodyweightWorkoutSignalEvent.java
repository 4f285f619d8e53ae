/*
 * Typed CentralBus wrapper for motion-signal events. Handlers register and unregister under the
 * key pair of this class and Parameter, and a native register/unregister pair sits alongside them.
 */
package cc.moov.bodyweight.events;

import cc.moov.androidbridge.CentralBus;

public class BodyweightWorkoutSignalEvent {
    /**
     * Carries one sample of motion values per event, stamped with tick and source_outlet in the
     * same way as the rep-detected event.
     */
    public static class Parameter {
        public float acc_magnitude;
        public float angle_1;
        public float angle_2;
        public float rot_speed_magnitude;
        public int source_outlet;
        public float speed_magnitude;
        public long tick;
        public float vertical_motion_distance;
    }

    /**
     * Subclasses implement onEvent to receive each Parameter sample.
     */
    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter object);
    }

    /**
     * The handler is stored under this event class, so it receives only signal events.
     */
    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BodyweightWorkoutSignalEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BodyweightWorkoutSignalEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
