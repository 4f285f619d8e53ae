/*
 * Tells registered handlers that user profile data changed, delivering gender, height, weight and
 * unit type in a Parameter routed through CentralBus.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class UserProfileDataChanged {
    public static class Parameter {
        /**
         * These fields have package access, so only code in cc.moov.androidbridge.events can read
         * them without reflection.
         */
        int gender;
        float height;
        float weight;
        int unitType;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(UserProfileDataChanged.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(UserProfileDataChanged.class, Parameter.class, handler);
    }
}
