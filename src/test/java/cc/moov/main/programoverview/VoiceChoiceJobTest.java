/*
 * Starts workout type 4, program 0 from its overview in a build with the CN flag, and follows the
 * detour through the voice selection screen. The connect answer is fixed first. Start then opens
 * the voice screen, and the first item of its list dialog is chosen. The voice screen's own result
 * is handed back to the overview by hand, and the workout's intent is read from the application's
 * record without being opened.
 */
package cc.moov.main.programoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.bodyweight.LiveActivity;
import cc.moov.main.TTSSelectionActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * F4: in this (CN) build, Start on the 7-minute workout with no voice ready asks for the voice: the
 * phone has no speech engine, so the list offers "silent" (and cancel); silent is kept and the start
 * goes on to the workout's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceChoiceJobTest {
    private Phone mPhone;

    @After
    public void tearDown() {
        mPhone.close();
    }

    @Test
    public void silentVoiceIsChosenAndTheWorkoutStarts() throws Exception {
        // In a build without the CN flag the test fails right here, before any phone is set up.
        assertTrue(BuildConfiguration.VERSION_CN);
        mPhone = Onboarding.newPhone();
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail("Mei"), "secret1", "Mei", true));
        Onboarding.pastMedicalAlert(mPhone, mPhone.launch());
        // One motion tag, 41, and theSelectedHrmId -1; the tag must still be in the workout's
        // intent at the end.
        mPhone.answer(ConnectDeviceActivity.class, Activity.RESULT_OK, new Intent()
                .putExtra("selectedMotionTagIds", new int[]{41}).putExtra("theSelectedHrmId", -1));
        Activity overview = mPhone.start(new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", 4).putExtra("program", 0));
        assertEquals(ProgramOverviewActivity.class, overview.getClass());

        overview.findViewById(R.id.main_button).performClick();
        Activity voice = mPhone.settle();
        assertEquals(TTSSelectionActivity.class, voice.getClass());
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        // Exactly two items, which the class comment names as silent and cancel.
        assertEquals(2, items.length);
        shadowOf(list).clickOnItem(0);
        // Moves the main looper clock on by one second so that work delayed after the choice runs;
        // the voice screen must then be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(voice.isFinishing());
        // Reads the private mSilentMode field of the speech wrapper singleton by name.
        assertEquals(Boolean.TRUE, NativeCore.field(TextToSpeechWrapper.getSingleton(), "mSilentMode"));

        // the start resumes with the devices it had (the workout itself is not opened here)
        shadowOf(overview).receiveResult(voice.getIntent(), shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        // Lets the overview act on the result it was handed.
        shadowOf(Looper.getMainLooper()).idle();
        Intent workout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), workout.getComponent().getClassName());
        // The extra under SELECTED_DEVICES_KEY must be exactly {41}, the tag from the connect
        // answer, carried through the voice detour.
        assertTrue(Arrays.equals(new int[]{41}, workout.getIntArrayExtra(ProgramOverviewActivity.SELECTED_DEVICES_KEY)));
    }
}
