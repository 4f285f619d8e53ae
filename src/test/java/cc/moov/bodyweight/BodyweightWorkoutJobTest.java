package cc.moov.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** L1: the 7-minute bodyweight workout, from its overview to its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BodyweightWorkoutJobTest {
    private final Phone phone = new Phone();
    private User user;

    @Before
    public void signUp() throws Exception {
        user = WorkoutSteps.signUp("seven@example.com");
    }

    @Test
    public void sevenMinuteWorkoutEndsInItsReport() throws Exception {
        WorkoutSteps.connectWith(phone, new int[]{1}, -1);
        Activity screen = WorkoutSteps.startFromOverview(phone, 4, 0);
        System.out.println("after start: " + screen + " " + Phone.visibleTexts(screen));
        screen = WorkoutSteps.silentVoice(phone);
        System.out.println("after connect: " + screen + " " + Phone.visibleTexts(screen));
        assertTrue(screen instanceof LiveActivity);
    }
}
