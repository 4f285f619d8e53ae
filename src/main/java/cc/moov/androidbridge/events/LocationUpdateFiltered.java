package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

/**
 * A location fix that passed the native location filter, in degrees, with its horizontal
 * accuracy in metres.
 */
public class LocationUpdateFiltered {
    public static class Parameter {
        public double lat, lon;
        public float horizontal_accuracy;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(LocationUpdateFiltered.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(LocationUpdateFiltered.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
