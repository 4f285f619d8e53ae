/*
 * Holds the state of one Bluetooth LE device: the platform device and its GATT handle,
 * connection-state integers, nanosecond timestamps, and a MoreInfo record of device properties and
 * readiness flags. The constructor derives a fixed identifier from the device address through a
 * name-based UUID. Most fields are package-private, so other code in the same package reads and
 * writes them directly. MoreInfo interprets battery values by hardware version and decides from
 * the cloud name whether a device counts as brand new. getLocalName falls back through several
 * name sources before settling on a generic label.
 */
package cc.moov.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import cc.moov.common.MrAssert;

import java.util.UUID;

public class BleDevice {

    /**
     * isConnected compares this with BluetoothProfile.STATE_CONNECTED; the initial -1 matches no
     * profile state, so a new device reads as not connected.
     */
    int state = -1;

    int status = -1;

    int ourState = -1;

    //if expectedState == STATE_CONNECTED, then we are trying to connect
    int expectedState = -1;

    long connectionRequestTimeNS = 0;

    long connectionChangeTimeNS = 0;

    //last time seen in scan results.
    long lastScanResultTimeNS = 0;

    /**
     * getUiConnectionRequestTimeNS returns this value, and resetUiConnectionRequestTimeNS puts it
     * back to its initial 0.
     */
    long uiConnectionRequestTimeNS = 0;

    public long debugUserConnectionRequestTimeNS = 0;

    BluetoothDevice device;
    BluetoothGatt gatt;

    //derived from the device address
    private UUID mIdentifier;

    private MoreInfo mMoreInfo;

    boolean shouldRefreshGattCache;

    boolean serviceDiscovered;

    /**
     * This is the third name source tried by getLocalName, after MoreInfo.name and the platform
     * device name.
     */
    String parsedName;

    /**
     * Plain record of device properties and readiness flags, with public fields that callers set
     * and read directly; a new BleDevice always starts with a fresh instance.
     */
    public static class MoreInfo {
        public long category = 0;
        public String name;
        public String cloud_uuid_string;
        public String cloud_name;
        public short hardware_version;
        public String firmware_rev;
        public String firmware_l4_rev;

        public UUID local_uuid;

        /**
         * These flags are private, so code outside BleDevice can read them only through the is...
         * getters below.
         */
        private boolean mIsMotionTag;
        private boolean mIsHrm;
        private boolean mIsSmartTag;
        private boolean mIsOadStub;
        private boolean mIsMoovHrCheststrap;

        public int central_device_id = -1;
        public int last_connected_at = 0;
        public int last_rssi_time = 0;
        public boolean connected = false;
        public boolean device_initialized = false;

        public boolean ready = false;

        public boolean connecting = false;

        public boolean disconnect_requested = false;

        public boolean faulty = false;

        public int connection_attempted_at_tick = 0;
        public int connected_at_tick = 0;

        public int led_user_color = 1;//blue. 0 = red, 1 = blue, 2 = green, 3 = purple, 4 = yellow, 5 = cyan
        public int battery_status = 0;
        public int body_sensor_location = 0;

        public int rssi = 0;

        public boolean registered = false;

        public boolean battery_status_ready = false;
        public boolean cloud_service_ready = false;
        public boolean cloud_uuid_ready = false;
        public boolean cloud_name_ready = false;
        public boolean led_user_color_ready = false;
        public boolean device_info_ready = false;
        public boolean oad_servie_ready = false;
        public boolean body_sensor_location_ready = false;

        public int _battery_level = 0; //one of the _device_battery_level_* values
        public static final int _device_battery_level_not_sure = 0;
        public static final int _device_battery_level_fair = 3;
        public static final int _device_battery_level_good = 4;
        public static final int _device_battery_level_low = 2;
        public static final int _led_user_color_red = 0;
        public static final int _led_user_color_blue = 1;
        public static final int _led_user_color_green = 2;
        public static final int _led_user_color_purple = 3;
        public static final int _led_user_color_yellow = 4;
        public static final int _led_user_color_cyan = 5;
        public static final int _led_user_color_count = 6;


        /**
         * For hardware versions 1 to 3, a raw value of 80 is treated as full scale: raw 60 gives
         * 60*100/80 = 75, raw 78 gives 97, and raw 79 gives 98, which is then clamped to 100. Any
         * other version returns battery_status unchanged.
         */
        public int batteryStatusRemapped() {
            // Hardware versions 1, 2 and 3 report a battery value that is rescaled to a percentage.
            if (hardware_version == 1 ||
                    hardware_version == 2 ||
                    hardware_version == 3)
            {
                //a raw value of 255 is reported as "0"
                if(battery_status == 255) {
                    return 0;
                }
                else {
                    // The multiplication comes before the integer division, so little precision is
                    // lost; for example, 40 gives 4000/80 = 50.
                    int mappedRatio = battery_status * 100 / 80;
                    if (mappedRatio > 97) {
                        mappedRatio = 100; //values above 97 are reported as 100
                    }
                    return mappedRatio;
                }
            }

            return battery_status;
        }


