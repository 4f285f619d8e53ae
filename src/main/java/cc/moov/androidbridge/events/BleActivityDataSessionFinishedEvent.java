/*
 * Declares the payload for a finished activity data session: a device id, a success flag, an
 * error, cluster fields and a header type. Adds or removes Java handlers on CentralBus, keyed by
 * this class and its Parameter class.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class BleActivityDataSessionFinishedEvent{
    public static class Parameter {
        public int central_device_id;
        /**
         * ActivitySyncEventHelper turns this into progress 1 when true and 0 when false.
         */
        public boolean success;
        public int error;
        public int free_cluster_count;
        public int cluster_latest_time_stamp;
        public short header_type;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(BleActivityDataSessionFinishedEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(BleActivityDataSessionFinishedEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
