/*
 * Wraps the platform Bluetooth adapter as a process-wide singleton: initInstance creates it once
 * with double-checked locking, and getInstance throws until that has happened. The constructor
 * runs initialize, which obtains the BluetoothManager and adapter, creates a BleScanner and
 * registers a receiver for adapter state changes. startScan records the requested mode in
 * mShouldBeScanning and mBackgroundScan before it reaches the scanner. This lets the receiver stop
 * scanning when the adapter goes off or permissions are missing, and restart it in the same mode
 * once the adapter is back on. Permission and location checks are exposed so callers can tell
 * whether scanning can work.
 */
package cc.moov.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import cc.moov.OutputGlobals;
import cc.moov.ble.event.BleAdapterStateChangeEvent;
import cc.moov.common.EventBusFactory;

/**
 * Main entry point for device scanning.
 */
public class BleManager {

    // Singleton
    private static volatile BleManager sInstance = null;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private Context mContext;
    private BleScanner mScanner;
    /**
     * This records the caller's wish to scan, separate from whether the scanner is actually
     * running. stopScan clears it but doStopScan does not, which lets the receiver resume a scan
     * that it stopped itself.
     */
    private boolean mShouldBeScanning;
    /**
     * This holds the mode from the last startScan, and the receiver reuses it when it resumes
     * scanning.
     */
    private boolean mBackgroundScan;

    /**
     * Initialize the singleton, or return the existing instance if it was already created.
     */
    public static BleManager initInstance(Context appContext) {
        // This is the fast path without a lock; because sInstance is volatile, a non-null read
        // sees a fully built object. If an instance already exists, it is returned and the new
        // appContext is ignored.
        if (sInstance != null) {
            OutputGlobals.ble_e("BleManager.initInstance sInstance is not null");
            return sInstance;
        }

        synchronized (BleManager.class) {
            // The check is repeated under the class lock, so two threads that both pass the first
            // check still create only one BleManager.
            if (sInstance != null) {
                OutputGlobals.ble_e("BleManager.initInstance sInstance is not null");
                return sInstance;
            }
            sInstance = new BleManager(appContext);
        }
        return sInstance;
    }

    /**
     * Get the singleton.  Call {@link #initInstance(Context)} first.
     *
     * @throws java.lang.IllegalStateException if getInstance is called before #initInstance
     */
    public static BleManager getInstance() {
        if (sInstance == null) {
            OutputGlobals.ble_e("BleManager.getInstance sInstance is null");
            throw new IllegalStateException("sInstance is null");
        }

        return sInstance;
    }

    /**
     * The constructor is public, so calling it directly creates a separate instance, with its own
     * receiver, outside the singleton.
     */
    public BleManager(Context context) {
        this.mContext = context.getApplicationContext();
        initialize();
    }

