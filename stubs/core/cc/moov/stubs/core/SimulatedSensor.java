/*
 * Stands in for a Bluetooth sensor near the phone (a device: there is none under Robolectric).
 * Through Robolectric's Bluetooth shadows it advertises once a second, to every LE scan the app
 * runs, the service UUIDs of ble/SampleGattAttributes (the vendor motion services, or the heart
 * rate service for a heart rate monitor); a GATT client that connects to it is connected and finds
 * those services. The core stand-in (ShadowBleBridge, ShadowDeviceManagerBridge) reads its name,
 * firmware, battery and cloud id from here once it is ready; a heart rate monitor sends it its
 * wearer's heart rate (heartRate) once a second while connected, and records it once a second
 * while it records an offline heart rate session.
 *
 * Switch one on from a test with one call, before opening a screen that connects sensors:
 *
 *     SimulatedSensor sensor = SimulatedSensor.switchOn();          // a motion sensor
 *     SimulatedSensor hrm = SimulatedSensor.switchOnHeartRateMonitor();
 *
 * switchOn also readies the phone as a user would (Bluetooth on, location on and allowed);
 * SimulatedSensor.phone(false, true) then turns Bluetooth off again, phone(true, false) takes the
 * location permission back. The sensor's central device id is known once the app has seen it
 * (centralId()).
 */
package cc.moov.stubs.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.androidbridge.ShadowDeviceManagerBridge;
import cc.moov.ble.BleDevice;
import cc.moov.ble.BleUtils;
import cc.moov.common.EventBusFactory;

public final class SimulatedSensor {
    private static final String BASE = "-0451-4000-b000-000000000000";
    private static final String[][] MOTION_SERVICES = {
            {"f000cd50" + BASE, "f000cd51", "f000cd52", "f000cd53", "f000cd54", "f000cd56", "f000cd60", "f000cd61", "f000cd62", "f000cd64"},
            {"f000cd70" + BASE, "f000cd71", "f000cd72", "f000cd73"},
            {"f000cd80" + BASE, "f000cd81", "f000cd82"},
            {"f000ffc0" + BASE, "f000ffc1", "f000ffc2"},
            {"0000180f-0000-1000-8000-00805f9b34fb", "00002a19"},
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a29"},
    };
    private static final String[][] HRM_SERVICES = {
            {"0000180d-0000-1000-8000-00805f9b34fb", "00002a37"},
            {"0000180f-0000-1000-8000-00805f9b34fb", "00002a19"},
            {"0000180a-0000-1000-8000-00805f9b34fb", "00002a29"},
    };
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final List<SimulatedSensor> sSensors = new ArrayList<>();
    private static Application sApp;
    private static Handler sHandler;

    public final String address;
    public final boolean heartRateMonitor;
    /** The name it advertises. */
    public String name;
    /** The name a user gave it earlier (kept on the sensor); empty for a new sensor. */
    public String cloudName = "";
    /** Firmware revision it reports; firmwareOld makes the core find an update for it. */
    public String firmware = "2.1";
    public boolean firmwareOld;
    /** The sensor rejects every firmware image it is sent. */
    public boolean firmwareUpdateFails;
    /** Battery in percent. */
    public int battery = 90;
    /** Heart rate signal strength on the wearer (HRRawDataStrengthBridge values: 1 strong, 2 weak). */
    public int signalStrength = 1;
    /** The wearer's heart rate (bpm): a heart rate monitor sends it as a sample once a second while its link is up. */
    public int heartRate = 140;
    /** 2 = motion sensor, 3 = heart rate sensor with motion (smart), 0 = other heart rate monitor. */
    public int hardwareVersion;
    /**
     * A session it records offline, away from the phone (written by the core when it puts the
     * sensor offline, read and erased by the core's sync): its start (seconds since 1970; 0: none),
     * use case (1 swimming, 2 heart rate), name, and the pool lengths swum meanwhile, each
     * {swim type, begin, end (seconds from the start), strokes}; a heart rate monitor's session also
     * holds its wearer's heart rate, recorded once a second, each {seconds from the start, bpm}.
     */
    public int recordingSince;
    public int recordingUseCase = 1;
    public String recordingName = "";
    public final List<float[]> laps = new ArrayList<>();
    public final List<float[]> heartRates = new ArrayList<>();
    public final String cloudUuid;
    private boolean mOn = true;
    private BluetoothDevice mDevice;

