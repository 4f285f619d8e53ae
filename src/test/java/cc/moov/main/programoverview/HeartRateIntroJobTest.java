/*
 * Drives a newly signed-up user's first heart-rate workout Start through the intro pages, then
 * checks what the server stored and that a second Start skips the intro. The connect screen's
 * answer is fixed before any tap. The intro is walked with the tap, page and drag helpers, each of
 * which idles the main looper so posted work runs before the next assertion. The saved profile is
 * then read back through an asynchronous fetch.
 */
package cc.moov.main.programoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.main.HRFTUEActivity;
import cc.moov.main.HRFTUEMaxHRConfigFragment;
import cc.moov.main.HRFTUEProfileConfirmFragment;
import cc.moov.main.HRFTUETargetZoneFragment;
import cc.moov.main.livescreen.CommonLiveScreenActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * F3: Start on a heart-rate workout shows the heart-rate intro once: the user confirms gender and
 * birthday, raises the max heart rate by 10 bpm and sees the target zones; the profile reaches the
 * server and the flow goes on to connect and to the workout. The next Start skips the intro.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeartRateIntroJobTest {
    private Phone mPhone;

    @After
    public void tearDown() {
        // Runs after the test whether it passed or failed, closing the phone the test created.
        mPhone.close();
    }

    @Test
    public void introShowsOnceAndSavesTheProfile() throws Exception {
        mPhone = Onboarding.newPhone();
        final User user = Onboarding.signUp(Onboarding.newEmail("Kai"), "secret1", "Kai", true);
        User.setCurrentUser(user);
        Onboarding.pastMedicalAlert(mPhone, mPhone.launch());
        // The connect screen's result is set before Start is tapped, with an empty
        // selectedMotionTagIds array and theSelectedHrmId 31, so the flow can pass that screen
        // without input once the intro ends.
        mPhone.answer(ConnectDeviceActivity.class, Activity.RESULT_OK, new Intent()
                .putExtra("selectedMotionTagIds", new int[0]).putExtra("theSelectedHrmId", 31));
        Activity overview = overview();
        tap(overview.findViewById(R.id.main_button));
        // settle returns the activity now in front, which must be the intro and not the workout,
        // because this user has not seen the intro yet.
        Activity intro = mPhone.settle();
        assertEquals(HRFTUEActivity.class, intro.getClass());

        // Learn more and two taps on Next lead to the profile confirmation page; page() fails,
        // naming the fragment type, if the walk stops short.
        tap(intro.findViewById(R.id.learn_more_button));
        tap(intro.findViewById(R.id.next_button));
        tap(intro.findViewById(R.id.next_button));
        View confirm = page(intro, HRFTUEProfileConfirmFragment.class);
        tap(confirm.findViewById(R.id.male_button));
        tap(confirm.findViewById(R.id.main_button));

        View maxHr = page(intro, HRFTUEMaxHRConfigFragment.class);
        // The max heart rate with a zero offset is the baseline, and later values are checked as
        // baseline plus an offset: for example, a baseline of 190 must show 210 at the slider's
        // end and 200 at three quarters.
        int before = AndroidBridge.nativeGetMaxHeartRateByOffset(0);
        // contains and not equals, since the label may hold more than the number.
        assertTrue(maxHrText(maxHr).contains(String.valueOf(before)));
        tap(maxHr.findViewById(R.id.edit_button));
        SeekBar slider = (SeekBar) maxHr.findViewById(R.id.hr_slider);
        drag(slider, slider.getMax());
        // the slider's end is +20 bpm
        assertTrue(maxHrText(maxHr).contains(String.valueOf(before + 20)));
        // Integer arithmetic: a slider maximum of 40 gives progress 30. From three quarters to the
        // full range the shown value differs by 10 bpm, the offset later expected on the server.
        drag(slider, slider.getMax() * 3 / 4);
        assertTrue(maxHrText(maxHr).contains(String.valueOf(before + 10)));
        tap(maxHr.findViewById(R.id.save_button));
        tap(intro.findViewById(R.id.next_button));

        View zones = page(intro, HRFTUETargetZoneFragment.class);
        // At least one zone row must be in the container; the exact count is not pinned.
        assertTrue(((android.view.ViewGroup) zones.findViewById(R.id.hr_zone_container)).getChildCount() > 0);
        tap(zones.findViewById(R.id.main_button));
        // Leaving the zones page goes on through the pre-answered connect screen to the live
        // screen.
        assertEquals(CommonLiveScreenActivity.class, mPhone.settle().getClass());

        // The fetch answers through a callback, so onSuccess hands the profile out through an
        // AtomicReference that waitUntil polls; onError leaves it null, so the wait is not met.
        final AtomicReference<UserProfile> onServer = new AtomicReference<>();
        UserProfile.fetchMyProfileFromServer(user.getAccessToken(), user.getUserId(), new UserProfile.FetchProfileCompletionHandler() {
            @Override
            public void onSuccess(UserProfile profile) {
                onServer.set(profile);
            }

            @Override
            public void onError(int statusCode) {
            }
        });
        Onboarding.waitUntil("the profile", () -> onServer.get() != null);
        assertEquals(UserProfile.GENDER_MALE, onServer.get().getGender());
        // The server holds the offset chosen on the slider, 10, not the resulting heart rate.
        assertEquals(10, onServer.get().getHrOffset());

        // once per user: the next Start goes straight to connect and the workout
        mPhone.top().finish();
        // A fresh overview for the same type and program; the intro is now done for this user, so
        // Start must lead straight to the live screen.
        overview = overview();
        tap(overview.findViewById(R.id.main_button));
        assertEquals(CommonLiveScreenActivity.class, mPhone.settle().getClass());
    }

    /**
     * Opens the overview with workout_type 5 and program 1 and checks its class before returning
     * it; both Starts use it.
     */
    private Activity overview() throws Exception {
        Activity overview = mPhone.start(new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", 5).putExtra("program", 1));
        assertEquals(ProgramOverviewActivity.class, overview.getClass());
        return overview;
    }

    /**
     * Returns the first support fragment of the given page type that already has a view. A
     * matching fragment without a view is skipped, and if none match, the AssertionError names the
     * page.
     */
    private static View page(Activity intro, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) intro).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Moves the slider as the user's finger does (a change from the user). */
    private static void drag(SeekBar slider, int progress) {
        // The non-public method is called by name with true for its from-user flag, because public
        // setProgress reports the change as not from the user, and listeners checking that flag
        // would ignore it.
        NativeCore.call(slider, "setProgressInternal", progress, true, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String maxHrText(View page) {
        return ((TextView) page.findViewById(R.id.max_hr_text)).getText().toString();
    }

    /**
     * performClick runs the click listener at once; the idle afterwards runs what it posted to the
     * main looper before the caller reads the screen.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
