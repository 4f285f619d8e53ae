/*
 * Carries a Bluetooth adapter state change: the new state, the previous state, and whether
 * permissions were granted, with helpers that test the new state.
 */
package cc.moov.ble.event;

import android.bluetooth.BluetoothAdapter;

public class BleAdapterStateChangeEvent {
    private int mState;
    private int mOldState;
    private boolean mPermissionsGranted;

    public boolean getPermissionsGranted() {
        return mPermissionsGranted;
    }

    public void setPermissionsGranted(boolean permissionsGranted) {
        mPermissionsGranted = permissionsGranted;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getOldState() {
        return mOldState;
    }

    public void setOldState(int oldState) {
        mOldState = oldState;
    }

    /**
     * Compares with the Android adapter constants, so transitional states such as STATE_TURNING_ON
     * make both isOn and isOff return false.
     */
    public boolean isOn() {
        return mState == BluetoothAdapter.STATE_ON;
    }

    public boolean isOff() {
        return mState == BluetoothAdapter.STATE_OFF;
    }
}
