/*
 * Carries the result of a user hit in a boxing interaction to Java handlers registered through
 * CentralBus under this class and its Parameter class. Handlers subclass Handler and implement
 * onEvent, which receives the Parameter.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingInteractionUserHitResultEvent {
    public static class Parameter {
        /**
         * The fields are mutable and public, and there is no constructor, so an unfilled instance
         * reads 0, false or 0.0f.
         */
        public int outlet_index;
        public boolean effective_hit;
        public int action_index;
        public int closeness;
        public float damage;
        public float max_speed;
        public float max_power;
        public float hit_score;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingInteractionUserHitResultEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingInteractionUserHitResultEvent.class, Parameter.class, handler);
    }
}
