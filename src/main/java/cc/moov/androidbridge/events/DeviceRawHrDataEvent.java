/*
 * Streams raw heart-rate device samples to Java handlers via CentralBus. The Parameter mirrors
 * DeviceRawDataEvent's fields but swaps the three gyro shorts for three int ppg values.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class DeviceRawHrDataEvent {
    public static class Parameter {
        public int central_device_id;
        public int step_size;
        public long micro_tick;
        public short quantized_acc_x, quantized_acc_y, quantized_acc_z;
        /**
         * These fields are int rather than short, so they hold 32-bit values, while the acc fields
         * beside them stay 16-bit.
         */
        public int quantized_ppg_x, quantized_ppg_y, quantized_ppg_z;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(DeviceRawHrDataEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(DeviceRawHrDataEvent.class, Parameter.class, handler);
    }
}