    public boolean supportsBle() {
        return mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Both BLUETOOTH and BLUETOOTH_ADMIN must be granted; checkCallingOrSelfPermission also
     * accepts a grant held by the calling process during an IPC call.
     */
    public boolean checkBluetoothPermission() {
        //check for android.bluetooth permission.
        if (android.content.pm.PackageManager.PERMISSION_GRANTED != mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH)) {
            return false;
        }
        if (android.content.pm.PackageManager.PERMISSION_GRANTED != mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN)) {
            return false;
        }
        return true;
    }

    //Android 6 or higher only
    public boolean hasRequiredLocationPermissions() {
        // Before Android 6 (M), this returns true without checking; from M on, either fine or
        // coarse location permission is enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below M, this always returns false. From M on, it asks for the best enabled provider with an
     * empty Criteria. No provider, or only the passive one, means location must be turned on;
     * otherwise the answer is whether that provider is disabled.
     */
    public boolean needToTurnOnLocation() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(
                    Context.LOCATION_SERVICE);
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider == null || provider.equals(LocationManager.PASSIVE_PROVIDER)) {
                ret = true;
            } else {
                ret = !locationManager.isProviderEnabled(provider);
            }
        }
        return ret;
    }

    public boolean isEnabled() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The method returns false, and leaves the scanner null and the receiver unregistered, when
     * the manager or adapter cannot be obtained. Each successful call creates a new BleScanner and
     * registers another receiver, and the constructor has already called it once.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                OutputGlobals.ble_e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            OutputGlobals.ble_e("Unable to obtain a BluetoothAdapter.");
            return false;
        }


        mScanner = new BleScanner(mBluetoothAdapter);

        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
                {
                    // If an extra is missing, BluetoothAdapter.ERROR is used in its place, so it
                    // shows up in the log and in the posted event.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    final int oldState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR);

                    OutputGlobals.ble_w(String.format("BluetoothAdapter.ACTION_STATE_CHANGED state: %d -> %d", oldState, state));

                    switch (state)
                    {
                        case BluetoothAdapter.STATE_OFF:
                            OutputGlobals.ble("Bluetooth state off");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            OutputGlobals.ble("Bluetooth state on");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            OutputGlobals.ble("Bluetooth state Turning off...");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            OutputGlobals.ble("Bluetooth state Turning on...");
                            break;
                        default:
                            OutputGlobals.ble("Bluetooth state ???");
                            break;
                    }

                    // Every state change, including the turning-on and turning-off states, is
                    // posted on the default event bus together with the current Bluetooth
                    // permission result.
                    BleAdapterStateChangeEvent evt = new BleAdapterStateChangeEvent();
                    evt.setState(state);
                    evt.setOldState(oldState);
                    evt.setPermissionsGranted(checkBluetoothPermission());
                    EventBusFactory.getDefaultBus().post(evt);

                    OutputGlobals.ble("Bluetooth state: %d -> %d isBluetoothReady:%b mShouldBeScanning:%b", oldState, state, isBluetoothReady(), mShouldBeScanning);
                    // Only the settled OFF and ON states affect scanning; the transitional states
                    // are only logged and posted.
                    if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON)
                    {
                        // When the adapter is off or a permission is missing, scanning stops but
                        // mShouldBeScanning stays set, so a later ON broadcast can resume it.
                        if(!isBluetoothReady())
                        {
                            doStopScan();
                        }
                        else {
                            //resume scanning if it was requested before the adapter went off
                            if (mShouldBeScanning) {
                                startScan(mBackgroundScan);
                            }
                        }
                    }
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        return true;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * The request is recorded before the scanner is touched, so a later STATE_ON broadcast
     * restarts scanning in the same mode even if this call could not start it.
     */
    public void startScan(boolean background) {
        OutputGlobals.ble("IA-5835 startScan background:%b", background);

        mBackgroundScan = background;
        mShouldBeScanning = true;

        //mScanner is null when no BluetoothAdapter was obtained.
        if (mScanner != null) {
            mScanner.startScan(mBackgroundScan);
        }
    }

    public void stopScan() {
        // The flag is cleared first, so a later STATE_ON broadcast no longer restarts scanning.
        this.mShouldBeScanning = false;

        OutputGlobals.ble("IA-5835 stopScan");
        doStopScan();
    }

    /**
     * This stops the scanner without touching mShouldBeScanning; the receiver calls it when the
     * adapter becomes unusable.
     */
    public void doStopScan() {
        OutputGlobals.ble("IA-5835 doStopScan");
        if (mScanner != null) {
            mScanner.stopScan();
        }
    }

    public BluetoothManager getBluetoothManager() {
        return mBluetoothManager;
    }

    // Private utility functions.
    private boolean isBluetoothReady() {
        // This requires both Bluetooth permissions, an enabled adapter, location permission on M
        // and later, and an adapter state of exactly STATE_ON. isEnabled returns false for a null
        // adapter, so getState is never called on null.
        if(checkBluetoothPermission() && isEnabled() && hasRequiredLocationPermissions() &&
                mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
        {
            return true;
        }

        return false;
    }

}
