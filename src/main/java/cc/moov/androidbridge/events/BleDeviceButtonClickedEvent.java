/*
 * Declares the button click payload: a device id, a tick and a button_index. Adds or removes Java
 * handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleDeviceButtonClickedEvent{
    public static class Parameter {
        public int central_device_id;
        public int tick;
        public int button_index;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleDeviceButtonClickedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleDeviceButtonClickedEvent.class, Parameter.class, handler);
    }

    /**
     * These native methods are separate from the CentralBus methods above, which do not call them.
     */
    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
