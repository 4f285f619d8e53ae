/*
 * Merges three BLE sync events into one progress feed for the device currently selected in native
 * code. An intend-to-sync event reports 0.05 with syncing on. Progress events map into the rest of
 * the range. A finished session reports 1 on success or 0 on failure, with syncing off. Events
 * from other devices are dropped, and the selected device is checked when each event arrives.
 */
package cc.moov.androidbridge.events;

import cc.moov.androidbridge.CentralBus;
import cc.moov.androidbridge.DatDeviceManagerBridge;

public class ActivitySyncEventHelper {

    /**
     * Kept so unregisterHandler can pass the same objects back. A second registerHandler call
     * overwrites them without unregistering the earlier ones.
     */
    protected BleActivitySyncProgressEvent.Handler mProgressHandler;
    protected BleActivityDataSessionFinishedEvent.Handler mFinishedHandler;
    protected BleActivityIntendToSyncEvent.Handler mIntentHandler;

    public static class Parameter {
        public Parameter(float progress, boolean isSyncing) {
            this.progress = progress;
            this.isSyncing = isSyncing;
        }
        public float progress;
        public boolean isSyncing;
    }

    public static abstract class Handler implements CentralBus.HandlerInterface<Parameter> {
        public abstract void onEvent(Parameter parameter);
    }

    /**
     * Share of the bar shown as soon as a sync is intended, before any progress arrives.
     */
    private static final float initProgress = 0.05f;

    public void registerHandler(final Handler handler) {
        mProgressHandler = new BleActivitySyncProgressEvent.Handler() {
            @Override
            public void onEvent(BleActivitySyncProgressEvent.Parameter parameter) {
                if (parameter.central_device_id == DatDeviceManagerBridge.nativeCurrentSelectedDevice()) {
                    // Maps progress p onto the range above 0.05: p = 0 gives 0.05, p = 0.5 gives
                    // 0.05 + 0.5 * 0.95 = 0.525, and p = 1 gives 1.
                    handler.onEvent(new Parameter(initProgress + parameter.progress * (1 - initProgress), true));
                }
            }
        };
        BleActivitySyncProgressEvent.registerHandler(mProgressHandler);
        mFinishedHandler = new BleActivityDataSessionFinishedEvent.Handler() {
            @Override
            public void onEvent(BleActivityDataSessionFinishedEvent.Parameter parameter) {
                if (parameter.central_device_id == DatDeviceManagerBridge.nativeCurrentSelectedDevice()) {
                    // Success maps to 1 and failure to 0, and the syncing state ends either way.
                    handler.onEvent(new Parameter(parameter.success ? 1 : 0, false));
                }
            }
        };
        BleActivityDataSessionFinishedEvent.registerHandler(mFinishedHandler);
        mIntentHandler = new BleActivityIntendToSyncEvent.Handler() {
            @Override
            public void onEvent(BleActivityIntendToSyncEvent.Parameter parameter) {
                if (parameter.central_device_id == DatDeviceManagerBridge.nativeCurrentSelectedDevice()) {
                    handler.onEvent(new Parameter(initProgress, true));
                }
            }
        };
        BleActivityIntendToSyncEvent.registerHandler(mIntentHandler);
    }

    public void unregisterHandler() {
        BleActivitySyncProgressEvent.unregisterHandler(mProgressHandler);
        BleActivityDataSessionFinishedEvent.unregisterHandler(mFinishedHandler);
        BleActivityIntendToSyncEvent.unregisterHandler(mIntentHandler);
    }
}
