/*
 * Routes boxing HUD text messages to Java: a Handler subclass registered with CentralBus gets a
 * Parameter holding a single String.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingShowHudMessage {
    public static class Parameter {
        /**
         * This is an object field, so it is null until assigned, and nothing in this class
         * guarantees it is set.
         */
        public String message;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingShowHudMessage.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingShowHudMessage.class, Parameter.class, handler);
    }
}
