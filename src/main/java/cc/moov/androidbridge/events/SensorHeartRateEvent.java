/*
 * Delivers heart rate readings to Java handlers registered through CentralBus, each tagged with a
 * central device id and an int tick.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class SensorHeartRateEvent {
    public static class Parameter {
        public int central_device_id, tick;
        /**
         * The field is signed 16-bit, so any reading from 0 to 32767 fits without going negative.
         */
        public short heart_rate;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(SensorHeartRateEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(SensorHeartRateEvent.class, Parameter.class, handler);
    }
}
