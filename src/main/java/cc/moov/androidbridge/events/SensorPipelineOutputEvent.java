package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

/**
 * One processed sample of a sensor outlet: raw and processed acceleration, rotation rate and
 * velocity, stamped with the media time in microseconds.
 */
public class SensorPipelineOutputEvent {
    public static class Parameter {
        public int central_device_id, outlet_index;
        public long microsecond_tick;
        /**
         * Seconds covered by this sample.
         */
        public float step_time;
        public float raw_acc_x, raw_acc_y, raw_acc_z;
        public float raw_gyro_x, raw_gyro_y, raw_gyro_z;
        public float acc_x, acc_y, acc_z;
        public float vel_x, vel_y, vel_z;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(SensorPipelineOutputEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(SensorPipelineOutputEvent.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
