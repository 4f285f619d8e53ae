/*
 * Declares a tracking-paused payload that holds only the device id. Adds or removes Java handlers
 * on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleActivityTrackingPausedChangedEvent{
    public static class Parameter {
        public int central_device_id;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleActivityTrackingPausedChangedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleActivityTrackingPausedChangedEvent.class, Parameter.class, handler);
    }

    /**
     * These native methods are declared beside the CentralBus path, and registerHandler does not
     * call them.
     */
    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