    private SimulatedSensor(String address, boolean heartRateMonitor) {
        this.address = address;
        this.heartRateMonitor = heartRateMonitor;
        this.name = heartRateMonitor ? "HR Sensor" : "Motion Sensor";
        this.hardwareVersion = heartRateMonitor ? 3 : 2;
        this.cloudUuid = UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A motion sensor near the phone, advertising; the phone's Bluetooth on and location allowed. */
    public static SimulatedSensor switchOn() {
        return add(false);
    }

    /** A heart rate monitor near the phone, advertising; the phone's Bluetooth on and location allowed. */
    public static SimulatedSensor switchOnHeartRateMonitor() {
        return add(true);
    }

    /** Every sensor stops advertising; connected ones drop their link. */
    public static void switchOff() {
        for (SimulatedSensor s : new ArrayList<>(sSensors)) {
            s.off();
        }
    }

    /** Sets the phone's Bluetooth and its location permission (location services stay on). */
    public static void phone(boolean bluetoothOn, boolean locationAllowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(bluetoothOn);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (locationAllowed) {
            shadowOf(app).grantPermissions(location);
        } else {
            shadowOf(app).denyPermissions(location);
        }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static SimulatedSensor add(boolean heartRateMonitor) {
        Application app = RuntimeEnvironment.getApplication();
        if (sApp != app) {
            // A new test (a new phone): forget the last one's sensors, core devices and app BLE state.
            sApp = app;
            sSensors.clear();
            sHandler = new Handler(Looper.getMainLooper());
            ShadowBleBridge.reset(SimulatedSensor::fill);
            ShadowDeviceManagerBridge.reset();
            forgetStaleBle(app);
            phone(true, true);
            sHandler.post(SimulatedSensor::advertise);
        }
        SimulatedSensor sensor = new SimulatedSensor(String.format("C0:FF:EE:00:00:%02X", sSensors.size() + 1), heartRateMonitor);
        sSensors.add(sensor);
        return sensor;
    }

    /**
     * The app's Bluetooth singletons outlive a test in Robolectric's class loader: on a new phone they
     * are dropped (taken off the event bus) before the sensors are, as a new process would start.
     */
    private static void forgetStaleBle(Application app) {
        try {
            Class<?> manager = Class.forName("cc.moov.ble.BleManager");
            Object instance = staticField(manager, "sInstance");
            if (instance != null) {
                for (String name : new String[]{"cc.moov.ble.BluetoothLeServiceCore", "cc.moov.ble.ConnectionManager"}) {
                    Class<?> c = Class.forName(name);
                    Object old = staticField(c, "sInstance");
                    if (old != null && EventBusFactory.getDefaultBus().isRegistered(old)) {
                        EventBusFactory.getDefaultBus().unregister(old);
                    }
                    setStaticField(c, "sInstance", null);
                }
                setStaticField(manager, "sInstance", null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object staticField(Class<?> c, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStaticField(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Erases the session it recorded offline (it records none until the next starts). */
    public void eraseRecording() {
        recordingSince = 0;
        laps.clear();
        heartRates.clear();
    }

    /** The central device id the core gave it, or -1 while the app has not seen it yet. */
    public int centralId() {
        byte[] id = BleUtils.bytesFromUUID(BleDevice.uuidFromAddress(address));
        for (ShadowBleBridge.Device d : ShadowBleBridge.devices()) {
            if (Arrays.equals(d.identifier, id)) {
                return d.centralId;
            }
        }
        return -1;
    }

    /** Stops advertising and drops its link, as when it is taken out of range. */
    public void off() {
        mOn = false;
        if (mDevice != null) {
            for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
                ShadowBluetoothGatt g = Shadow.extract(gatt);
                if (g.isConnected() && !g.isClosed()) {
                    g.notifyDisconnection(address);
                }
            }
        }
    }

    /** The sensor the core knows by this central device id, or null. */
    public static SimulatedSensor withCentralId(int centralId) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(centralId);
        return d == null ? null : byIdentifier(d.identifier);
    }

    private static SimulatedSensor byIdentifier(byte[] identifier) {
        for (SimulatedSensor s : sSensors) {
            if (Arrays.equals(BleUtils.bytesFromUUID(BleDevice.uuidFromAddress(s.address)), identifier)) {
                return s;
            }
        }
        return null;
    }

    /** What the core reads from the sensor (its characteristics) once it has found it. */
    private static void fill(ShadowBleBridge.Device d) {
        SimulatedSensor s = byIdentifier(d.identifier);
        if (s != null) {
            d.hardwareVersion = s.hardwareVersion;
            d.firmware = s.firmware;
            d.firmwareOld = s.firmwareOld;
            d.firmwareUpdateFails = s.firmwareUpdateFails;
            d.batteryStatus = s.battery;
            d.signalStrength = s.signalStrength;
            d.cloudUuid = s.cloudUuid;
            d.cloudName = s.cloudName;
        }
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager bm = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return bm.getAdapter();
    }

    /**
     * Once a second, each sensor that is on and not connected advertises to the running scans; a
     * connected heart rate monitor sends the core its heart rate sample, one recording an offline
     * heart rate session records it.
     */
    private static void advertise() {
        if (sApp != RuntimeEnvironment.getApplication()) {
            return;
        }
        for (SimulatedSensor s : new ArrayList<>(sSensors)) {
            if (s.heartRateMonitor && s.connected()) {
                ShadowBleBridge.heartRateSample(BleUtils.bytesFromUUID(BleDevice.uuidFromAddress(s.address)), s.heartRate);
            }
            if (s.heartRateMonitor && s.recordingSince != 0 && s.recordingUseCase == 2) {
                s.heartRates.add(new float[]{(float) (System.currentTimeMillis() / 1000.0 - s.recordingSince), s.heartRate});
            }
        }
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            for (SimulatedSensor s : new ArrayList<>(sSensors)) {
                if (s.mOn && !s.connected()) {
                    ScanResult result = s.scanResult(adapter);
                    for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
        }
        sHandler.postDelayed(SimulatedSensor::advertise, 1000);
    }

    private boolean connected() {
        if (mDevice == null) {
            return false;
        }
        for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
            ShadowBluetoothGatt g = Shadow.extract(gatt);
            if (g.isConnected() && !g.isClosed()) {
                return true;
            }
        }
        return false;
    }

    private ScanResult scanResult(BluetoothAdapter adapter) {
        if (mDevice == null) {
            mDevice = adapter.getRemoteDevice(address);
            ShadowBluetoothDevice shadow = shadowOf(mDevice);
            shadow.setName(name);
            shadow.setGattConnectionInterceptor(this::accept);
        }
        return new ScanResult(mDevice, advertisement(), -55, System.nanoTime());
    }

    /** A GATT client connects: it finds the sensor's services, and the link comes up shortly after. */
    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt g = Shadow.extract(gatt);
        for (String[] service : heartRateMonitor ? HRM_SERVICES : MOTION_SERVICES) {
            BluetoothGattService s = new BluetoothGattService(UUID.fromString(service[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            String suffix = service[0].substring(8);
            for (int i = 1; i < service.length; i++) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(service[i] + suffix),
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
                c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
                s.addCharacteristic(c);
                g.allowCharacteristicNotification(c);
            }
            g.addDiscoverableService(s);
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOn && !g.isClosed()) {
                    g.notifyConnection(address);
                }
            }
        }, 100);
    }

    /** Flags, the complete list of 128-bit service UUIDs, the complete local name. */
    private ScanRecord advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        // The first service (motion or heart rate) is the one a sensor is known by.
        byte[] b = BleUtils.bytesFromUUID(UUID.fromString((heartRateMonitor ? HRM_SERVICES : MOTION_SERVICES)[0][0]));
        out.write(17);
        out.write(0x07);
        for (int k = 15; k >= 0; k--) {
            out.write(b[k]);
        }
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(1 + n.length);
        out.write(0x09);
        out.write(n, 0, n.length);
        return ScanRecord.parseFromBytes(out.toByteArray());
    }
}
