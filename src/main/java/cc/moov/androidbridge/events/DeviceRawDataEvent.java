/*
 * Streams raw device sensor samples to Java handlers registered with CentralBus. Each Parameter
 * holds a device id, a step size, a 64-bit tick and six quantized short values.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class DeviceRawDataEvent {
    public static class Parameter {
        public int central_device_id;
        public int step_size;
        public long micro_tick;
        /**
         * Each short is signed 16-bit, spanning -32768 to 32767, and keeps its sign when widened
         * to int.
         */
        public short quantized_acc_x, quantized_acc_y, quantized_acc_z;
        public short quantized_gyro_x, quantized_gyro_y, quantized_gyro_z;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(DeviceRawDataEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(DeviceRawDataEvent.class, Parameter.class, handler);
    }
}
