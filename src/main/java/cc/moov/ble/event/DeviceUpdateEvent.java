package cc.moov.ble.event;

/**
 * Posted when native code reports new info for a device.
 */
public class DeviceUpdateEvent {
    public int centralDeviceId;

    public DeviceUpdateEvent(int centralDeviceId) {
        this.centralDeviceId = centralDeviceId;
    }
}
