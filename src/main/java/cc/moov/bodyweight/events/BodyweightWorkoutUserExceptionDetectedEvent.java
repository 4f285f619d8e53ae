/*
 * Typed CentralBus wrapper for user-exception events. Handlers register and unregister under the
 * key pair of this class and Parameter, with a native register/unregister pair alongside.
 */
package cc.moov.bodyweight.events;

import cc.moov.androidbridge.CentralBus;

public class BodyweightWorkoutUserExceptionDetectedEvent {
    public static class Parameter {
        /**
         * These fields have package-private access, so handler code outside
         * cc.moov.bodyweight.events cannot read them directly.
         */
        boolean cheating;
        long corresponding_tick;
        float current_rom;
        boolean resting;
        int speed_level;
        float unstable_level;
        float vertical_motion;
    }

    /**
     * Subclasses implement onEvent to receive each Parameter.
     */
    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter object);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BodyweightWorkoutUserExceptionDetectedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BodyweightWorkoutUserExceptionDetectedEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
