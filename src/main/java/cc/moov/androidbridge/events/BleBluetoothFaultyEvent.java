package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

/**
 * Fired by native code when the phone's Bluetooth stack stops working and needs a restart. It
 * carries no data.
 */
public class BleBluetoothFaultyEvent {
    public static class Parameter {
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleBluetoothFaultyEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleBluetoothFaultyEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
