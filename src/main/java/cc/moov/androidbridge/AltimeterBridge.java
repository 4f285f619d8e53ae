package cc.moov.androidbridge;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * The device's barometer, which gives the altitude changes a ride's power and slope are worked
 * out from.
 */
public class AltimeterBridge {

    private static AltimeterBridge sInstance;

    private final SensorManager mSensorManager;

    public static AltimeterBridge getInstance() {
        if (sInstance == null) {
            synchronized (AltimeterBridge.class) {
                if (sInstance == null) {
                    sInstance = new AltimeterBridge();
                }
            }
        }
        return sInstance;
    }

    private AltimeterBridge() {
        mSensorManager = (SensorManager) AndroidBridge.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * True when the device has a pressure sensor.
     */
    public boolean isAvailable() {
        return mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }
}
