package cc.moov.androidbridge;

import cc.moov.ble.BleDevice;

/**
 * Bluetooth LE link between the native device manager and the Java GATT layer. The native side
 * asks for scans, connections and characteristic operations through the static entry points
 * below, which go to the one handler set by BluetoothLeServiceCore. The Java side reports
 * discoveries, connection changes, services and notifications through the native methods.
 * Devices are named by the 16 bytes of their identifier UUID.
 */
public class BleBridge {

    /**
     * Completion of one characteristic operation, owning a native callback handle. A handle of 0
     * means already completed, so each callback reaches native code at most once.
     */
    public static class BleOperationCallback {
        long handle;

        BleOperationCallback(long handle) {
            this.handle = handle;
        }

        /**
         * value is the bytes read, or null. status is 0 on success, -1 when the request was
         * refused locally, otherwise the GATT status.
         */
        public synchronized void call(byte[] value, int status) {
            if (handle != 0) {
                nativeInvoke(handle, value, status);
                release();
            }
        }

        synchronized void release() {
            if (handle != 0) {
                nativeRelease(handle);
                handle = 0;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            release();
        }

        private static native void nativeInvoke(long handle, byte[] value, int status);
        private static native void nativeRelease(long handle);
    }

    public interface BleBridgeHandler {
        void connect(byte[] identifier);

        void disconnect(byte[] identifier);

        void startScan(boolean filterDuplicates);

        void stopScan();

        void bluetoothCpr();

        void writeCharacteristics(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, byte[] value, BleOperationCallback callback);

        void readCharacteristics(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, BleOperationCallback callback);

        void setCharacteristicsNotify(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, boolean enable, BleOperationCallback callback);

        BleDevice.MoreInfo findDeviceInfo(byte[] identifier);
    }

    /**
     * Only one handler is held; setting another replaces it. Requests that arrive while none is
     * set are dropped, and their callbacks are answered with -1.
     */
    private static BleBridgeHandler sBleBridgeHandler;

    public static void setBleBridgeHandler(BleBridgeHandler handler) {
        sBleBridgeHandler = handler;
    }

    /**
     * Power-cycles the Bluetooth adapter, the last resort when connections keep failing.
     */
    public static void bluetoothCpr() {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.bluetoothCpr();
        }
    }

    // Entry points called from native code

    private static void connect(byte[] identifier) {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.connect(identifier);
        }
    }

    private static void disconnect(byte[] identifier) {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.disconnect(identifier);
        }
    }

    private static void startScan(boolean filterDuplicates) {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.startScan(filterDuplicates);
        }
    }

    private static void stopScan() {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.stopScan();
        }
    }

    private static void writeCharacteristics(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, byte[] value, BleOperationCallback callback) {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.writeCharacteristics(identifier, serviceIdentifier, characteristicIdentifier, value, callback);
        } else {
            callback.call(null, -1);
        }
    }

    private static void readCharacteristics(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, BleOperationCallback callback) {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.readCharacteristics(identifier, serviceIdentifier, characteristicIdentifier, callback);
        } else {
            callback.call(null, -1);
        }
    }

    private static void setCharacteristicsNotify(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, boolean enable, BleOperationCallback callback) {
        if (sBleBridgeHandler != null) {
            sBleBridgeHandler.setCharacteristicsNotify(identifier, serviceIdentifier, characteristicIdentifier, enable, callback);
        } else {
            callback.call(null, -1);
        }
    }

    /**
     * The info object of a known device, which native code fills in place. Null when no handler
     * is set.
     */
    private static BleDevice.MoreInfo findDeviceInfo(byte[] identifier) {
        return sBleBridgeHandler != null ? sBleBridgeHandler.findDeviceInfo(identifier) : null;
    }

    // Reports to native code

    /**
     * serviceUuids are the services the advertisement lists, each as 16 bytes.
     */
    public static native void nativeOnBleDeviceDiscovered(byte[] identifier, String name, int rssi, byte[][] serviceUuids);

    public static native void nativeOnBleDeviceConnect(byte[] identifier, String name);

    public static native void nativeOnBleDeviceDisconnect(byte[] identifier);

    public static native void nativeOnServiceDiscovered(byte[] identifier, byte[][] serviceUuids);

    /**
     * timeMicroTick is the media time taken when the notification arrived.
     */
    public static native void nativeCharacteristicNotifyHandler(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, byte[] value, int status, long timeMicroTick);

    /**
     * Asks native code to write what it knows about the device into its MoreInfo.
     */
    public static native void nativeUpdateDeviceInfo(byte[] identifier);

    /**
     * Display name of a battery level, one of the DeviceManagerBridge.DEVICE_BATTERY_LEVEL_ values.
     */
    public static native String nativeGetBatteryLevelName(int batteryLevel);

    public static native boolean nativeIsOutletProfileWorking();
}
