package cc.moov.swimming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.androidbridge.ShadowBleBridge;
import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.report.HrCommonReportActivity;
import cc.moov.sharedlib.ui.report.ReportHeartRateZoneGraphCell;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;

/**
 * J1 and J2: prepare an offline session (swimming, or heart rate with the monitor), let the sensor
 * record away from the phone, end it, reconnect and sync it back to its report; the checks before
 * the countdown (data left on the sensor, low battery).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwimJobTest {
    private Phone phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }

    /** The sensor near the phone (switched on before the app starts), and the app started with a user. */
    private SimulatedSensor switchOn(boolean heartRateMonitor) throws Exception {
        SimulatedSensor sensor = heartRateMonitor ? SimulatedSensor.switchOnHeartRateMonitor() : SimulatedSensor.switchOn();
        sensor.cloudName = "Fin";
        phone = ConnectScreen.phoneWithUser("Swimmer");
        AppConfig.setKeyForUser("HRFTUECompleted", User.getCurrentUser().getUserId());
        return sensor;
    }

    /** From the overview's Start through the connect screen (tapping the sensor) to the prepare screen. */
    private Activity prepare(int type, int program) throws Exception {
        Activity connect = WorkoutSteps.startFromOverview(phone, type, program);
        ConnectScreen.tap(connect, "Fin");
        ConnectScreen.proceed(connect);
        Activity start = phone.settle();
        assertTrue(String.valueOf(start), start instanceof SwimmingStartActivity);
        return start;
    }

    /** The countdown runs out: the sensor records on its own, the recording screen shows. */
    private Activity countdown(SimulatedSensor sensor) throws Exception {
        WorkoutSteps.pass(10);
        Activity recording = phone.settle();
        assertTrue(String.valueOf(recording), recording instanceof SwimmingRecordingActivity);
        assertTrue(sensor.recordingSince > 0);
        assertFalse(ShadowBleBridge.device(sensor.centralId()).connected);
        return recording;
    }

    /** "Done" reconnects the sensor; the syncing screen reads its data with progress, then the report opens. */
    private Activity doneAndSync(Activity recording) throws Exception {
        WorkoutSteps.click(recording, R.id.button);
        ConnectScreen.wait(4);
        Activity syncing = phone.settle();
        assertTrue(String.valueOf(syncing), syncing instanceof SwimmingSyncingActivity);
        assertTrue(Phone.visibleTexts(syncing).toString(), Phone.visibleTexts(syncing).stream().anyMatch(t -> t.endsWith(Localized.get(R.string.app_live_offline_syncing_time_remaining, ""))));
        WorkoutSteps.pass(10);
        return phone.settle();
    }

    /** Prepares a swim and has the session left on the sensor synced first. */
    private Activity syncLeftSession() throws Exception {
        prepare(2, 0);
        ConnectScreen.clickInDialog(Localized.get(R.string.app_live_offline_prepare_error_sync_previous_data_sync_data_all_caps));
        Activity syncing = phone.settle();
        assertTrue(String.valueOf(syncing), syncing instanceof SwimmingSyncingActivity);
        return syncing;
    }

    /** The address of the page the app last asked the browser to open. */
    private static String openedUrl() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    private static boolean dialogShows(String text) {
        return ConnectScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void swimIsRecordedOfflineAndSyncedToItsReport() throws Exception {
        SimulatedSensor sensor = switchOn(false);
        Activity start = prepare(2, 0);
        assertTrue(text(start, R.id.title), java.util.stream.IntStream.rangeClosed(1, 10)
                .anyMatch(n -> text(start, R.id.title).equals(Localized.get(R.string.app_live_offline_prepare_ready_countdown_title, n))));
        Activity recording = countdown(sensor);
        assertEquals("25 m", text(recording, R.id.center_main_label));

        WorkoutSteps.pass(3600);
        sensor.laps.add(new float[]{0, 5, 35, 18});
        WorkoutSteps.waitUntil("the clock", () -> text(recording, R.id.elapsed_time_label).startsWith("1:00:"));
        assertTrue(text(recording, R.id.remaining_time_label).startsWith("0:59:"));

        Activity report = doneAndSync(recording);
        assertTrue(String.valueOf(report), report instanceof ReportActivity);
        NativeCore.Workout swim = NativeCore.bySessionId(NativeCore.currentSessionId());
        assertEquals(2, swim.type);
        assertTrue(String.valueOf(swim.duration), swim.duration >= 3600 && swim.duration < 3700);
        assertEquals(0, sensor.recordingSince);
    }

    @Test
    public void heartRateSessionIsRecordedOfflineAndSyncedToTheHeartRateReport() throws Exception {
        SimulatedSensor monitor = switchOn(true);
        prepare(5, 0);
        Activity recording = countdown(monitor);
        // no pool here: the centre shows the time left
        assertEquals("2:00:00", text(recording, R.id.center_main_label));
        WorkoutSteps.click(recording, R.id.button);
        ConnectScreen.clickInDialog(Localized.get(R.string.common_learn_more_all_caps));
        assertEquals(UrlManager.getOfflineHrHelpUrl(), openedUrl());
        WorkoutSteps.pass(300);
        monitor.heartRate = 170; // the wearer works harder
        WorkoutSteps.pass(300);

        Activity report = doneAndSync(recording);
        assertTrue(String.valueOf(report), report instanceof HrCommonReportActivity);
        NativeCore.Workout w = NativeCore.bySessionId(NativeCore.currentSessionId());
        assertEquals(5, w.type);
        assertEquals(0, w.program);
        // the heart rate the monitor recorded once a second: its average (5 min at 140, 5 at 170), its maximum and its zones
        List<String> texts = Phone.visibleTexts(report);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("155", "170")));
        WorkoutSteps.find(report, ReportHeartRateZoneGraphCell.class);
    }

    /**
     * A swim in which no lap was recognized gives no workout: the app says so, and its buttons close
     * the screen. A sensor whose link drops while a session is read fails the sync as
     * disconnected; the session stays on the sensor.
     */
    @Test
    public void unrecognizedSwimOrLostLinkEndsTheSyncWithItsDialog() throws Exception {
        SimulatedSensor sensor = switchOn(false);
        sensor.recordingSince = (int) NativeCore.now() - 1800;
        Activity syncing = syncLeftSession();
        WorkoutSteps.pass(10);
        assertTrue(dialogShows(Localized.get(R.string.app_live_offline_syncing_error_failed_to_recognize_message)));
        ConnectScreen.clickInDialog(Localized.get(R.string.common_ok));
        assertTrue(syncing.isFinishing());
        assertEquals(0, sensor.recordingSince);

        sensor.recordingSince = (int) NativeCore.now() - 1800;
        syncing = syncLeftSession();
        sensor.off();
        WorkoutSteps.pass(5);
        assertTrue(dialogShows(Localized.get(R.string.app_live_offline_syncing_error_moov_disconnected_message)));
        ConnectScreen.clickInDialog(Localized.get(R.string.common_ok));
        assertTrue(syncing.isFinishing());
        assertTrue(NativeCore.workouts(Long.parseLong(User.getCurrentUser().getUserId())).isEmpty());
        assertTrue(sensor.recordingSince != 0);
    }

    /** A session left on the sensor is synced first (same use case) to its report. */
    @Test
    public void sessionLeftOnTheSensorIsSyncedFirst() throws Exception {
        SimulatedSensor sensor = switchOn(false);
        sensor.recordingSince = (int) NativeCore.now() - 1800;
        sensor.laps.add(new float[]{0, 5, 35, 18});
        syncLeftSession();
        WorkoutSteps.pass(10);
        assertTrue(String.valueOf(phone.settle()), phone.top() instanceof ReportActivity);
        long duration = NativeCore.bySessionId(NativeCore.currentSessionId()).duration;
        assertTrue(String.valueOf(duration), duration >= 1800 && duration < 1900);
    }

    /**
     * A session of the other use case can only be deleted (no sync offered); then a low battery is
     * warned of, and only its OK starts the countdown.
     */
    @Test
    public void otherSessionIsDeletedAndLowBatteryWarnedBeforeTheCountdown() throws Exception {
        SimulatedSensor sensor = switchOn(false);
        sensor.recordingSince = (int) NativeCore.now() - 1800;
        sensor.recordingUseCase = 2;
        sensor.battery = 10;
        Activity start = prepare(2, 0);
        assertTrue(ConnectScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Localized.get(R.string.app_live_offline_prepare_error_sync_previous_data_sync_data_all_caps)) == null);
        ConnectScreen.clickInDialog(Localized.get(R.string.app_live_offline_prepare_error_sync_previous_data_delete_data_all_caps));
        assertEquals(0, sensor.recordingSince);

        assertTrue(ConnectScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                Localized.get(R.string.app_live_offline_prepare_error_low_battery_message, "Fin")) != null);
        WorkoutSteps.pass(12);
        assertEquals(Localized.get(R.string.app_live_offline_prepare_ready_title), text(start, R.id.title));
        ConnectScreen.clickInDialog(Localized.get(R.string.common_ok));
        countdown(sensor);
    }
}
