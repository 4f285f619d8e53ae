/*
 * Runs the seven-minute bodyweight workout (type 4, program 0) on the stub phone, with
 * WorkoutSteps moving the clock. After connecting, it starts the workout from its overview and
 * silences the voice to reach the live screen. A fresh LaunchActivity must then lead back to that
 * live screen. Along the way the prompt and rep counter must advance and the rest countdown must
 * run. Closing through the popup must store one bodyweight workout and open its report with the
 * stored session id.
 */
package cc.moov.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cc.moov.bodyweight.ui.live.BreakCountdownTextView;
import cc.moov.bodyweight.ui.live.ExerciseVideoView;
import cc.moov.bodyweight.ui.live.PromptTextView;
import cc.moov.bodyweight.ui.live.RepCounterTextView;
import cc.moov.common.Localized;
import cc.moov.main.LaunchActivity;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** L1: the 7-minute bodyweight workout, from its overview through its live screen to its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BodyweightWorkoutJobTest {
    /**
     * A new phone for each test method.
     */
    private final Phone phone = new Phone();
    private User user;

    @Before
    public void signUp() throws Exception {
        // The user's id is used at the end to list the workouts stored for them.
        user = WorkoutSteps.signUp("seven@example.com");
    }

    @Test
    public void sevenMinuteWorkoutCountsRepsRestsAndEndsInItsReport() throws Exception {
        WorkoutSteps.connectWith(phone, new int[]{1}, -1);
        // Type 4 and program 0, the seven-minute workout that the report check at the end expects.
        WorkoutSteps.startFromOverview(phone, 4, 0);
        Activity live = WorkoutSteps.silentVoice(phone);
        assertTrue(live instanceof LiveActivity);
        // the app started again while the workout runs goes back to its live screen
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // LaunchActivity is built while the workout runs; after a second passes, the next activity
        // it started must be LiveActivity.
        WorkoutSteps.pass(1);
        assertEquals(LiveActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        TextView reps = WorkoutSteps.find(live, RepCounterTextView.class);
        TextView prompt = WorkoutSteps.find(live, PromptTextView.class);
        TextView countdown = WorkoutSteps.find(live, BreakCountdownTextView.class);
        assertNotNull(WorkoutSteps.find(live, ExerciseVideoView.class));

        // Welcome, preview, then ready for the first set; in the exercise, a rep every 2 s.
        WorkoutSteps.passUntil(20, () -> Localized.get(R.string.app_live_bodyweight_prompt_ready).equals(prompt.getText().toString()));
        // With a rep every 2 s, the counter reads "02" after the second rep, well inside the 10 s
        // allowed.
        WorkoutSteps.passUntil(10, () -> "02".equals(reps.getText().toString()));

        // After the set's last rep the rest between sets counts down from its 10 s.
        WorkoutSteps.passUntil(10, () -> reps.getText().length() == 0);
        WorkoutSteps.pass(2);
        // The countdown is drawn onto a throwaway 100x100 bitmap before its text is read.
        countdown.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        int left = Integer.parseInt(countdown.getText().toString());
        // 2 s into a 10 s rest leaves 8; allowing 6 to 8 covers where within the last pass the
        // rest began.
        assertTrue("left " + left, left >= 6 && left <= 8);

        // Closing from its popup ends the workout; the end opens the report of program 0.
        WorkoutSteps.click(live, R.id.close_button);
        // The close button opens a PopupWindow, not a dialog, so the application's latest popup is
        // read.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button).performClick();
        Activity report = phone.settle();
        assertTrue(report instanceof ReportActivity);
        assertEquals(0, report.getIntent().getIntExtra("program", -1));
        WorkoutModel[] saved = WorkoutModel.listByUserId(Long.parseLong(user.getUserId()));
        // Exactly one workout is stored for the user, and the report's intent carries its session
        // id.
        assertEquals(1, saved.length);
        assertEquals(saved[0].getSessionId(), report.getIntent().getStringExtra("session_id"));
        assertEquals(WorkoutModel.BODYWEIGHT, saved[0].getWorkoutType());
    }
}
