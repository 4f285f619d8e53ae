/*
 * Stands in for the native core (not part of the project) behind BleBridge's native methods. The
 * core's device manager is kept here: a sensor whose advertisement lists a vendor motion service
 * or the heart rate service gets a central device id when the Java layer reports it discovered;
 * it is connected when the Java layer reports the GATT link up, and ready once its services are
 * discovered (the core would then read its characteristics; the values come from the simulated
 * sensor's advertisement record). nativeUpdateDeviceInfo writes what the core knows into the
 * device's MoreInfo, as the core does through JNI. Readiness is reported with BleDeviceReadyEvent
 * and DeviceManagerBridge.onDeviceUpdate, as the core does. A heart rate monitor's samples come in
 * once a second (heartRateSample): the last is the heart rate of the live workouts. Other results
 * are empty values.
 */
package cc.moov.androidbridge;

import cc.moov.ble.BleDevice;
import cc.moov.stubs.core.NativeCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BleBridge.class)
public class ShadowBleBridge {
    static final UUID MOTION_SERVICE = UUID.fromString("f000cd50-0451-4000-b000-000000000000");
    static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

    /** What the core knows of one sensor. */
    public static final class Device {
        public final byte[] identifier;
        public final int centralId;
        public final boolean hrm;
        public String advertisedName;
        public String cloudUuid;
        public String cloudName = "";
        public int hardwareVersion;
        public String firmware = "";
        public boolean firmwareOld;
        public boolean firmwareUpdateFails;
        public int batteryStatus = 100;
        public int signalStrength = 1;
        public boolean connected;
        public boolean ready;
        public boolean registered;
        public int lastConnectedAt;
        public int connectedAtTick;
        /** The heart rate (bpm) of its last sample, a heart rate monitor's. */
        public int heartRate;

        Device(byte[] identifier, int centralId, boolean hrm) {
            this.identifier = identifier;
            this.centralId = centralId;
            this.hrm = hrm;
        }
    }

    private static final List<Device> sDevices = new ArrayList<>();

    /** Attributes the core reads from a sensor once connected, by its identifier (set by SimulatedSensor). */
    public interface Attributes {
        void fill(Device device);
    }

    private static Attributes sAttributes;

    public static synchronized void reset(Attributes attributes) {
        sDevices.clear();
        ShadowFirmwareManagerBridge.sUpdates.clear();
        sAttributes = attributes;
    }

    public static synchronized List<Device> devices() {
        return new ArrayList<>(sDevices);
    }

    public static synchronized Device device(int centralId) {
        for (Device d : sDevices) {
            if (d.centralId == centralId) {
                return d;
            }
        }
        return null;
    }

    static synchronized Device device(byte[] identifier) {
        for (Device d : sDevices) {
            if (Arrays.equals(d.identifier, identifier)) {
                return d;
            }
        }
        return null;
    }

