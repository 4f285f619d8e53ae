/*
 * Checks which screen the overview's Start finally launches for each workout type and program in a
 * table, without running that screen. setUp marks the heart-rate intro as done for the user. The
 * start helper taps Start and serves the intermediate screens itself: the connect screen gets two
 * tags and a monitor, and the voice screen gets its own intent back. It stops at the first other
 * intent, which the test compares by class name and, where the row asks, by useCase.
 */
package cc.moov.main.programoverview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.moov.bodyweight.HrLiveScreenActivity;
import cc.moov.bodyweight.LiveActivity;
import cc.moov.boxing.TestWristActivity;
import cc.moov.main.TTSSelectionActivity;
import cc.moov.main.livescreen.CommonLiveScreenActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.running.PreWorkoutActivity;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;
import cc.moov.swimming.SwimmingStartActivity;

/**
 * F1: the overview's Start leads each workout type and program to its sport screen (the table of
 * the start chain), through the connect screen, which answers as it does with two tags and a monitor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRoutingTest {
    private Phone mPhone;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
        User user = Onboarding.signUp(Onboarding.newEmail("Rae"), "secret1", "Rae", true);
        User.setCurrentUser(user);
        // Sets HRFTUECompleted for this user so that the one-time heart-rate intro does not come
        // between Start and the sport screen.
        AppConfig.setKeyForUser("HRFTUECompleted", user.getUserId());
        Onboarding.pastMedicalAlert(mPhone, mPhone.launch());
    }

    @After
    public void tearDown() {
        mPhone.close();
    }

    @Test
    public void startLeadsEachTypeAndProgramToItsSportScreen() throws Exception {
        // Each row holds the workout type, the program, the expected screen class and the expected
        // useCase extra, where -1 means the extra is not checked. For example, {2, 0,
        // SwimmingStartActivity.class, 1} expects the swimming start screen with useCase 1.
        Object[][] table = {
                {0, 5, CommonLiveScreenActivity.class, -1},
                {0, 1, PreWorkoutActivity.class, -1},
                {1, 2, CommonLiveScreenActivity.class, -1},
                {1, 0, cc.moov.cycling.PreWorkoutActivity.class, -1},
                {2, 0, SwimmingStartActivity.class, 1},
                {3, 0, TestWristActivity.class, -1},
                {4, 0, LiveActivity.class, -1},
                {4, 1, HrLiveScreenActivity.class, -1},
                {5, 0, SwimmingStartActivity.class, 2},
                {5, 1, CommonLiveScreenActivity.class, -1},
        };
        for (Object[] row : table) {
            // All rows share one phone and user, and each row opens a fresh overview.
            int type = (Integer) row[0], program = (Integer) row[1];
            Intent screen = start(type, program);
            String which = "type " + type + " program " + program;
            // Only the recorded intent is compared; the application records started activities
            // without running them, so no sport screen is created.
            assertEquals(which, ((Class<?>) row[2]).getName(), screen.getComponent().getClassName());
            if ((Integer) row[3] != -1) {
                assertEquals(which, row[3], screen.getIntExtra("useCase", -1));
            }
        }
    }

    /** Opens the overview, taps Start and follows the chain up to the sport screen's intent. */
    private Intent start(int type, int program) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", type).putExtra("program", program);
        Activity overview = mPhone.start(intent);
        assertEquals(ProgramOverviewActivity.class, overview.getClass());
        overview.findViewById(R.id.main_button).performClick();
        // Follows at most five started intents. Each pass idles the main looper and takes the next
        // intent the application recorded; a longer chain ends in the AssertionError below.
        for (int step = 0; step < 5; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String name = next.getComponent().getClassName();
            if (name.equals(ConnectDeviceActivity.class.getName())) {
                // The result goes to the overview that started the connect screen: tags 11 and 12
                // and theSelectedHrmId 13.
                shadowOf(overview).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra("selectedMotionTagIds", new int[]{11, 12}).putExtra("theSelectedHrmId", 13));
            } else if (name.equals(TTSSelectionActivity.class.getName())) {
                // The voice screen answers with a copy of the intent that started it.
                shadowOf(overview).receiveResult(next, Activity.RESULT_OK, new Intent(next));
            } else {
                // The first intent for any other screen is the one the row is checked against.
                return next;
            }
        }
        throw new AssertionError("no sport screen for type " + type + " program " + program);
    }
}
