package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

/**
 * Fired by native code on each half step (one foot strike) while running. It carries no data.
 */
public class FitnessEventHalfStepEvent {
    public static class Parameter {
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(FitnessEventHalfStepEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(FitnessEventHalfStepEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
