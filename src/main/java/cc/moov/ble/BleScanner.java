package cc.moov.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import cc.moov.OutputGlobals;
import cc.moov.ble.event.BleScanEvent;
import cc.moov.common.EventBusFactory;

import java.util.List;
import java.util.UUID;

/**
 * Scans for LE advertisements and posts one BleScanEvent per advertisement received, repeats
 * included: the RSSI updates and the connection watchdog in BluetoothLeServiceCore rely on them.
 */
public class BleScanner {

    private final BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mScanner;
    private boolean mScanning;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            postScanEvent(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                postScanEvent(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            OutputGlobals.ble_e("BLE scan failed: %d", errorCode);
            synchronized (BleScanner.this) {
                mScanning = false;
            }
        }
    };

    public BleScanner(BluetoothAdapter bluetoothAdapter) {
        mBluetoothAdapter = bluetoothAdapter;
    }

    /**
     * A background scan uses the low-power mode, a foreground one the low-latency mode. A running
     * scan is restarted with the new mode. Does nothing while the adapter is off (the scanner is
     * then unavailable); BleManager restarts the scan when the adapter comes on.
     */
    public synchronized void startScan(boolean background) {
        stopScan();

        mScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mScanner == null) {
            OutputGlobals.ble_w("BLE scanner unavailable, Bluetooth is off");
            return;
        }

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(background ? ScanSettings.SCAN_MODE_LOW_POWER : ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        try {
            mScanner.startScan(null, settings, mScanCallback);
            mScanning = true;
        } catch (IllegalStateException | SecurityException e) {
            OutputGlobals.ble_e("BLE startScan failed: %s", e.toString());
        }
    }

    public synchronized void stopScan() {
        if (mScanning && mScanner != null) {
            try {
                mScanner.stopScan(mScanCallback);
            } catch (IllegalStateException | SecurityException e) {
                // The adapter went off, which ended the scan already.
                OutputGlobals.ble_w("BLE stopScan failed: %s", e.toString());
            }
        }
        mScanning = false;
    }

    /**
     * The parsed name is the one the advertisement carries, which can differ from the cached
     * BluetoothDevice name. The service UUIDs array is empty, never null, when none are
     * advertised.
     */
    private void postScanEvent(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        String parsedName = null;
        UUID[] uuids = new UUID[0];
        if (record != null) {
            parsedName = record.getDeviceName();
            List<ParcelUuid> serviceUuids = record.getServiceUuids();
            if (serviceUuids != null) {
                uuids = new UUID[serviceUuids.size()];
                for (int i = 0; i < uuids.length; i++) {
                    uuids[i] = serviceUuids.get(i).getUuid();
                }
            }
        }

        EventBusFactory.getDefaultBus().post(new BleScanEvent(result.getDevice(), parsedName, result.getRssi(), uuids));
    }
}
