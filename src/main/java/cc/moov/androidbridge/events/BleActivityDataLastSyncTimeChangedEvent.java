/*
 * Declares a payload carrying user_id and last_sync_time. Adds or removes Java handlers on
 * CentralBus, keyed by this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleActivityDataLastSyncTimeChangedEvent{
    public static class Parameter {
        public long user_id;
        public int last_sync_time;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleActivityDataLastSyncTimeChangedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        // Uses the same two class keys as registerHandler, so pass the handler object that was
        // registered.
        CentralBus.unregisterHandler(BleActivityDataLastSyncTimeChangedEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
