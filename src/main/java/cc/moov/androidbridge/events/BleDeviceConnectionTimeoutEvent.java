/*
 * Java handlers for this event are kept in CentralBus under this class and its Parameter type, so
 * registering and unregistering must use the same Handler object to pair up.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

/**
 * Fired by native code when a requested connection did not complete in time.
 */
public class BleDeviceConnectionTimeoutEvent {
    public static class Parameter {
        /**
         * The central id of the device whose connection timed out;
         * ConnectionManager.getDeviceInfo(int) takes the same id to look up that device.
         */
        public int central_device_id;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleDeviceConnectionTimeoutEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleDeviceConnectionTimeoutEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
