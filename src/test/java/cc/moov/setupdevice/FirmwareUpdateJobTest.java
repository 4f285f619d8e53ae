package cc.moov.setupdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cc.moov.ble.ConnectionManager;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.sharedlib.firmware.FirmwareIntroActivity;
import cc.moov.sharedlib.firmware.FirmwareUpdateActivity;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;
import cc.moov.stubs.server.CloudServer;

/** D3: a sensor with old firmware is sent from the connect screen through the update to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirmwareUpdateJobTest {
    /** The image the contract server holds for the motion sensor's latest firmware (FirmwareLoader's name). */
    private static final String IMAGE = "moov2_oad86_a.bin";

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
        phone = ConnectScreen.phoneWithUser("Frida");
        sensor = SimulatedSensor.switchOn();
        sensor.cloudName = "Lefty";
        sensor.firmwareOld = true;
        sensor.firmware = "7";
    }

    /**
     * The connect screen finds the old firmware and offers the update; the user takes it, and the
     * update's own connect screen hands the sensor back to the intro.
     */
    private Activity throughIntro() throws Exception {
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false));
        ConnectScreen.tap(screen, "Lefty");
        ConnectScreen.clickInDialog(screen.getString(R.string.app_connection_error_firmware_update_required_update_all_caps));
        assertTrue(screen.isFinishing());

        Activity intro = phone.settle();
        assertTrue(String.valueOf(intro), intro instanceof FirmwareIntroActivity);
        intro.findViewById(R.id.btn_next).performClick();
        Activity connect = phone.settle();
        assertTrue(String.valueOf(connect), connect instanceof ConnectDeviceActivity);
        ConnectScreen.wait(4);  // the designated sensor connects on its own
        ConnectScreen.proceed(connect);
        return phone.settle();
    }

    private Activity toFirmwareUpdate() throws Exception {
        Activity update = throughIntro();
        assertTrue(String.valueOf(update), update instanceof FirmwareUpdateActivity);
        return update;
    }

    /** Runs the phone (the screen's timer, the download) until the update screen hands over to its end. */
    private Activity untilDone() throws Exception {
        for (int i = 0; i < 200 && !(phone.top() instanceof FirmwareUpdateDoneActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
            phone.settle();
        }
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof FirmwareUpdateDoneActivity);
        return phone.top();
    }

    /** A workout's connect screen, the user tapping the sensor: whether it offers the update. */
    private boolean updateOffered() throws Exception {
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false));
        ConnectScreen.tap(screen, "Lefty");
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ConnectScreen.findText(dialog.getWindow().getDecorView(),
                Localized.get(R.string.app_connection_error_firmware_update_required_title)) != null;
    }

    @Test
    public void updatesTheFirmware() throws Exception {
        CloudServer.putContract(IMAGE, new byte[4096]);
        toFirmwareUpdate();
        Activity done = untilDone();
        assertTrue(Phone.visibleTexts(done).toString(), Phone.visibleTexts(done).contains("Firmware updated"));
        assertEquals("8", ConnectionManager.getInstance().getDeviceInfo(sensor.centralId()).firmware_rev);
        ConnectScreen.findText(done.getWindow().getDecorView(), "Done").performClick();
        assertFalse(updateOffered());
    }

    /** The sensor refuses the image: the update ends on the failed screen, and is offered again. */
    @Test
    public void endsFailedWhenTheSensorRefusesTheImage() throws Exception {
        CloudServer.putContract(IMAGE, new byte[4096]);
        sensor.firmwareUpdateFails = true;
        toFirmwareUpdate();
        Activity done = untilDone();
        assertTrue(Phone.visibleTexts(done).toString(), Phone.visibleTexts(done).contains("Problem updating firmware"));

        // the user tries again: the sensor, still on its old firmware, needs the update
        ConnectScreen.findText(done.getWindow().getDecorView(), "Done").performClick();
        assertTrue(done.isFinishing());
        assertTrue(updateOffered());
    }

    /** At 5 % battery the update does not start: the intro warns of the low battery. */
    @Test
    public void warnsOfALowBatteryInsteadOfUpdating() throws Exception {
        sensor.battery = 5;
        Activity intro = throughIntro();
        assertTrue(String.valueOf(intro), intro instanceof FirmwareIntroActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(ConnectScreen.findText(dialog.getWindow().getDecorView(),
                Localized.get(R.string.app_settings_firmware_update_status_low_battery_message)));
    }

    /** The firmware-too-old branch is skipped when the caller asks not to show it: the old sensor is kept. */
    @Test
    public void keepsAnOldSensorWhenToldNotToOfferTheUpdate() throws Exception {
        Activity screen = phone.start(ConnectScreen.forWorkout(1, false).putExtra("dontShowFirmwareUpdate", true));
        ConnectScreen.tap(screen, "Lefty");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        ConnectScreen.proceed(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(updateOffered());   // the next connect screen still offers it
    }
}
