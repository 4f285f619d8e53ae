/*
 * Signals that the user profile image changed; handlers subclass Handler, register through
 * CentralBus and receive a Parameter with no fields.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class UserProfileImageChanged {
    public static class Parameter {
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    /**
     * Hands this class, the Parameter class and the handler to CentralBus; unregisterHandler below
     * passes the same two classes.
     */
    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(UserProfileImageChanged.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(UserProfileImageChanged.class, Parameter.class, handler);
    }

}
