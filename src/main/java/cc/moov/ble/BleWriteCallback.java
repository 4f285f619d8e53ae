package cc.moov.ble;

/**
 * Result of a queued characteristic or descriptor write, delivered on the main thread.
 */
public interface BleWriteCallback {
    void onSuccess();

    /**
     * error is the GATT status, or BluetoothLeServiceCore.GATT_REQUEST_FAILURE when the platform
     * refused the request.
     */
    void onFailure(int error);
}
