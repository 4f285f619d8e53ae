/*
 * Drives the settings screens on a simulated phone with one freshly signed-up user per test, and
 * checks what each edit leaves on the screen, in the current user and on the server. setUp signs
 * the user up, makes them current and reaches the main tabs. Each test then reaches the settings
 * through openSettings, which taps the overflow item on whatever activity is on top and settles
 * the phone. Saved values are read back from the server with an asynchronous profile fetch, polled
 * by waitUntil, and tearDown closes the phone so no activity carries into the next test.
 */
package cc.moov.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import cc.moov.main.onboarding.IntroActivity;
import cc.moov.common.Localized;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.common.network.ApiHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * C1: from the main tabs, the overflow's settings item opens the settings; the name, weight, unit
 * and max heart rate rows edit the profile, which goes to the server on going back and shows again
 * on reopening; the menu's log out starts over on the intro screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The simulated phone whose activity stack every test drives; it stays null if newPhone
     * throws, which tearDown checks.
     */
    private Phone mPhone;
    /**
     * Kept so the server can be queried with this user's token and id after the settings have
     * saved.
     */
    private User mUser;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
        // The new user is made current before the tabs start, so the tabs and the settings read
        // this user's profile.
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail("ann"), "secret1", "Ann", true));
        mUser = User.getCurrentUser();
        // Every test opens the settings from this activity's menu, so starting must land on the
        // main tabs.
        assertEquals(MainTabbedActivity.class, MainTabsSteps.start(mPhone).getClass());
    }

    /**
     * Taps the settings item in the top activity's options menu and casts whatever settles on top,
     * so any other screen ends the test with a ClassCastException.
     */
    private SettingsActivity openSettings() throws Exception {
        shadowOf(mPhone.top()).clickMenuItem(R.id.action_settings);
        return (SettingsActivity) mPhone.settle();
    }

    @After
    public void tearDown() {
        // setUp may have failed before the phone existed.
        if (mPhone != null) {
            mPhone.close();
        }
    }

    @Test
    public void editedProfileIsSavedToTheServerOnGoingBackAndShowsAgain() throws Exception {
        SettingsActivity settings = openSettings();
        assertEquals("Ann", settings.editName.getEditText().getText().toString());
        assertEquals("Weight", settings.editWeight.title.getText().toString());
        // The max heart rate row must open HRFTUEActivity; cancelling it must return to the same
        // settings instance, so the later edits go to the activity this test holds.
        settings.maxHrItem.performClick();
        assertEquals(HRFTUEActivity.class, mPhone.settle().getClass());
        mPhone.finishTop(Activity.RESULT_CANCELED, null);
        assertEquals(settings, mPhone.top());

        settings.editName.getEditText().setText("Anna");
        settings.editWeight.performClick();
        mPhone.settle();
        // The weight row shows its picker as a dialog fragment under this tag; the settle above
        // lets that transaction run before the lookup.
        DialogFragment picker = (DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog_weight_picker");
        View root = picker.getView();
        ((RadioButton) root.findViewById(R.id.btnKg)).setChecked(true);
        ((NumberPicker) root.findViewById(R.id.number_picker)).setValue(72);
        // Set confirms kilograms and 72, which the server later returns as 72000.
        root.findViewById(R.id.btnSet).performClick();
        String metric = Localized.get(R.string.android_app_settings_units_metric);
        // The unit row toggles, so its text is read first and the check holds from either start,
        // e.g. metric before the click must read imperial after it.
        boolean wasMetric = metric.equals(settings.editUnit.content.getText().toString());
        settings.editUnit.performClick();
        assertEquals(wasMetric ? Localized.get(R.string.android_app_settings_units_imperial) : metric,
                settings.editUnit.content.getText().toString());
        // Kept to check that the toggled unit survives the save and the reopening.
        String unitShown = settings.editUnit.content.getText().toString();

        settings.onBackPressed();   // back to the tabs: the settings end and save
        // The tabs must be back on top, so the settings have finished before the server is asked.
        assertEquals(MainTabbedActivity.class, mPhone.settle().getClass());
        final AtomicReference<UserProfile> server = new AtomicReference<>();
        // Fetched from the server rather than read from mUser, so the checks see what the save
        // sent; onError leaves the reference null, and the wait does not end on an error.
        UserProfile.fetchMyProfileFromServer(mUser.getAccessToken(), mUser.getUserId(), new UserProfile.FetchProfileCompletionHandler() {
            @Override
            public void onSuccess(UserProfile profile) {
                server.set(profile);
            }

            @Override
            public void onError(int statusCode) {
            }
        });
        Onboarding.waitUntil("the profile", () -> server.get() != null);
        assertEquals("Anna", server.get().getName());
        // 72 kg comes back as 72000; the delta of 1 allows for float rounding.
        assertEquals(72000f, server.get().getWeight(), 1f);

        // A new settings instance, so its rows are filled from the saved profile and not kept from
        // the last one.
        settings = openSettings();
        assertEquals("Anna", settings.editName.getEditText().getText().toString());
        // Only the leading 72 is checked, because the text after it follows the unit that was
        // toggled.
        assertTrue(settings.editWeight.content.getText().toString().startsWith("72"));
        assertEquals(unitShown, settings.editUnit.content.getText().toString());
    }

    @Test
    public void logOutLandsOnTheIntroScreen() throws Exception {
        // Taken before the settings open, so its destruction can be checked after the log out.
        Activity tabs = mPhone.top();
        shadowOf(openSettings()).clickMenuItem(R.id.action_logout);
        Activity intro = mPhone.settle();
        assertEquals(IntroActivity.class, intro.getClass());
        assertTrue(intro.findViewById(R.id.btnLogin).isShown());
        assertTrue(tabs.isDestroyed());
        // The log out also clears the current user.
        assertNull(User.getCurrentUser());
    }

    /** A token refresh (as each start makes) answered after the log out does not log the user back in. */
    @Test
    public void aTokenRefreshAnsweredAfterLogOutLeavesTheUserLoggedOut() throws Exception {
        SettingsActivity settings = openSettings();
        AtomicBoolean answered = new AtomicBoolean();
        ((RequestQueue) NativeCore.field(ApiHelper.getSingleton(), "mRequestQueue")).addRequestFinishedListener(
                request -> answered.compareAndSet(false, request.getUrl().contains("my_access_token")));
        // The refresh is sent before the log out, so its answer arrives after it.
        mUser.refreshAccessToken();
        shadowOf(settings).clickMenuItem(R.id.action_logout);
        Onboarding.waitUntil("the refresh's answer", answered::get);
        // The late answer must not restore a user: none is current, and a fresh launch lands on
        // the intro screen.
        assertNull(User.getCurrentUser());
        assertEquals(IntroActivity.class, mPhone.launch().getClass());
    }

    @Test
    public void emptyNameIsRefusedAndTheAvatarOpensTheAccountScreen() throws Exception {
        SettingsActivity settings = openSettings();
        // Whitespace only; the checks below expect the saved name to stay Ann, so the save on
        // pausing must not store it.
        settings.editName.getEditText().setText("  ");
        settings.editAvatar.performClick();   // the settings pause here and save
        SettingsAccountActivity account = (SettingsAccountActivity) mPhone.settle();
        // The saved profile keeps the old name even though the settings paused and saved.
        assertEquals("Ann", User.getCurrentUser().getUserProfile().getName());
        assertEquals("Ann", account.displayName.getText().toString());
        // The account screen must show its own rows, with height and birthday filled from the
        // profile.
        assertEquals("Gender", account.gender.title.getText().toString());
        assertFalse(account.height.content.getText().toString().isEmpty());
        assertFalse(account.birthday.content.getText().toString().isEmpty());
    }
}
