package cc.moov.activitytracking.events;

import cc.moov.androidbridge.CentralBus;

/**
 * Fired by native code when the daily activity and sleep data changed (after a sync or an
 * edit). It carries no data: handlers read the new data from ActivityBarHelper.
 */
public class ActivityBarDataChanged {
    public static class Parameter {
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter data);
    }

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(ActivityBarDataChanged.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(ActivityBarDataChanged.class, Parameter.class, handler);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();
}
