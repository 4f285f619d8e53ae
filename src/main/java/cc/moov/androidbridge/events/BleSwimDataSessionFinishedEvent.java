/*
 * Declares the swim session payload, a device id and a success flag. Adds or removes Java handlers
 * on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleSwimDataSessionFinishedEvent{
    public static class Parameter {
        public int central_device_id;
        /**
         * Unlike BleActivityDataSessionFinishedEvent, this payload has no error or cluster fields,
         * only this flag.
         */
        public boolean success;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleSwimDataSessionFinishedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleSwimDataSessionFinishedEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
