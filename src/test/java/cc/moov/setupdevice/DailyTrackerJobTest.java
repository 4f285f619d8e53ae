package cc.moov.setupdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.ShadowDeviceManagerBridge;
import cc.moov.common.Localized;
import cc.moov.main.MainTabsSteps;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;
import cc.moov.swimming.SwimmingRecordingActivity;

/** E1 and E2: set up the daily tracker with the simulated sensor; resume it after a swim, sync it, forget it. */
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
        sensor = SimulatedSensor.switchOn();
        phone = ConnectScreen.phoneWithUser("Tracy");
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
        phone.settle();
        assertEquals(sensor.centralId(), DatDeviceManagerBridge.nativeCurrentSelectedDevice());
        assertTrue(DatDeviceManagerBridge.nativeGetLastSetupTime() > 0);

        ConnectScreen.wait(6);
        assertTrue(String.valueOf(phone.settle()), phone.top() instanceof MyDailyMoovCongratulationsActivity);
        assertTrue(intro.isFinishing());
    }

    /** The tracker is taken for a swim: once the countdown ends it records away from the phone. */
    private void swimAway() throws Exception {
        Activity connect = WorkoutSteps.startFromOverview(phone, 2, 0);
        ConnectScreen.wait(4);  // the tracker is connected on its own
        ConnectScreen.proceed(connect);
        phone.settle();
        WorkoutSteps.pass(10);
        assertTrue(String.valueOf(phone.settle()), phone.top() instanceof SwimmingRecordingActivity);
    }

    /** The dialog on screen that shows this text (the sync's progress dialog stays under it). */
    private static Dialog dialogShowing(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && ConnectScreen.findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The user comes back to the app from the launcher: the main tabs come up with their popups. */
    private void backInTheApp() throws Exception {
        MainTabsSteps.start(phone);
        ConnectScreen.wait(1);
    }

    /** The daily tracker's popup the main tabs show last. */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * E2: the tracker taken for a swim pauses tracking; back in the app the popup says so and its tap
     * opens the tracker screen. "Sync now" connects it and finds the swim data; trashing it resumes
     * tracking. "Forget" syncs, erases and unsets it.
     */
    @Test
    public void resumesSyncsAndForgetsTheTrackerFromThePausedPopup() throws Exception {
        sensor.cloudName = "Tracker";
        DatDeviceManagerBridge.nativeUseDevice(1);  // set up earlier: the first sensor the core sees
        swimAway();
        backInTheApp();
        PopupWindow paused = popup();
        assertTrue(paused.isShowing());
        assertTrue(MainTabsSteps.texts(paused.getContentView()).contains(Localized.get(R.string.app_activity_sync_tracking_paused_title)));
        paused.getContentView().performClick();
        Activity tracker = phone.settle();
        assertTrue(String.valueOf(tracker), tracker instanceof MyDailyMoovActivity);
        assertEquals("Tracker", ((TextView) tracker.findViewById(R.id.txt_name)).getText().toString());

        tap(tracker, "Sync now");
        Activity connect = phone.settle();
        assertTrue(String.valueOf(connect), connect instanceof ConnectDeviceActivity);
        ConnectScreen.wait(4);  // the tracker is connected on its own (auto-connect)
        ConnectScreen.proceed(connect);
        phone.settle();
        ConnectScreen.wait(1);  // the sync finds the swim data
        String trash = Localized.get(R.string.app_activity_sync_trash_swim_data_all_caps);
        ConnectScreen.click(dialogShowing(Localized.get(R.string.app_activity_sync_tracking_paused_message)), trash);
        ConnectScreen.wait(6);
        assertEquals(0, sensor.recordingSince);
        Dialog resumed = dialogShowing(Localized.get(R.string.app_activity_sync_completion_title));
        ConnectScreen.click(resumed, Localized.get(R.string.common_ok));

        tap(tracker, "Forget this device");
        ConnectScreen.clickInDialog(tracker.getString(R.string.app_activity_setup_unpair_confirmation_forget_all_caps));
        ConnectScreen.clickInDialog(tracker.getString(R.string.app_activity_setup_unpair_sync_remaining_sync_all_caps));
        Activity again = phone.settle();
        if (again instanceof ConnectDeviceActivity) {  // the link dropped after the last sync: connect again
            ConnectScreen.wait(4);
            ConnectScreen.proceed(again);
            phone.settle();
        }
        ConnectScreen.wait(3);
        assertTrue(NativeCore.marked("device.erased", sensor.centralId()));
        assertEquals(-1, DatDeviceManagerBridge.nativeCurrentSelectedDevice());
        assertTrue(tracker.isFinishing());
        assertTrue(ShadowDeviceManagerBridge.whitelist().isEmpty());
    }

    /** The swim synced back from the recording screen resumes tracking: back in the app no popup says paused. */
    @Test
    public void aSwimSyncedBackResumesTracking() throws Exception {
        sensor.cloudName = "Tracker";
        DatDeviceManagerBridge.nativeUseDevice(1);
        swimAway();
        sensor.laps.add(new float[]{0, 5, 35, 18});
        WorkoutSteps.click(phone.top(), R.id.button);  // done: the tracker is reconnected and its swim read
        ConnectScreen.wait(4);
        phone.settle();
        WorkoutSteps.pass(10);
        assertTrue(String.valueOf(phone.settle()), phone.top() instanceof cc.moov.swimming.ReportActivity);
        backInTheApp();
        assertTrue(popup() == null || !popup().isShowing());
    }
}
