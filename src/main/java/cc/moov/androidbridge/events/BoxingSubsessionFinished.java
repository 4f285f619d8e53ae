/*
 * Delivers the outcome of a finished boxing subsession, an int score and a float calorie value, to
 * handlers that subclass Handler and register through CentralBus.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BoxingSubsessionFinished {
    public static class Parameter {
        public int score;
        public float calories;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    /**
     * These native methods are declared here with no Java body, and nothing in this class invokes
     * them.
     */
    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BoxingSubsessionFinished.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BoxingSubsessionFinished.class, Parameter.class, handler);
    }
}
