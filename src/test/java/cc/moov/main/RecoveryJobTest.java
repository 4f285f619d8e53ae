/*
 * Robolectric tests of the start-up recovery paths. A workout left in one of the workout managers
 * is resumed at launch. LaunchActivity.restoreLiveWorkout picks the live screen for the first
 * manager holding a workout. A recording the core reports as interrupted opens the recovery
 * screen. The managers are process-wide singletons, so the @After method closes the phone, clears
 * each manager's static sInstance field by reflection and abandons the core's workout. The restore
 * helper only creates LaunchActivity, and the started helper calls restoreLiveWorkout directly and
 * reads the intent it started.
 */
package cc.moov.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cc.moov.bodyweight.HrLiveScreenActivity;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.cycling.program.CyclingWorkoutManager;
import cc.moov.main.livescreen.CommonLiveScreenActivity;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.running.FreeRunLiveScreenActivity;
import cc.moov.running.LiveScreenActivity;
import cc.moov.running.RunningSteps;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningSettings;
import cc.moov.sharedlib.common.WorkoutManager;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** M1: a workout left running is resumed at the start; an interrupted recording is recovered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecoveryJobTest {
    /**
     * Assigned by each test; null if signing up threw.
     */
    private Phone mPhone;

    /** The managers are process-wide: each test leaves the next one a process without workouts. */
    @After
    public void endWorkouts() throws Exception {
        // The phone is closed before the manager singletons are cleared.
        if (mPhone != null) mPhone.close();
        // Only these three managers are reset here; tests that use WorkoutManager finish its
        // workouts themselves.
        for (Class<?> manager : new Class<?>[] {RunningOldWorkoutManager.class, CyclingWorkoutManager.class, BodyweightWorkoutManager.class}) {
            // Each listed class must declare a static field named sInstance, or teardown fails
            // with NoSuchFieldException.
            java.lang.reflect.Field instance = manager.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // The null target works because the field is static; the next getInstance call then
            // starts from a new manager.
            instance.set(null, null);
        }
        NativeCore.abandonWorkout();
    }

    @Test
    public void startWithARunLeftRunningOpensItsLiveScreen() throws Exception {
        mPhone = MainTabsSteps.signedUp("Lea");
        // Program 4 routes to the free-run screen, whereas program 1 later in this class opens the
        // coached screen.
        RunningOldWorkoutManager.getInstance().startWorkout(someActivity(), 4, 1, false);
        Activity top = MainTabsSteps.start(mPhone);
        assertEquals(FreeRunLiveScreenActivity.class, top.getClass());
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(top.getIntent().getBooleanExtra("key_started_in_app", true));
    }

    @Test
    public void aCoachedRunResumedAtTheStartSavesCoachSettingsForItsProgram() throws Exception {
        // the coached live screen animates on every display frame: frames come at 60 Hz of the looper's clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        mPhone = MainTabsSteps.signedUp("Rio");
        // Program 2 is the one whose coach setting must be saved; program 0 is checked as
        // untouched.
        RunningOldWorkoutManager.getInstance().startWorkout(someActivity(), 2, 1, false);
        Activity live = MainTabsSteps.start(mPhone);
        assertEquals(LiveScreenActivity.class, live.getClass());

        live.findViewById(R.id.button_coach_settings).performClick();
        mPhone.settle();
        // The switch is in the coach settings dialog, found as the latest dialog shown.
        RunningSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.reduced_coaching_switch));
        String user = User.getCurrentUser().getUserId();
        // The reduced-coaching setting is kept per user and per program: true for 2, still false
        // for 0.
        assertTrue(RunningSettings.getNeedReducedCoachingForUser(user, 2));
        assertFalse(RunningSettings.getNeedReducedCoachingForUser(user, 0));
    }

    @Test
    public void aFinishedBodyweightWorkoutIsRestoredAsItsReport() throws Exception {
        mPhone = MainTabsSteps.signedUp("Max");
        BodyweightWorkoutManager.getInstance().startWorkout(0, 0f);
        // The session id is read while the workout is live, to compare with the report's extra.
        String session = BodyweightWorkoutManager.getInstance().getSessionId();
        // the core reports the workout's end state
        NativeCore.relay("cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent$Parameter", "current_state", 8);
        // Idling 100 ms of looper time lets the relayed state event reach the manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(BodyweightWorkoutManager.getInstance().isWorkoutFinished());

        // (what the report shows is the report's own job)
        Intent report = started(restore());
        assertEquals(cc.moov.bodyweight.ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(session, report.getStringExtra("session_id"));
        assertEquals(0, report.getIntExtra("program", -1));
        assertEquals("workout", report.getStringExtra("coming_from"));
        // After the restore the manager no longer counts the workout as started.
        assertFalse(BodyweightWorkoutManager.getInstance().isWorkoutStarted());
    }

    @Test
    public void restoreOpensTheFirstManagerWithAWorkoutInOrder() throws Exception {
        mPhone = MainTabsSteps.signedUp("Ned");
        // With no workout in any manager, restore reports that it started nothing.
        assertFalse(restore().restoreLiveWorkout());

        // cycling alone: its live screen, with its program
        CyclingWorkoutManager.getInstance().startWorkout(someActivity(), 1);
        Intent next = started(restore());
        assertEquals(cc.moov.cycling.LiveScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("program", -1));

        // running comes before cycling; a program other than 4 opens the coached screen
        RunningOldWorkoutManager.getInstance().startWorkout(someActivity(), 1, 1, false);
        assertEquals(LiveScreenActivity.class.getName(), started(restore()).getComponent().getClassName());
    }

    @Test
    public void restoreOfAGenericWorkoutOpensItsLiveScreen() throws Exception {
        mPhone = MainTabsSteps.signedUp("Ola");
        // Generic type 4 restores to the heart-rate live screen.
        WorkoutManager.getInstance().prepareWorkout(4, 1, new Bundle());
        WorkoutManager.getInstance().start();
        assertEquals(HrLiveScreenActivity.class.getName(), started(restore()).getComponent().getClassName());
        // Finished and idled here because teardown does not reset WorkoutManager.
        WorkoutManager.getInstance().finish();
        shadowOf(Looper.getMainLooper()).idle();

        // any other type: the common live screen, where the workout's clock goes on
        WorkoutManager.getInstance().prepareWorkout(5, 1, new Bundle());
        WorkoutManager.getInstance().start();
        // This one goes through the full app start rather than the restore helper.
        Activity live = MainTabsSteps.start(mPhone);
        assertEquals(CommonLiveScreenActivity.class, live.getClass());
        assertEquals(5, live.getIntent().getIntExtra("workout_type", -1));
        // Passing 20 of WorkoutSteps' time must move the clock off 00:00, showing the workout's
        // time carries on.
        WorkoutSteps.pass(20);
        TextView clock = live.findViewById(R.id.bottom_left_label);
        assertNotEquals("00:00", clock.getText().toString());
        // Finished again for the same reason as above.
        WorkoutManager.getInstance().finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interruptedRecordingIsRecoveredAndOpensItsReport() throws Exception {
        mPhone = MainTabsSteps.signedUp("Pia");
        // The core records a type 1, program 0 workout, then marks it interrupted.
        NativeCore.Workout ride = NativeCore.startWorkout(1, 0);
        NativeCore.interruptWorkout();
        Activity recovery = MainTabsSteps.start(mPhone);
        assertEquals(WorkoutRecoveryActivity.class, recovery.getClass());
        // The recovery screen is keyed by the interrupted recording's session id.
        assertEquals(ride.sessionId, recovery.getIntent().getStringExtra("session_id"));
        assertTrue(Phone.visibleTexts(recovery).contains(cc.moov.sharedlib.common.WorkoutInformation.titleForWorkoutType(1, 0)));
        // the rows have no info to give: no "?" button shows on them
        ViewGroup rows = recovery.findViewById(R.id.message_container);
        // Three message rows; each must hide its info button.
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(rows.getChildAt(i).findViewById(R.id.info_button).isShown());
        }

        // Viewing the report opens cycling's report for the same session and finishes the recovery
        // screen.
        recovery.findViewById(R.id.view_report).performClick();
        Activity report = mPhone.settle();
        assertEquals(cc.moov.cycling.ReportActivity.class, report.getClass());
        assertEquals(ride.sessionId, report.getIntent().getStringExtra("session_id"));
        assertTrue(recovery.isFinishing());
    }

    /** A heart-rate tracking session whose app ended while it recorded: the next start offers to recover it. */
    @Test
    public void interruptedHeartRateTrackingIsOfferedForRecovery() throws Exception {
        mPhone = MainTabsSteps.signedUp("Una");
        // A generic type 5 workout, interrupted while recording, must also reach the recovery
        // screen at the next start.
        WorkoutManager.getInstance().prepareWorkout(5, 1, new Bundle());
        WorkoutManager.getInstance().start();
        NativeCore.interruptWorkout();
        Activity recovery = MainTabsSteps.start(mPhone);
        assertEquals(WorkoutRecoveryActivity.class, recovery.getClass());
        assertTrue(Phone.visibleTexts(recovery).contains(cc.moov.sharedlib.common.WorkoutInformation.titleForWorkoutType(5, 1)));
    }

    /**
     * A plain, fully set-up activity passed to the managers' startWorkout calls.
     */
    private static Activity someActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The start screen, created but not yet routing (its route runs 500 ms after resume). */
    private static LaunchActivity restore() {
        // Created only, not resumed, so its own delayed route never runs and the test calls
        // restoreLiveWorkout itself.
        return Robolectric.buildActivity(LaunchActivity.class).create().get();
    }

    private static Intent started(LaunchActivity launch) {
        // Restore must report that it started something; getNextStartedActivity then takes that
        // intent off the shadow's queue.
        assertTrue(launch.restoreLiveWorkout());
        return shadowOf(launch).getNextStartedActivity();
    }
}
