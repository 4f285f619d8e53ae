/*
 * Holds one static handler and forwards device, battery and initialization notifications to it.
 * Static native declarations cover scanning, connection, LED, workout and device naming. Only one
 * handler is kept, and setting a new one replaces the old.
 */
package cc.moov.androidbridge;

public class DeviceManagerBridge {

    /**
     * Used without a null check, so setDeviceManagerBridgeHandler must run before any forwarding
     * method below, or that method throws NullPointerException.
     */
    private static DeviceManagerBridgeHandler sHandler;

    public static void setDeviceManagerBridgeHandler(DeviceManagerBridgeHandler handler) {
        sHandler = handler;
    }

    public static void onDeviceUpdate(int flags) {
        sHandler.onDeviceUpdate(flags);
    }

    /**
     * is_charging arrives as an int and is passed through unchanged.
     */
    public static void onBatteryUpdate(int battery, int is_charging) {
        sHandler.onBatteryUpdate(battery, is_charging);
    }

    public static void onDeviceInitialized(int device_id) {
        sHandler.onDeviceInitialized(device_id);
    }

    public static interface DeviceManagerBridgeHandler {
        public void onDeviceUpdate(int flags);
        public void onBatteryUpdate(int battery, int is_charging);
        public void onDeviceInitialized(int device_id);
    }

    public static native boolean nativeIsScanning();

    public static native void nativeOpeningScan(boolean fast);

    public static native void nativeResetScanTime();

    public static native boolean nativeScanStoppedByIdleness();

    public static native void nativeStopScan();

    public static native void nativeEraseFlash(int device_id);

    public static native void nativeRegisterDevice(int device_id);
    public static native void nativeUnregisterDevice(int device_id);
    public static native int nativeGetBatteryLevel(int device_id);
    public static native String nativeGetProductName(int device_id);
    public static native void nativeSetDeviceName(int device_id, String device_name);
    /**
     * Named battery level codes are 0, 2, 3 and 4; no constant here names 1.
     */
    public static final int DEVICE_BATTERY_LEVEL_NOT_SURE = 0;
    public static final int DEVICE_BATTERY_LEVEL_LOW = 2;
    public static final int DEVICE_BATTERY_LEVEL_FAIR = 3;
    public static final int DEVICE_BATTERY_LEVEL_GOOD = 4;

    /**
     * Offers two ways to set the LED: a single status code or explicit r, g and b components.
     */
    public static native void nativeSetLedColor(int device_id, int circleLedStatus);
    public static native void nativeSetLedColorRGB(int device_id, int r, int g, int b);

    public static native void nativeBeginWorkout(boolean evenIfManualCalibration);
    public static native void nativeEndWorkout();
    public static native int nativeGetWhitelistCount();
    public static native void nativeSetMinimalRssi(int rssi);

    public static native void nativeWhitelistConnect(int[] whitelist_id, boolean isInMovingFeedbackMode, boolean clear_connected);
    public static native void nativeDisconnect(int device_id);
    public static native void nativeDisconnectAll();
    public static native int nativeConnectedMotionSensorCount();
}
