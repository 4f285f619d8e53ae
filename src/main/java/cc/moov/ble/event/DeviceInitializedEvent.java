/*
 * Carries the integer id of a device once it has been initialized.
 */
package cc.moov.ble.event;

public class DeviceInitializedEvent {
    public int centralDeviceId;

    public DeviceInitializedEvent(int centralDeviceId) {
        this.centralDeviceId = centralDeviceId;
    }
}
