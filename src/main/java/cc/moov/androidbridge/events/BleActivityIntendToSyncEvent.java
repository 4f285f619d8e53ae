/*
 * Declares the intend-to-sync payload, a device id and a progress value. Adds or removes Java
 * handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleActivityIntendToSyncEvent{
    public static class Parameter {
        public int central_device_id;
        /**
         * ActivitySyncEventHelper ignores this value and reports a fixed 0.05 instead.
         */
        public float progress;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleActivityIntendToSyncEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleActivityIntendToSyncEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
