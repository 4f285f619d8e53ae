/*
 * Declares a payload of track_tick and track_start_tick. Adds or removes Java handlers on
 * CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingCoachPlayTick{
    public static class Parameter {
        public int track_tick;
        public int track_start_tick;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingCoachPlayTick.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        // Same class keys as registerHandler; pass the handler that was registered.
        CentralBus.unregisterHandler(BoxingCoachPlayTick.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
