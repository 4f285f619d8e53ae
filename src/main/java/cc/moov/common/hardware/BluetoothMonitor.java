/*
 * Logs audio-route and Bluetooth state changes, and can temporarily unpair bonded devices and
 * later re-bond them. The instance created by initializeInstance registers for five broadcasts in
 * its constructor. Most handlers log their extras and then call update, which dumps the bonded
 * devices and the AudioManager routing flags. pushAndUnpairBoundedDevices records each address it
 * unbonds in a set that reBondDevices later replays, so the two must be called in that order on
 * the same instance. getSingleton returns null until initializeInstance has run.
 */
package cc.moov.common.hardware;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import cc.moov.OutputGlobals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

public class BluetoothMonitor extends BroadcastReceiver {
    private static BluetoothMonitor sInstance;

    /**
     * It is a set, so repeated unpairing of one device keeps a single entry. Nothing here removes
     * addresses, so they build up across calls.
     */
    private HashSet<String> mUnpairedDeviceAddressSet = new HashSet<>();
    private Context mContext;

    private BluetoothMonitor(Context context) {
        mContext = context;
        // Each action gets its own filter but the same receiver, so onReceive tells them apart by
        // action string. The stored context is also used for every later system-service lookup.
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        // The A2DP connection-state action is given as a literal string, the value of
        // BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.
        context.registerReceiver(this, new IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"));
        context.registerReceiver(this, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        // Logs the current state once at construction, before any broadcast arrives.
        this.update();
    }

    public static BluetoothMonitor getSingleton() {
        return sInstance;
    }

    public static void initializeInstance(Context context) {
        // Each call builds a new monitor that registers its own receivers and replaces the stored
        // instance.
        sInstance = new BluetoothMonitor(context);
    }

    private void update() {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a Bluetooth service the Bluetooth section is skipped silently, while a null
        // adapter is logged. Audio flags are logged in both cases.
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                OutputGlobals.system("Audio/Bluetooth: Paired bluetooth device size: %d", bluetoothAdapter.getBondedDevices().size());
                for (BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices()) {
                    OutputGlobals.system("Audio/Bluetooth: Paired bluetooth device: name = %s, type = %d", bluetoothDevice.getName(), bluetoothDevice.getType());
                }
            } else {
                OutputGlobals.system("Audio/Bluetooth: adapter is null");
            }
        }

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            OutputGlobals.system("Audio/Bluetooth: isSpeakerphoneOn %b, isBluetoothScoOn %b, isBluetoothA2dpOn %b, isWiredHeadsetOn %b.",
                    audioManager.isSpeakerphoneOn(),
                    audioManager.isBluetoothScoOn(),
                    audioManager.isBluetoothA2dpOn(),
                    audioManager.isWiredHeadsetOn());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            OutputGlobals.system("Audio/Bluetooth: ACTION_AUDIO_BECOMING_NOISY");
            this.update();
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // Absent extras fall back to -1, or null for the name. For this broadcast, state 1
            // means plugged and 0 unplugged.
            int state = intent.getIntExtra("state", -1);
            String name = intent.getStringExtra("name");
            int mic = intent.getIntExtra("microphone", -1);
            OutputGlobals.system("Audio/Bluetooth: ACTION_HEADSET_PLUG %d %s %d", state, name, mic);
            this.update();
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
            // This sticky intent provides the current SCO (Synchronous Connection-Oriented) connection state.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            int previousState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
            OutputGlobals.system("Audio/Bluetooth: ACTION_SCO_AUDIO_STATE_UPDATED %d %d", state, previousState);
            this.update();
        } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            // These literal keys are the values of BluetoothProfile.EXTRA_STATE and
            // EXTRA_PREVIOUS_STATE.
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
            int previousState = intent.getIntExtra("android.bluetooth.profile.extra.PREVIOUS_STATE", -1);
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            OutputGlobals.system("Audio/Bluetooth: ACTION_CONNECTION_STATE_CHANGED %d %d %s", state, previousState, bluetoothDevice != null ? bluetoothDevice.getName() : null);
            this.update();
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            // Bond-state changes are only logged; unlike the other branches they do not call
            // update.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            OutputGlobals.system("Audio/Bluetooth: ACTION_BOND_STATE_CHANGED %d %d %s", state, previousState, bluetoothDevice != null ? bluetoothDevice.getName() : null);
        }
    }

    /**
     * Unbonds bonded devices through the hidden removeBond method, called by reflection, and skips
     * connected ones when onlyDisconnected is true. For example, with device A connected and B
     * not, a call with true records and unbonds only B, while false handles both.
     */
    public void pushAndUnpairBoundedDevices(boolean onlyDisconnected) {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (null != bluetoothAdapter) {
                for (BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices()) {
                    if (onlyDisconnected) {
                        try {
                            // If the reflective isConnected lookup or call fails, the exception is
                            // logged and the device is treated as disconnected, so it is still
                            // unpaired.
                            Method functionToCall = bluetoothDevice.getClass().getMethod("isConnected", (Class[]) null);
                            boolean connected = (boolean) functionToCall.invoke(bluetoothDevice, (Object[]) null);
                            if (connected) {
                                // Skip devices that are currently connected.
                                continue;
                            }
                        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            OutputGlobals.ble_e("Exception: %s", e.getLocalizedMessage());
                        }
                    }

                    // The address is recorded before removeBond is tried, so it stays in the set
                    // even if that attempt fails.
                    mUnpairedDeviceAddressSet.add(bluetoothDevice.getAddress());

                    try {
                        Method functionToCall = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
                        functionToCall.invoke(bluetoothDevice, (Object[]) null);
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        OutputGlobals.ble_e("Exception: %s", e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    public void reBondDevices() {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            for (String address: mUnpairedDeviceAddressSet) {
                // createBond starts bonding asynchronously; its progress arrives as
                // ACTION_BOND_STATE_CHANGED, which onReceive logs. The set is not cleared, so a
                // later call repeats every recorded address.
                bluetoothAdapter.getRemoteDevice(address).createBond();
            }
        }
    }

    public void turnOffWifi() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The WifiManager comes from the stored context, and the boolean returned by
        // setWifiEnabled is not checked.
        wifiManager.setWifiEnabled(false);
    }
}
