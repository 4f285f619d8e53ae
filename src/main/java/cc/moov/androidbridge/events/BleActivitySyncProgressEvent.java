/*
 * Declares the sync progress payload, a device id and a float progress. Adds or removes Java
 * handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleActivitySyncProgressEvent{
    public static class Parameter {
        public int central_device_id;
        /**
         * ActivitySyncEventHelper rescales this to 0.05 + progress * 0.95 before passing it on.
         */
        public float progress;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleActivitySyncProgressEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleActivitySyncProgressEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
