/*
 * Registers and removes handlers for a boxing hit-penalty event through CentralBus. Both calls use
 * this class and its Parameter class. The native pair is declared for the JNI side and is not
 * called from Java here.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingInteractionUserHitPenaltyEvent {
    public static class Parameter {
        public int last;
        public int outlet_index;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingInteractionUserHitPenaltyEvent.class, Parameter.class, handler);
    }

    /**
     * Passes the same two class objects as registerHandler, so both calls name the same event.
     */
    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingInteractionUserHitPenaltyEvent.class, Parameter.class, handler);
    }
}
