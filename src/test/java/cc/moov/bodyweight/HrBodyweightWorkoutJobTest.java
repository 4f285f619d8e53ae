package cc.moov.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.one.R;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.stubs.core.Phone;

/** L2: a heart-rate bodyweight workout, from its overview with a heart-rate monitor to its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HrBodyweightWorkoutJobTest {
    private final Phone phone = new Phone();

    @Before
    public void signUp() throws Exception {
        // the live screen animates on every display frame: frames come at 60 Hz of the looper's clock
        // (else each frame moves the clock on, and the workout's time runs ahead of the test's)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        User user = WorkoutSteps.signUp("hr@example.com");
        // a user who has been through the heart-rate intro once (the intro's own job is F3)
        AppConfig.setKeyForUser("HRFTUECompleted", user.getUserId());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void heartRateWorkoutPausesResumesAndEndsInItsReport() throws Exception {
        WorkoutSteps.connectWith(phone, new int[0], 5);
        WorkoutSteps.startFromOverview(phone, 4, 1);
        Activity live = WorkoutSteps.silentVoice(phone);
        assertTrue(live instanceof HrLiveScreenActivity);
        // the connect screen's answer names a monitor, but none is connected: no heart rate
        assertEquals("- -", text(live, R.id.heart_rate_text));
        assertEquals("Squat", text(live, R.id.movement_name_label));
        // the next movement of the round, 40 s on
        WorkoutSteps.passUntil(41, () -> "Push-up".equals(text(live, R.id.movement_name_label)));

        // A tap on the screen (the logo takes no clicks of its own) pauses: the overlay with the
        // logo shows and the workout's clock stops until resumed.
        WorkoutSteps.click(live, R.id.activity_hr_live_screen);
        assertEquals(View.VISIBLE, live.findViewById(R.id.end_overlay).getVisibility());
        String at = text(live, R.id.current_time_label);
        WorkoutSteps.pass(60);
        assertEquals(at, text(live, R.id.current_time_label));
        WorkoutSteps.click(live, R.id.pause_button);
        assertEquals(View.GONE, live.findViewById(R.id.end_overlay).getVisibility());
        WorkoutSteps.passUntil(41, () -> "Lunge".equals(text(live, R.id.movement_name_label))); // the second set

        CharSequence musicOn = text(live, R.id.music_toggle_button);
        WorkoutSteps.click(live, R.id.music_toggle_button);
        assertNotEquals(musicOn, text(live, R.id.music_toggle_button));
        WorkoutSteps.pass(1);

        WorkoutSteps.click(live, R.id.end_button);
        Activity report = phone.settle();
        assertTrue(report instanceof ReportActivity);
        assertEquals(1, report.getIntent().getIntExtra("program", -1));
        WorkoutModel[] saved = WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()));
        assertEquals(1, saved.length);
        assertEquals(1, saved[0].getProgram());
        assertEquals(saved[0].getSessionId(), report.getIntent().getStringExtra("session_id"));
        // the report's workout is the active time, without the minute paused
        assertEquals(saved[0].getEndTime() - saved[0].getStartTime() - 60, saved[0].getDuration(), 1);
        List<String> texts = Phone.visibleTexts(report);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(UnitHelper.timeWithHourFromSeconds(saved[0].getDuration()),
                UnitHelper.timeWithHourFromSeconds(saved[0].getEndTime() - saved[0].getStartTime()))));
    }

    @Test
    public void endingBeforeAWorkoutIsDetectedOffersLearnMore() throws Exception {
        WorkoutSteps.connectWith(phone, new int[0], 5);
        WorkoutSteps.startFromOverview(phone, 4, 1);
        Activity live = WorkoutSteps.silentVoice(phone);
        WorkoutSteps.click(live, R.id.end_button);
        WorkoutSteps.pass(1);
        ArrayList<View> learnMore = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(learnMore,
                Localized.get(R.string.common_learn_more_all_caps), View.FIND_VIEWS_WITH_TEXT);
        learnMore.get(0).performClick();
        Intent open = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(UrlManager.getLearnMoreURL(), open.getDataString());
    }
}
