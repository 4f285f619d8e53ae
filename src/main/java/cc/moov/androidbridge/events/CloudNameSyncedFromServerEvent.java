/*
 * Reports the result of syncing a cloud name from a server to registered Java handlers. It uses
 * CentralBus with this class and its Parameter class as the identifying pair.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;

public class CloudNameSyncedFromServerEvent {
    public static class Parameter {
        public String cloud_uuid;
        /**
         * On a new instance this flag is false and the two String fields beside it are null.
         */
        public boolean error;
        public String name;
    }

    public abstract static class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    public static native void nativeRegisterHandler();
    public static native void nativeUnregisterHandler();

    public static void registerHandler(Handler handler) {
        CentralBus.registerHandler(CloudNameSyncedFromServerEvent.class, Parameter.class, handler);
    }

    public static void unregisterHandler(Handler handler) {
        CentralBus.unregisterHandler(CloudNameSyncedFromServerEvent.class, Parameter.class, handler);
    }
}
