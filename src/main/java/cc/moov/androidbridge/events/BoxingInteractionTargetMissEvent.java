/*
 * Lets Java code subscribe to a boxing target-miss event by handing a typed Handler to CentralBus,
 * keyed by this class and its Parameter class; each Parameter has three int fields that start at
 * 0.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingInteractionTargetMissEvent {
    public static class Parameter {
        public int closest_tick;
        public int outlet_index;
        public int action_index;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    /**
     * Declared native with no Java body, so the implementation lives in a JNI library. Nothing in
     * this class calls either method.
     */
    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingInteractionTargetMissEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingInteractionTargetMissEvent.class, Parameter.class, handler);
    }
}
