package cc.moov.ble;

import android.bluetooth.BluetoothProfile;

import cc.moov.androidbridge.BleBridge;
import cc.moov.ble.event.BleConnectionChangeEvent;
import cc.moov.common.EventBusFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's view of which sensors are connected. It keeps the connected devices in the order
 * they connected (the first one is the left wrist in boxing), and refreshes device info from
 * native code on request.
 */
public class ConnectionManager {

    private static ConnectionManager sInstance;

    /**
     * Connected devices, oldest connection first. Updated from connection events on the main
     * thread.
     */
    private final ArrayList<BleDevice> mConnectedDevices = new ArrayList<>();
    private boolean mInitialized;

    public static ConnectionManager getInstance() {
        if (sInstance == null) {
            synchronized (ConnectionManager.class) {
                if (sInstance == null) {
                    sInstance = new ConnectionManager();
                }
            }
        }
        return sInstance;
    }

    private ConnectionManager() {
    }

    /**
     * Called once by BluetoothLeServiceCore while it starts: from then on connection changes are
     * followed. Later calls do nothing.
     */
    public synchronized void init() {
        if (!mInitialized) {
            mInitialized = true;
            EventBusFactory.getDefaultBus().register(this);
        }
    }

    @SuppressWarnings("unused")
    public synchronized void onEvent(BleConnectionChangeEvent event) {
        BleDevice device = event.getDevice();
        if (event.isConnected()) {
            if (!mConnectedDevices.contains(device)) {
                mConnectedDevices.add(device);
            }
        } else if (event.isDisconnected()) {
            mConnectedDevices.remove(device);
        }
    }

    /**
     * A copy, in connection order, holding only the devices still connected now.
     */
    public synchronized List<BleDevice> getConnectedDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (BleDevice device : mConnectedDevices) {
            if (device.isConnected()) {
                devices.add(device);
            }
        }
        return devices;
    }

    public int getConnectedCount() {
        return getConnectedDevices().size();
    }

    /**
     * True when at least one device is connected and every device the app is holding a
     * connection to (connected, or being reconnected after a drop) is connected.
     */
    public boolean allConnected() {
        boolean anyConnected = false;
        for (BleDevice device : BluetoothLeServiceCore.getInstance().getBleDeviceList()) {
            if (device.getExpectedState() == BluetoothProfile.STATE_CONNECTED) {
                if (!device.isConnected()) {
                    return false;
                }
                anyConnected = true;
            }
        }
        return anyConnected;
    }

    /**
     * Info of a device by its central id, refreshed from native code. A device not seen in this
     * run gets an empty info holding only the id (not connected, not ready).
     */
    public BleDevice.MoreInfo getDeviceInfo(int centralDeviceId) {
        BleDevice device = BluetoothLeServiceCore.getInstance().findBleDevice(centralDeviceId);
        if (device != null) {
            refreshDevice(device);
            return device.getMoreInfo();
        }

        BleDevice.MoreInfo info = new BleDevice.MoreInfo();
        info.central_device_id = centralDeviceId;
        return info;
    }

    /**
     * Has native code write its current knowledge of the device (ids, type, names, battery,
     * readiness) into the device's MoreInfo. A null device is ignored.
     */
    public void refreshDevice(BleDevice device) {
        if (device != null) {
            BleBridge.nativeUpdateDeviceInfo(BleUtils.bytesFromUUID(device.getIdentifier()));
        }
    }
}
