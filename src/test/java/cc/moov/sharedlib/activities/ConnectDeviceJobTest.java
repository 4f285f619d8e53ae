/*
 * Drives the connect screen (ConnectDeviceActivity) through the ConnectScreen helper with
 * SimulatedSensor devices, and checks what it hands back to its caller. Each test gets a phone
 * with a signed-up user from setUp and loses it in tearDown. A test switches sensors on, and
 * sometimes sets the simulated phone's Bluetooth or location state, before it opens the screen
 * with forWorkout's extras. It then taps, names and proceeds, and reads the screen's result code
 * and result extras through Robolectric's shadows, or checks which screen is now on top.
 */
package cc.moov.sharedlib.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.moov.androidbridge.ShadowDeviceManagerBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.setupdevice.OptimizeBluetoothActivity;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;

/** D1: connect sensors on the connect screen, opened as a workout's overview opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectDeviceJobTest {
    /**
     * The phone for the current test; each test builds a new one in setUp.
     */
    private Phone phone;

    /**
     * Closing the phone here keeps one test's screens from lingering into the next; the null check
     * covers a setUp that threw before the phone was assigned.
     */
    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }

    @Before
    public void setUp() throws Exception {
        // phoneWithUser first drops event handlers that earlier tests' screens left registered,
        // then signs up a user and launches the app from the launcher.
        phone = ConnectScreen.phoneWithUser("Connie");
    }

    @Test
    public void listsNamesAndSelectsTheSensor() throws Exception {
        // A sensor with no cloud name is listed as "Motion Sensor" until it is named.
        SimulatedSensor sensor = SimulatedSensor.switchOn();
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false));
        assertTrue(screen instanceof ConnectDeviceActivity);

        // row polls the list for up to 10 simulated seconds and fails with an AssertionError if
        // the sensor never shows up.
        ConnectScreen.row(screen, "Motion Sensor");
        assertTrue(Phone.visibleTexts(screen).toString(), Phone.visibleTexts(screen).contains(Localized.get(R.string.app_connection_section_header_available_moovs)));
        // Tapping an unnamed sensor opens the naming dialog; name fills it in and saves, and the
        // row is then looked up again under the new name.
        ConnectScreen.tap(screen, "Motion Sensor");
        ConnectScreen.name("Lefty");
        ConnectScreen.row(screen, "Lefty");

        // proceed fails unless btn_start is visible, so this also checks that one sensor is enough
        // when the maximum is 1.
        ConnectScreen.proceed(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertNotNull(result);
        assertArrayEquals(new int[]{sensor.centralId()}, result.getIntArrayExtra("selectedMotionTagIds"));
        assertEquals(sensor.centralId(), result.getIntExtra("theSelectedMotionTagId", 0));
        // getIntExtra falls back to 0, so reading -1 shows the screen explicitly reports that no
        // heart rate monitor was chosen.
        assertEquals(-1, result.getIntExtra("theSelectedHrmId", 0));
    }

    /** With a heart rate monitor asked for, both a motion sensor and the monitor are chosen. */
    @Test
    public void returnsTheHeartRateMonitorWhenOneIsRequired() throws Exception {
        SimulatedSensor sensor = SimulatedSensor.switchOn();
        SimulatedSensor hrm = SimulatedSensor.switchOnHeartRateMonitor();
        // The second argument sets requiresHRM, so the continue button needs a monitor as well as
        // a motion sensor.
        Activity screen = phone.start(ConnectScreen.forWorkout(1, true));

        ConnectScreen.tap(screen, "Motion Sensor");
        ConnectScreen.name("Lefty");
        // With only the motion sensor ready, the button stays hidden because the required monitor
        // is still missing.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_start).getVisibility());
        ConnectScreen.tap(screen, "HR Sensor");
        ConnectScreen.name("Chest");

        ConnectScreen.proceed(screen);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new int[]{sensor.centralId()}, result.getIntArrayExtra("selectedMotionTagIds"));
        assertEquals(hrm.centralId(), result.getIntExtra("theSelectedHrmId", 0));
    }

    /** Selection rules: at the maximum a new pick replaces the oldest; the button waits for the minimum. */
    @Test
    public void selectionKeepsToTheMinimumAndMaximum() throws Exception {
        SimulatedSensor first = SimulatedSensor.switchOn();
        SimulatedSensor second = SimulatedSensor.switchOn();
        first.cloudName = "Lefty";  // named before: with two sensors listed no naming dialog pops up
        second.cloudName = "Righty";

        // max 1: picking the second sensor drops the first
        Activity one = phone.start(ConnectScreen.forWorkout(1, false));
        ConnectScreen.tap(one, "Lefty");
        // The maximum is 1, so this tap replaces the first sensor instead of adding to it.
        ConnectScreen.tap(one, "Righty");
        ConnectScreen.proceed(one);
        assertArrayEquals(new int[]{second.centralId()}, shadowOf(one).getResultIntent().getIntArrayExtra("selectedMotionTagIds"));

        // max 2, min 2 by default: the continue button shows only once both are ready
        Activity two = phone.start(ConnectScreen.forWorkout(2, false));
        ConnectScreen.tap(two, "Lefty");
        assertEquals(View.GONE, two.findViewById(R.id.btn_start).getVisibility());
        ConnectScreen.tap(two, "Righty");
        ConnectScreen.proceed(two);
        // The ids come back in the order the sensors were tapped.
        assertArrayEquals(new int[]{first.centralId(), second.centralId()},
                shadowOf(two).getResultIntent().getIntArrayExtra("selectedMotionTagIds"));
        // With two sensors chosen there is no single selected one, so the screen sets -1 rather
        // than leaving the extra out (which would read as 0).
        assertEquals(-1, shadowOf(two).getResultIntent().getIntExtra("theSelectedMotionTagId", 0));
    }

    /** Bluetooth off: the screen turns it on, then lists the sensor. */
    @Test
    public void turnsBluetoothOnWhenItIsOff() throws Exception {
        SimulatedSensor.switchOn();
        SimulatedSensor.phone(false, true);
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false));

        BluetoothManager bm = (BluetoothManager) screen.getSystemService(Context.BLUETOOTH_SERVICE);
        // By the time start returns, the adapter must already be enabled, before any row is looked
        // up.
        assertTrue(bm.getAdapter().isEnabled());
        ConnectScreen.row(screen, "Motion Sensor");
    }

    /** No location permission: the permission screen asks for it; allowed, the screen goes on; denied, it cancels. */
    @Test
    public void asksForLocationWhenItIsNotAllowed() throws Exception {
        SimulatedSensor.switchOn();
        SimulatedSensor.phone(true, false);
        phone.start(ConnectScreen.forWorkout(1, false));
        // The permission screen is opened on top of the connect screen, so it is read from the top
        // of the phone's stack rather than from start's return value.
        Activity asking = phone.top();
        assertTrue(String.valueOf(asking), asking instanceof LocationPermissionActivity);
        assertTrue(Phone.visibleTexts(asking).contains("Please allow location permissions"));

        asking.findViewById(R.id.btn_done).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        SimulatedSensor.phone(true, true);
        // The grant is delivered by calling the callback directly with the request code the shadow
        // recorded, because no system dialog runs; the simulated phone is set to allow location
        // first so its state matches this result.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(asking).getResultCode());
    }

    /** Denying location cancels the connect screen. */
    @Test
    public void cancelsWhenLocationIsDenied() throws Exception {
        SimulatedSensor.switchOn();
        SimulatedSensor.phone(true, false);
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false));
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof LocationPermissionActivity);
        // Closing the permission screen with RESULT_CANCELED must carry through: the connect
        // screen itself then finishes cancelled.
        phone.finishTop(Activity.RESULT_CANCELED, null);  // closed without allowing
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** "Trouble shooting" opens the Bluetooth optimisation screen and drops the selection. */
    @Test
    public void troubleShootingOpensOptimizeBluetooth() throws Exception {
        SimulatedSensor.switchOn();
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false));
        ConnectScreen.tap(screen, "Motion Sensor");
        ConnectScreen.name("Lefty");

        screen.findViewById(R.id.trouble_shooting).performClick();
        // settle runs the pending activity start, so top is the newly opened screen.
        assertTrue(String.valueOf(phone.settle()), phone.top() instanceof OptimizeBluetoothActivity);
        // An empty whitelist shows that the sensor selected and named above was dropped.
        assertTrue(ShadowDeviceManagerBridge.whitelist().isEmpty());
    }
}
