package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.ble.BluetoothLeService;
import cc.moov.one.R;
import cc.moov.running.program.RunningSettings;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;

/** G2: a coached run, live: its pages, the ongoing notification, reduced coaching, pause and slide to end, then its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoachedRunJobTest {
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    @Test
    public void coachedRunEndsInItsReport() throws Exception {
        Activity live = steps.tapStart(steps.startFromOverview(0, 1));
        assertEquals(LiveScreenActivity.class, live.getClass());
        assertEquals(5, ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(shadowOf(BluetoothLeService.getInstance()).getLastForegroundNotification());

        live.findViewById(R.id.button_coach_settings).performClick();
        steps.phone.settle();
        RunningSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.reduced_coaching_switch));
        assertTrue(RunningSettings.getNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_save).performClick();

        live.findViewById(R.id.end_button).performClick(); // ends the warm-up
        live.findViewById(R.id.end_button).performClick(); // pauses: the slider shows
        steps.phone.settle();
        RunningSteps.slide(live.findViewById(R.id.slide_to_end));
        Activity report = steps.phone.settle();

        assertEquals(ReportActivity.class, report.getClass());
        WorkoutModel[] saved = WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()));
        assertEquals(1, saved.length);
        assertEquals(saved[0].getSessionId(), report.getIntent().getStringExtra("session_id"));
        assertNull(shadowOf(BluetoothLeService.getInstance()).getLastForegroundNotification());
    }
}
