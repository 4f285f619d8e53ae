/*
 * Defines a change event that carries a WorkoutModel, plus Handler and static register/unregister
 * helpers for it. Subscriptions go through CentralBus, keyed by this class and its Parameter
 * class. The two native methods are implemented outside Java.
 */
package cc.moov.sharedlib.models.events;

import cc.moov.androidbridge.CentralBus;
import cc.moov.sharedlib.models.WorkoutModel;

public class WorkoutModelChanged {

    public static class Parameter
    {
        public WorkoutModel workout;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        @Override
        public abstract void onEvent(Parameter param);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    /**
     * Pass the same Handler instance to unregisterHandler to remove it, since both calls use the
     * same event and parameter class pair.
     */
    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(WorkoutModelChanged.class, WorkoutModelChanged.Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(WorkoutModelChanged.class,WorkoutModelChanged.Parameter.class, handler);
    }
}
