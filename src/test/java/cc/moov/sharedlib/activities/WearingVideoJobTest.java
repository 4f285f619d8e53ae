/*
 * Runs the connect screen with a simulated heart rate monitor whose signal is set weak. It taps
 * the monitor and opens the help button's tutorial dialog, then presses play. It checks that the
 * video player opens with the setup tutorial address and the help popup title as intent extras,
 * and that the title is on screen.
 */
package cc.moov.sharedlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.one.R;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;

/** D2: a weak heart rate signal on the connect screen leads to the wearing video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WearingVideoJobTest {
    /**
     * Set inside the test, so it stays null if the test fails before the phone exists.
     */
    private Phone phone;

    @After
    public void tearDown() {
        // The null check keeps tearDown from throwing when the phone was never created.
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void playsTheWearingVideo() throws Exception {
        phone = ConnectScreen.phoneWithUser("Wendy");
        SimulatedSensor hrm = SimulatedSensor.switchOnHeartRateMonitor();
        hrm.cloudName = "Chest";
        hrm.signalStrength = 2;  // weak: worn loosely
        Activity screen = phone.start(ConnectScreen.forWorkout(0, true));

        ConnectScreen.tap(screen, "Chest");
        // The help button is looked up inside the tapped monitor's row, so the visibility check
        // concerns that row alone.
        View help = ConnectScreen.row(screen, "Chest").findViewById(R.id.hr_need_help_button);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // getLatestDialog returns the most recently shown dialog, which here must be the one the
        // help click opened.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.hr_play_button).performClick();

        Activity video = phone.settle();
        // The activity's string form is the failure message, so a failure names what opened
        // instead.
        assertTrue(String.valueOf(video), video instanceof VideoPlayerActivity);
        assertEquals(UrlManager.getHrSetupTutorialURL(), video.getIntent().getStringExtra("videoUrl"));
        String title = screen.getString(R.string.app_connection_hrm_strength_need_help_popup_title);
        assertEquals(title, video.getIntent().getStringExtra("title"));
        assertTrue(Phone.visibleTexts(video).toString(), Phone.visibleTexts(video).contains(title));
    }
}