    private static boolean lists(byte[][] uuids, UUID service) {
        for (byte[] u : uuids == null ? new byte[0][] : uuids) {
            if (cc.moov.ble.BleUtils.UUIDFromBytes(u).equals(service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A heart rate monitor's sample (bpm), once a second while its link is up: the core keeps it
     * as the device's heart rate and records it, at the workout time, on a live workout that runs.
     */
    public static void heartRateSample(byte[] identifier, int bpm) {
        Device d = device(identifier);
        if (d == null || !d.ready) {
            return;
        }
        d.heartRate = bpm;
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w != null && w.pausedAt == 0) {
            NativeCore.<float[]>recording(w, "heartRates").add(new float[]{w.activeSeconds(), bpm});
        }
    }

    /** The heart rate of the connected monitor (its last sample), 0 when none is connected. */
    public static synchronized int heartRate() {
        for (Device d : sDevices) {
            if (d.ready && d.heartRate > 0) {
                return d.heartRate;
            }
        }
        return 0;
    }

    @Implementation
    protected static void nativeOnBleDeviceDiscovered(byte[] identifier, String name, int rssi, byte[][] serviceUuids) {
        synchronized (ShadowBleBridge.class) {
            if (device(identifier) != null) {
                return;
            }
            boolean motion = lists(serviceUuids, MOTION_SERVICE);
            boolean hrm = lists(serviceUuids, HEART_RATE_SERVICE);
            if (!motion && !hrm) {
                return; // not a sensor the core handles
            }
            Device d = new Device(identifier.clone(), sDevices.size() + 1, hrm && !motion);
            d.advertisedName = name == null ? "" : name;
            d.hardwareVersion = d.hrm ? 0 : 2;
            if (sAttributes != null) {
                sAttributes.fill(d);
            }
            sDevices.add(d);
        }
        nativeUpdateDeviceInfo(identifier);
    }

    @Implementation
    protected static void nativeOnBleDeviceConnect(byte[] identifier, String name) {
        Device d = device(identifier);
        if (d != null) {
            d.connected = true;
            d.lastConnectedAt = (int) NativeCore.now();
            d.connectedAtTick = AndroidBridge.getMediaTimeTick();
        }
    }

    @Implementation
    protected static void nativeOnBleDeviceDisconnect(byte[] identifier) {
        Device d = device(identifier);
        if (d != null) {
            d.connected = false;
            d.ready = false;
            DeviceManagerBridge.onDeviceUpdate(d.centralId);
        }
    }

    @Implementation
    protected static void nativeOnServiceDiscovered(byte[] identifier, byte[][] serviceUuids) {
        final Device d = device(identifier);
        if (d == null || !d.connected || !(lists(serviceUuids, MOTION_SERVICE) || lists(serviceUuids, HEART_RATE_SERVICE))) {
            return;
        }
        d.ready = true;
        d.registered = true;
        DeviceManagerBridge.onDeviceInitialized(d.centralId);
        DeviceManagerBridge.onBatteryUpdate(d.centralId, d.batteryStatus);
        DeviceManagerBridge.onDeviceUpdate(d.centralId);
        NativeCore.relay("cc.moov.androidbridge.events.BleDeviceReadyEvent$Parameter", "central_device_id", d.centralId);
    }

    /** Disconnects through the Java GATT layer, as the core does (BleBridge's entry points). */
    static void connect(Device d, boolean on) {
        NativeCore.call(BleBridge.class, on ? "connect" : "disconnect", (Object) d.identifier);
    }

    @Implementation
    protected static void nativeUpdateDeviceInfo(byte[] identifier) {
        Device d = device(identifier);
        BleDevice.MoreInfo info = (BleDevice.MoreInfo) NativeCore.call(BleBridge.class, "findDeviceInfo", (Object) identifier);
        if (d == null || info == null) {
            return;
        }
        info.central_device_id = d.centralId;
        info.local_uuid = cc.moov.ble.BleUtils.UUIDFromBytes(identifier);
        info.hardware_version = (short) d.hardwareVersion;
        info.category = d.hrm ? 2 : 1;
        NativeCore.setField(info, "mIsMotionTag", !d.hrm);
        NativeCore.setField(info, "mIsHrm", d.hrm || d.hardwareVersion == 3);
        NativeCore.setField(info, "mIsSmartTag", d.hardwareVersion > 0);
        info.name = d.cloudName.isEmpty() ? d.advertisedName : d.cloudName;
        info.connected = d.connected;
        info.connecting = false;
        info.ready = d.ready;
        info.device_initialized = d.ready;
        info.registered = d.registered;
        info.last_connected_at = d.lastConnectedAt;
        info.connected_at_tick = d.connectedAtTick;
        if (d.ready) {
            info.cloud_uuid_string = d.cloudUuid;
            info.cloud_name = d.cloudName;
            info.cloud_uuid_ready = d.cloudUuid != null;
            info.cloud_name_ready = true;
            info.device_info_ready = true;
            info.battery_status = d.batteryStatus;
            info.battery_status_ready = true;
            info._battery_level = d.batteryStatus < 20 ? BleDevice.MoreInfo._device_battery_level_low
                    : d.batteryStatus < 50 ? BleDevice.MoreInfo._device_battery_level_fair : BleDevice.MoreInfo._device_battery_level_good;
        }
        // The revision last read from the sensor (kept by the core while it is away).
        info.firmware_rev = info.firmware_l4_rev = d.firmware;
    }

    @Implementation
    protected static String nativeGetBatteryLevelName(int batteryLevel) {
        switch (batteryLevel) {
            case DeviceManagerBridge.DEVICE_BATTERY_LEVEL_LOW:
                return "Low";
            case DeviceManagerBridge.DEVICE_BATTERY_LEVEL_FAIR:
                return "Fair";
            case DeviceManagerBridge.DEVICE_BATTERY_LEVEL_GOOD:
                return "Good";
            default:
                return "";
        }
    }

    @Implements(BleBridge.BleOperationCallback.class)
    public static class ShadowBleOperationCallback {
    }
}
