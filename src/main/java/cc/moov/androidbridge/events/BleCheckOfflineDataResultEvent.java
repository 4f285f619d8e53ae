/*
 * Declares the result payload of an offline data check. It holds a device id, a signature, flags
 * for has_data, from_this_phone and is_swimming_data, and a header type. Adds or removes Java
 * handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleCheckOfflineDataResultEvent{
    public static class Parameter {
        public int central_device_id;
        public int signature;
        public boolean has_data;
        public boolean from_this_phone;
        public short header_type;
        public boolean is_swimming_data;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleCheckOfflineDataResultEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        // Uses the same two class keys as registerHandler.
        CentralBus.unregisterHandler(BleCheckOfflineDataResultEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
