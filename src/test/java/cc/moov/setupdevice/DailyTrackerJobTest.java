package cc.moov.setupdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.ShadowDeviceManagerBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;

/** E1 and E2: set up the daily tracker with the simulated sensor, sync it, forget it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyTrackerJobTest {
    private Phone phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }
    private SimulatedSensor sensor;

    @Before
    public void setUp() throws Exception {
        phone = ConnectScreen.phoneWithUser("Tracy");
        sensor = SimulatedSensor.switchOn();
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        return phone.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static void tap(Activity screen, String text) {
        ConnectScreen.findText(screen.getWindow().getDecorView(), text).performClick();
    }

    /** E1: intro, connect the sensor, congratulations; the core keeps it as the tracker. */
    @Test
    public void setsUpTheTracker() throws Exception {
        Activity intro = open(MyDailyMoovIntroActivity.class);
        tap(intro, "Set up");
        Activity connect = phone.settle();
        assertTrue(String.valueOf(connect), connect instanceof ConnectDeviceActivity);

        ConnectScreen.tap(connect, "Motion Sensor");
        ConnectScreen.name("Tracker");
        ConnectScreen.proceed(connect);
        ConnectScreen.returnResult(intro, connect);
        phone.settle();
        assertEquals(sensor.centralId(), DatDeviceManagerBridge.nativeCurrentSelectedDevice());
        assertTrue(DatDeviceManagerBridge.nativeGetLastSetupTime() > 0);

        ConnectScreen.wait(6);
        assertTrue(String.valueOf(phone.settle()), phone.top() instanceof MyDailyMoovCongratulationsActivity);
        assertTrue(intro.isFinishing());
    }

    /** E2: the tracker screen shows it; "sync now" connects it and syncs; "forget" syncs, erases and unsets it. */
    @Test
    public void syncsAndForgetsTheTracker() throws Exception {
        sensor.cloudName = "Tracker";
        DatDeviceManagerBridge.nativeUseDevice(1);  // set up earlier: the first sensor the core sees
        Activity tracker = open(MyDailyMoovActivity.class);
        assertFalse(tracker.isFinishing());

        tap(tracker, "Sync now");
        Activity connect = phone.settle();
        assertTrue(String.valueOf(connect), connect instanceof ConnectDeviceActivity);
        ConnectScreen.wait(4);  // the tracker is connected on its own (auto-connect)
        ConnectScreen.proceed(connect);
        ConnectScreen.returnResult(tracker, connect);
        phone.settle();
        ConnectScreen.wait(1);
        assertTrue(DatDeviceManagerBridge.nativeGetLastSyncTime() > 0);
        assertEquals("Tracker", ((TextView) tracker.findViewById(R.id.txt_name)).getText().toString());

        tap(tracker, "Forget this device");
        ConnectScreen.clickInDialog(tracker.getString(R.string.app_activity_setup_unpair_confirmation_forget_all_caps));
        ConnectScreen.clickInDialog(tracker.getString(R.string.app_activity_setup_unpair_sync_remaining_sync_all_caps));
        Activity again = phone.settle();
        if (again instanceof ConnectDeviceActivity) {  // the link dropped after the last sync: connect again
            ConnectScreen.wait(4);
            ConnectScreen.proceed(again);
            ConnectScreen.returnResult(tracker, again);
            phone.settle();
        }
        ConnectScreen.wait(3);
        assertTrue(NativeCore.marked("device.erased", sensor.centralId()));
        assertEquals(-1, DatDeviceManagerBridge.nativeCurrentSelectedDevice());
        assertTrue(tracker.isFinishing());
        assertTrue(ShadowDeviceManagerBridge.whitelist().isEmpty());
    }
}
