package cc.moov.ble.event;

/**
 * Posted after a device's battery_status has been updated, so subscribers read the new value.
 */
public class DeviceBatteryUpdateEvent {
    public int centralDeviceId;

    public DeviceBatteryUpdateEvent(int centralDeviceId) {
        this.centralDeviceId = centralDeviceId;
    }
}
