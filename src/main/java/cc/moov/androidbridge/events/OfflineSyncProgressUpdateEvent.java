/*
 * Reports offline sync progress to Java handlers registered through CentralBus. Each update
 * carries a start time, the blocks read so far, an estimated block total and a done flag.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class OfflineSyncProgressUpdateEvent {
    public static class Parameter {
        public int workout_start_time;
        /**
         * Both counts are ints, so a fraction such as 30 / 120 must be computed in floating point
         * to give 0.25 rather than 0. An estimate of 0 needs a guard before dividing.
         */
        public int blocks_already_read;
        public int estimated_blocks_to_read;
        public boolean done;
        public short header_type;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(OfflineSyncProgressUpdateEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(OfflineSyncProgressUpdateEvent.class, Parameter.class, handler);
    }

}
