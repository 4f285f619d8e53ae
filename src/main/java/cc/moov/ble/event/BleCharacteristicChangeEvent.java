/*
 * Carries one characteristic notification: the device it came from, the GATT characteristic, and
 * the value bytes.
 */
package cc.moov.ble.event;

import android.bluetooth.BluetoothGattCharacteristic;

import cc.moov.ble.BleDevice;

public class BleCharacteristicChangeEvent {
    private BleDevice mDevice;
    private BluetoothGattCharacteristic mCharacteristic;
    private byte[] mValue;

    public BleDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BleDevice device) {
        mDevice = device;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }

    public byte[] getValue() {
        return mValue;
    }

    /**
     * Stores the array reference as given and does not copy it, so later changes to the caller's
     * array show through getValue.
     */
    public void setValue(byte[] value) {
        mValue = value;
    }
}
