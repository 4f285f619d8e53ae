package cc.moov.ble;

/**
 * Result of a queued characteristic or descriptor read, delivered on the main thread.
 */
public interface BleReadCallback {
    void onSuccess(byte[] value);

    /**
     * error is the GATT status, or BluetoothLeServiceCore.GATT_REQUEST_FAILURE when the platform
     * refused the request.
     */
    void onFailure(int error);
}
