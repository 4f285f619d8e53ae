/*
 * Notifies Java handlers registered through CentralBus that the use-case session changed, passing
 * a session id as a String.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class UseCaseSessionChanged {
    public static class Parameter {
        public String session_id;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    /**
     * Both methods are declared native with no Java body, and this class calls neither itself.
     */
    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(UseCaseSessionChanged.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(UseCaseSessionChanged.class, Parameter.class, handler);
    }

}
