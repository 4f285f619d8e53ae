/*
 * Declares a payload of an outlet_index with tick, min_tick and max_tick. Adds or removes Java
 * handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingInteractionLaneViewUpdateEvent{
    public static class Parameter {
        public int outlet_index;
        public int tick;
        public int min_tick;
        /**
         * min_tick and max_tick are plain ints, and nothing in this class checks their order or
         * that tick lies between them.
         */
        public int max_tick;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingInteractionLaneViewUpdateEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingInteractionLaneViewUpdateEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
