/*
 * Declares a payload of three combo counts plus a current and a maximum multiplier. Adds or
 * removes Java handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingInteractionMultiplierUpdateEvent{
    public static class Parameter {
        public int combo_count;
        public int promote_required_combo_count;
        public int promote_remained_combo_count;
        /**
         * The multipliers are floats while the combo counts are ints. This class does not check
         * multiplier against max_multiplier.
         */
        public float multiplier;
        public float max_multiplier;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingInteractionMultiplierUpdateEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingInteractionMultiplierUpdateEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
