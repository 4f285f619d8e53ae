/*
 * Records one scan result: the device, its signal strength, a parsed name, the advertised UUIDs
 * and the time the event was created.
 */
package cc.moov.ble.event;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class BleScanEvent {
    private BluetoothDevice mDevice;
    private int mRssi;
    private String mParsedName;
    private UUID[] mUUIDs;
    private long mTime;

    public BleScanEvent(BluetoothDevice device, String parsedName, int rssi, UUID[] uuids) {
        mDevice = device;
        mRssi = rssi;
        mParsedName = parsedName;
        mUUIDs = uuids;
        // The timestamp is the wall-clock time when this object is built, in epoch milliseconds.
        // setDevice and setRssi do not refresh it.
        mTime = System.currentTimeMillis();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getParsedName() {
        return mParsedName;
    }

    /**
     * Returns the array passed to the constructor without copying it, and it may be null if the
     * caller passed null.
     */
    public UUID[] getUUIDs() {
        return mUUIDs;
    }

    public long getTime() {
        return mTime;
    }
}
