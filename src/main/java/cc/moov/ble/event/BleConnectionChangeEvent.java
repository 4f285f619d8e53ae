/*
 * Carries a connection state change for one device, with checks on the raw state value.
 */
package cc.moov.ble.event;

import cc.moov.ble.BleDevice;

public class BleConnectionChangeEvent {
    private BleDevice mDevice;
    private int mState;

    public BleDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BleDevice device) {
        mDevice = device;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Only the exact values 2 and 0 are recognized, so any other state, such as 1, makes both
     * isConnected and isDisconnected false.
     */
    public boolean isConnected() {
        return mState == 2;
    }

    public boolean isDisconnected() {
        return mState == 0;
    }
}
