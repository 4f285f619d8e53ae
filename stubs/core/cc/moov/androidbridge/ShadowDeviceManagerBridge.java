/*
 * Stands in for the native core (not part of the project) behind DeviceManagerBridge's native methods:
 * scanning goes through BleBridge's entry points to the Java scanner, the whitelist connects the
 * listed sensors and lets go of the others (disconnects them; one that was listed and dropped is
 * no longer reconnected) through the Java GATT layer, names and battery come
 * from the core's device table in ShadowBleBridge. Other results are empty values.
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the scanning flag and the whitelist that reset clears; nativeWhitelistConnect replaces the
 * list and then walks a copy of ShadowBleBridge's device table, connecting listed sensors that are
 * not connected and disconnecting unlisted ones that are connected or were listed before.
 * nativeDisconnectAll passes a null list, which empties the whitelist and so drops every such
 * sensor.
 */
@Implements(DeviceManagerBridge.class)
public class ShadowDeviceManagerBridge {
    private static boolean sScanning;
    private static final List<Integer> sWhitelist = new ArrayList<>();

    public static synchronized void reset() {
        sScanning = false;
        sWhitelist.clear();
    }

    public static synchronized List<Integer> whitelist() {
        return new ArrayList<>(sWhitelist);
    }

    @Implementation
    protected static boolean nativeIsScanning() {
        return sScanning;
    }

    @Implementation
    protected static void nativeOpeningScan(boolean fast) {
        sScanning = true;
        NativeCore.call(BleBridge.class, "startScan", false);
    }

    @Implementation
    protected static void nativeStopScan() {
        sScanning = false;
        NativeCore.call(BleBridge.class, "stopScan");
    }

    @Implementation
    protected static void nativeWhitelistConnect(int[] whitelist_id, boolean isInMovingFeedbackMode, boolean clear_connected) {
        List<Integer> before;
        synchronized (ShadowDeviceManagerBridge.class) {
            before = new ArrayList<>(sWhitelist);
            sWhitelist.clear();
            for (int id : whitelist_id == null ? new int[0] : whitelist_id) {
                sWhitelist.add(id);
            }
        }
        for (ShadowBleBridge.Device d : ShadowBleBridge.devices()) {
            boolean wanted = sWhitelist.contains(d.centralId);
            if (wanted && !d.connected) {
                ShadowBleBridge.connect(d, true);
            } else if (!wanted && (d.connected || before.contains(d.centralId))) {
                ShadowBleBridge.connect(d, false);
            }
        }
    }

    @Implementation
    protected static int nativeGetWhitelistCount() {
        return sWhitelist.size();
    }

    @Implementation
    protected static void nativeDisconnect(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        synchronized (ShadowDeviceManagerBridge.class) {
            sWhitelist.remove((Integer) device_id);
        }
        if (d != null && d.connected) {
            ShadowBleBridge.connect(d, false);
        }
    }

    @Implementation
    protected static void nativeDisconnectAll() {
        nativeWhitelistConnect(null, false, true);
    }

    @Implementation
    protected static int nativeConnectedMotionSensorCount() {
        int count = 0;
        for (ShadowBleBridge.Device d : ShadowBleBridge.devices()) {
            if (d.ready && !d.hrm) {
                count++;
            }
        }
        return count;
    }

    @Implementation
    protected static void nativeRegisterDevice(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        if (d != null) {
            d.registered = true;
        }
    }

    @Implementation
    protected static void nativeUnregisterDevice(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        if (d != null) {
            d.registered = false;
        }
    }

    @Implementation
    protected static void nativeEraseFlash(int device_id) {
        NativeCore.mark("device.erased", device_id, true);
    }

    @Implementation
    protected static int nativeGetBatteryLevel(int device_id) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        if (d == null || !d.ready) {
            return DeviceManagerBridge.DEVICE_BATTERY_LEVEL_NOT_SURE;
        }
        return d.batteryStatus < 20 ? DeviceManagerBridge.DEVICE_BATTERY_LEVEL_LOW
                : d.batteryStatus < 50 ? DeviceManagerBridge.DEVICE_BATTERY_LEVEL_FAIR : DeviceManagerBridge.DEVICE_BATTERY_LEVEL_GOOD;
    }

    @Implementation
    protected static String nativeGetProductName(int device_id) {
        // Called with a hardware version (see DeviceNameAlertView and the connect screen).
        switch (device_id) {
            case 1:
            case 2:
                return "Motion Sensor";
            case 3:
            case 4:
                return "HR Sensor";
            default:
                return "";
        }
    }

    @Implementation
    protected static void nativeSetDeviceName(int device_id, String device_name) {
        ShadowBleBridge.Device d = ShadowBleBridge.device(device_id);
        if (d != null) {
            d.cloudName = device_name == null ? "" : device_name;
            DeviceManagerBridge.onDeviceUpdate(device_id);
        }
    }
}
