/*
 * Typed CentralBus wrapper for rep-detected events. Java handlers subscribe and unsubscribe under
 * the key pair of this class and Parameter, alongside two native registration hooks.
 */
package cc.moov.bodyweight.events;

import cc.moov.androidbridge.CentralBus;

public class BodyweightWorkoutRepDetectedEvent {
    /**
     * One value object per event, handed to each registered handler.
     */
    public static class Parameter {
        public int cycle_phase;
        public boolean last_rep_use_half;
        public int source_outlet;
        public long tick;
    }

    /**
     * Subclasses implement onEvent, which receives the event's Parameter.
     */
    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter object);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BodyweightWorkoutRepDetectedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BodyweightWorkoutRepDetectedEvent.class, Parameter.class, handler);
    }

    /**
     * These hooks have no Java body and are separate from the Java-side handler registration
     * above.
     */
    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
