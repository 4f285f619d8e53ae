/*
 * Exercises sign-up on the login screen in its sign-up mode and on the details screen that follows
 * it. openSignUp launches the phone, taps the intro's login button and returns the login screen;
 * LoginJobTest and the third-party tests start from it. The first test fills in the details
 * through their picker dialogs, presses Go, and reads the profile back from the server with
 * fetchProfile to check what was stored. The second checks that Go stays disabled until both email
 * and password pass the screen's checks. The third shows that an existing email with a wrong
 * password is reported as taken, while the right password logs in.
 */
package cc.moov.main.onboarding;

import static cc.moov.main.onboarding.Onboarding.dialog;
import static cc.moov.main.onboarding.Onboarding.go;
import static cc.moov.main.onboarding.Onboarding.next;
import static cc.moov.main.onboarding.Onboarding.type;
import static cc.moov.main.onboarding.Onboarding.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import cc.moov.common.Localized;
import cc.moov.main.MainTabbedActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.stubs.core.Phone;

/** A2: sign up with an email on the login screen, then the profile on the details screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = Onboarding.newPhone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void newEmailSignsUpAndTheProfilePickedIsSavedToTheServer() throws Exception {
        Activity login = openSignUp(phone);
        String email = Onboarding.newEmail("signup");
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, "secret1");
        go(login).performClick();

        // next waits for the app to ask for another screen, because the sign-up reply arrives
        // asynchronously.
        Activity details = next(phone);
        assertEquals(DetailsActivity.class, details.getClass());
        type(details, R.id.edit_name, "Alex");
        // the name field shows whole, not cut by the row below it
        EditText name = ((MoovFloatLabel) details.findViewById(R.id.edit_name)).getEditText();
        Rect shown = new Rect();
        assertTrue(name.getGlobalVisibleRect(shown));
        // A visible height equal to the full height means no part of the field is clipped.
        assertEquals(name.getHeight(), shown.height());
        details.findViewById(R.id.female_button).performClick();
        details.findViewById(R.id.btnHeight).performClick();
        // The fragment is looked up by tag after the click, and picker first runs the looper so
        // the fragment can be found.
        Dialog height = picker(details, "dialog_height_picker");
        height.findViewById(R.id.btnCm).performClick();
        ((NumberPicker) height.findViewById(R.id.number_picker)).setValue(72); // 172 cm
        height.findViewById(R.id.btnSet).performClick();
        details.findViewById(R.id.btnWeight).performClick();
        // The weight picker is looked up under the height picker's tag too.
        Dialog weight = picker(details, "dialog_height_picker");
        // Only the unit is chosen; the weight keeps its starting value, which is why only a
        // positive weight is asserted later.
        weight.findViewById(R.id.btnKg).performClick();
        weight.findViewById(R.id.btnSet).performClick();
        details.findViewById(R.id.btnBirthdate).performClick();
        Dialog date = picker(details, "dialog_date_picker");
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1988, Calendar.JUNE, 15);
        date.findViewById(R.id.btnSet).performClick();
        // With every field filled, Go must be enabled.
        assertTrue(go(details).isEnabled());
        go(details).performClick();

        assertEquals(MainTabbedActivity.class, Onboarding.mainTabs(phone).getClass());
        User user = User.getCurrentUser();
        assertEquals(email, user.getEmail());
        // Read back from the server rather than from memory, so the check covers what the sync
        // stored.
        UserProfile saved = fetchProfile(user);
        assertEquals("Alex", saved.getName());
        assertEquals(UserProfile.GENDER_FEMALE, saved.getGender());
        // Height comes back as ten times the centimetres: 172 cm picked must read 1720, within
        // 0.5.
        assertEquals(1720f, saved.getHeight(), 0.5f);
        assertTrue(saved.getWeight() > 0);
        // Read in UTC, and only year and month are compared; June 15 sits far from a month edge,
        // so a zone shift of the stored instant keeps both.
        Calendar birthday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        birthday.setTime(saved.getBirthday());
        assertEquals(1988, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, birthday.get(Calendar.MONTH));
        assertTrue(saved.isComplete());
    }

    @Test
    public void emptyEmailOrShortPasswordKeepGoDisabled() throws Exception {
        Activity login = openSignUp(phone);

        // One field changes at a time: an empty email, a short password, a malformed email, and
        // then valid values.
        type(login, R.id.edit_email, "");
        type(login, R.id.edit_password, "secret1");
        assertFalse(go(login).isEnabled());
        type(login, R.id.edit_email, "someone@example.com");
        // Five characters keep Go off, while the six-character 123456 with a valid email turns it
        // on below.
        type(login, R.id.edit_password, "12345");
        assertFalse(go(login).isEnabled());
        type(login, R.id.edit_email, "not an email");
        type(login, R.id.edit_password, "123456");
        assertFalse(go(login).isEnabled());
        type(login, R.id.edit_email, "someone@example.com");
        assertTrue(go(login).isEnabled());
    }

    @Test
    public void takenEmailLogsInInsteadOrSaysItIsTaken() throws Exception {
        String email = Onboarding.newEmail("taken");
        Onboarding.signUp(email, "secret1", "Kim", false);

        Activity login = openSignUp(phone);
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, "wrong-password");
        go(login).performClick();
        // For an existing email with a mismatched password, the reply is the taken dialog, with
        // the email in its message.
        Dialog taken = dialog();
        assertEquals(Localized.get(R.string.android_app_settings_onboarding_error_email_taken_message, email),
                Onboarding.message(taken));
        // A failed sign-up starts no new screen.
        assertEquals(login, phone.top());
        taken.findViewById(R.id.button_okay).performClick();

        // The account's real password, entered on the same screen, which is still in sign-up mode.
        type(login, R.id.edit_password, "secret1");
        go(login).performClick();
        // logged in instead; the account has no profile yet, so the details screen asks for it
        Activity details = next(phone);
        assertEquals(DetailsActivity.class, details.getClass());
    }

    /** Intro → "Log in": the login screen in sign-up mode. */
    static Activity openSignUp(Phone phone) throws Exception {
        Activity intro = phone.launch();
        intro.findViewById(R.id.btnLogin).performClick();
        Activity login = phone.settle();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static Dialog picker(Activity activity, String tag) throws Exception {
        // Runs pending main-looper work, so the dialog fragment shown by the click has been
        // committed and can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown tag yields null here and fails with a NullPointerException.
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** What the server keeps: the profile read back through the app's own fetch. */
    private static UserProfile fetchProfile(User user) throws Exception {
        final AtomicReference<UserProfile> fetched = new AtomicReference<>();
        // onError leaves fetched null, so a failing fetch ends in waitUntil's one-minute timeout
        // rather than an early failure.
        UserProfile.fetchMyProfileFromServer(user.getAccessToken(), user.getUserId(), new UserProfile.FetchProfileCompletionHandler() {
            @Override
            public void onSuccess(UserProfile profile) {
                fetched.set(profile);
            }

            @Override
            public void onError(int statusCode) {
            }
        });
        waitUntil("the profile from the server", () -> fetched.get() != null);
        return fetched.get();
    }
}
