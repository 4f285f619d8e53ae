package cc.moov.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.moov.OutputGlobals;

/**
 * Keeps the process, and with it the sensor connections held by BluetoothLeServiceCore, alive.
 * The application starts it; live workout screens put it in the foreground with their ongoing
 * notification (startForeground) and take it out again when the workout ends (stopForeground).
 */
public class BluetoothLeService extends Service {

    private static BluetoothLeService sInstance;

    /**
     * The running service, or null before the system has created it.
     */
    public static BluetoothLeService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        OutputGlobals.ble("BluetoothLeService created");
        BluetoothLeServiceCore.getInstance();
    }

    /**
     * Restarted by the system if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Closes every GATT connection, which the stack would otherwise keep after the service is
     * gone.
     */
    @Override
    public void onDestroy() {
        OutputGlobals.ble("BluetoothLeService destroyed");
        BluetoothLeServiceCore.getInstance().close();
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
