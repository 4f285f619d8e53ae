/*
 * Covers logging in from the login screen in login mode, reached through openLogin, which other
 * test classes reuse. Each test first makes an account with Onboarding.signUp, with or without a
 * profile, then types the email and password and presses the action bar's Go. A complete profile
 * must lead to the main tabs with that user current. A wrong password must keep the login screen
 * on top with the incorrect-password dialog, and after the password is corrected, an account
 * without a profile goes on to the details screen.
 */
package cc.moov.main.onboarding;

import static cc.moov.main.onboarding.Onboarding.dialog;
import static cc.moov.main.onboarding.Onboarding.go;
import static cc.moov.main.onboarding.Onboarding.next;
import static cc.moov.main.onboarding.Onboarding.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.moov.common.Localized;
import cc.moov.main.MainTabbedActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** A3: log in with an email on the login screen ("already have an account"). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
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
    public void rightPasswordLandsOnTheMainTabs() throws Exception {
        String email = Onboarding.newEmail("login");
        // With a profile, so a correct login can go straight to the main tabs.
        Onboarding.signUp(email, "secret1", "Lee", true);

        Activity login = openLogin(phone);
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, "secret1");
        go(login).performClick();

        // mainTabs confirms the medical alert if it opens over the tabs, so the class checked is
        // the tabs' own.
        assertEquals(MainTabbedActivity.class, Onboarding.mainTabs(phone).getClass());
        assertEquals(email, User.getCurrentUser().getEmail());
        // The profile filled in by signUp must come back complete after login.
        assertTrue(User.getCurrentUser().getUserProfile().isComplete());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysThenAnIncompleteProfileOpensDetails() throws Exception {
        String email = Onboarding.newEmail("noprofile");
        Onboarding.signUp(email, "secret1", "Sam", false);

        Activity login = openLogin(phone);
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, "secret2");
        go(login).performClick();
        Dialog error = dialog();
        assertEquals(Localized.get(R.string.app_settings_onboarding_error_incorrect_password_message), Onboarding.message(error));
        // A failed login starts no new screen.
        assertEquals(login, phone.top());
        error.findViewById(R.id.button_okay).performClick();

        type(login, R.id.edit_password, "secret1");
        go(login).performClick();
        // Signed up without a profile, so the details screen follows the correct password.
        assertEquals(DetailsActivity.class, next(phone).getClass());
    }

    /** Intro → "Log in" → "already have an account": the login screen in login mode. */
    static Activity openLogin(Phone phone) throws Exception {
        Activity signUp = SignUpJobTest.openSignUp(phone);
        // From sign-up mode this button switches to login mode, which the intent's PARAM_IS_LOGIN
        // extra confirms below.
        signUp.findViewById(R.id.btnNewToMoov).performClick();
        Activity login = next(phone);
        assertEquals(LoginActivity.class, login.getClass());
        // The default is false, so a missing extra fails the check.
        assertTrue(login.getIntent().getBooleanExtra(LoginActivity.PARAM_IS_LOGIN, false));
        return login;
    }
}