        /**
         * This is true only when both ready and cloud_uuid_ready are set. In that case, an empty
         * cloud name or a name equal to one of the listed default names counts as brand new.
         */
        public boolean isBrandNew() {
            boolean ret = false;
            if (ready && cloud_uuid_ready) {
                if (cloud_name.length() == 0) { //name was cleared
                    ret = true;
                } else {
                    String cloud_name_effective = cloud_name;
                    if (cloud_name_effective.isEmpty()) {
                        cloud_name_effective = name;
                    }
                    if (cloud_name_effective.isEmpty() ||
                            cloud_name_effective.equalsIgnoreCase("Moov")  ||
                            cloud_name_effective.equalsIgnoreCase("Moov-HR") ||
                            cloud_name_effective.equalsIgnoreCase("Moov HR") ||
                            cloud_name_effective.equalsIgnoreCase("Moov Now") ||
                            cloud_name_effective.equalsIgnoreCase("Moov\u2122") ||
                            cloud_name_effective.equalsIgnoreCase("Moov HR\u2122") ||
                            cloud_name_effective.equalsIgnoreCase("Moov Now\u2122")
                            ) {
                        ret = true;
                    }
                }
            }
            return ret;
        }

        /**
         * Versions 1 to 3 use the _battery_level category and are low only at
         * _device_battery_level_low. Heart-rate monitors of other versions use the raw value, so
         * 14 is low and 15 is not. Every other device is reported as not low.
         */
        public boolean isBatteryLow() {
            boolean ret = false;

            if (hardware_version == 1 ||
                hardware_version == 2 ||
                hardware_version == 3)
            {
                if (_battery_level == _device_battery_level_low) {
                    ret = true;
                }
            }
            else if (isHrm()) {
                if (battery_status < 15) {
                    ret = true;
                }
            }
            return ret;
        }

        /**
         * The method first asserts hardware version 3 through MrAssert. It then reads the raw
         * battery_status rather than batteryStatusRemapped, so 51 is low and 52 is not.
         */
        public boolean isBatteryLowForHrOfflineTracking() {
            MrAssert.mrAssert(hardware_version == 3, "Must be " + "HARDWARE_VERSION_HR_PPG");
            if (battery_status < 52) {
                return true;
            }
            return false;
        }

        public boolean isLedUserColorReady() {
            // Valid values are 0 through 5, the indices below _led_user_color_count: the default 1
            // passes, while -1 or 6 fails.
            return led_user_color >= 0 && led_user_color < MoreInfo._led_user_color_count;
        }


        public boolean isHrm() {
            return mIsHrm;
        }

        public boolean isMotionTag() {
            return mIsMotionTag;
        }

        public boolean isSmartTag() {
            return mIsSmartTag;
        }


        public boolean isOadStub() {
            return mIsOadStub;
        }

        public boolean isMoovHrCheststrap() {
            return mIsMoovHrCheststrap;
        }
    }


    public MoreInfo getMoreInfo() {
        return mMoreInfo;
    }

    public boolean isUIConnecting() {
        // This is true while a connection is expected but MoreInfo.ready is not yet set; once
        // ready becomes true, it reports false even if expectedState is still STATE_CONNECTED.
        return !getMoreInfo().ready && expectedState == BluetoothProfile.STATE_CONNECTED;
    }


    public boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    public int getExpectedState() {
        return expectedState;
    }

    /**
     * The identifier is computed once here, so it stays fixed for the object's life; device must
     * be non-null because getAddress is called on it.
     */
    public BleDevice(BluetoothDevice device) {
        this.device = device;
        mIdentifier = uuidFromAddress(device.getAddress());
        mMoreInfo = new MoreInfo();
    }

    public UUID getIdentifier() {
        return mIdentifier;
    }

    /**
     * nameUUIDFromBytes builds an MD5-based version 3 UUID from the bytes in the platform default
     * charset, so address strings that differ only in letter case give different UUIDs.
     */
    public static UUID uuidFromAddress(String address) {
        //each MAC address maps to exactly one UUID
        return UUID.nameUUIDFromBytes(address.getBytes());
    }

    //falls back to a generic name when no name is known
    public String getLocalName() {
        // The method tries MoreInfo.name, then the platform device name, then parsedName, and
        // treats null and empty the same way at each step.
        String ret = null;
        ret = getMoreInfo().name;
        if (ret == null || ret.isEmpty()) {
            ret = device.getName();
        }
        if (ret == null || ret.isEmpty()) {
            ret = parsedName;
        }
        // When no name source yields text, the type checks pick a generic label, and a motion tag
        // takes precedence over a heart-rate monitor.
        if (ret == null || ret.isEmpty()) {
            if (getMoreInfo().isMotionTag()) {
                ret = "Moov";
            } else if (getMoreInfo().isHrm()) {
                ret = "Unknown Heart rate monitor";
            } else {
                ret = "Unknown device";
            }
        }
        return ret;

    }

    //
    // UI connect code
    //

    public long getUiConnectionRequestTimeNS() {
        return uiConnectionRequestTimeNS;
    }

    public void resetUiConnectionRequestTimeNS() {
        uiConnectionRequestTimeNS = 0;
    }

    public long getLastScanResultTimeNS() {
        return lastScanResultTimeNS;
    }

}
