/*
 * Passes sensor direction hints to Java handlers through CentralBus. Each Parameter holds a device
 * id, an outlet index, a tick, a by_user flag, four float quaternion components and a yaw value.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class SensorDirectionHintEvent {
    public static class Parameter {
        public int central_device_id, outlet_index;
        public int tick;
        public boolean by_user;
        public float q_w, q_x, q_y, q_z;/*quaternion*/
        public float yaw;
    }

    /**
     * SensorDirectionHintEvent.Parameter is the same nested type that the other event classes
     * write as plain Parameter.
     */
    public abstract static class Handler implements CentralBus.HandlerInterface<SensorDirectionHintEvent.Parameter> {
        public abstract void onEvent(SensorDirectionHintEvent.Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(SensorDirectionHintEvent.class, SensorDirectionHintEvent.Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(SensorDirectionHintEvent.class, SensorDirectionHintEvent.Parameter.class, handler);
    }
}
