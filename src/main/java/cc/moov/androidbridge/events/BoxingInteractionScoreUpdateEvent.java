/*
 * Declares a payload of an outlet index and an action index, with action_score and total_score.
 * Adds or removes Java handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingInteractionScoreUpdateEvent{
    public static class Parameter {
        public int outlet_index;
        public int action_index;
        public float action_score;
        public float total_score;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingInteractionScoreUpdateEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        // Uses the same two class keys as registerHandler.
        CentralBus.unregisterHandler(BoxingInteractionScoreUpdateEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
