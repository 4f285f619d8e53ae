/*
 * Declares a payload pairing a central device id with an outlet_index. Adds or removes Java
 * handlers on CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleEventDataPipelineCentralAssociationUpdate{
    public static class Parameter {
        public int central_device_id;
        public int outlet_index;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleEventDataPipelineCentralAssociationUpdate.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        // Uses the same two class keys as registerHandler, so pass the handler object that was
        // registered.
        CentralBus.unregisterHandler(BleEventDataPipelineCentralAssociationUpdate.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
