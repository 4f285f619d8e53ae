/*
 * Drives the password-reset screen reached from the login screen, on a fresh phone made before
 * each test and closed after it. Each test reaches that screen through openForgot, which walks
 * intro, sign-up and login and then taps forgot with an email already typed, so the address can be
 * checked on arrival. A registered email and an unregistered one must both get the same reset-sent
 * dialog. A malformed address gets the invalid-email dialog instead. Dialog titles are read
 * through title, and messages through the shared message helper.
 */
package cc.moov.main.onboarding;

import static cc.moov.main.onboarding.Onboarding.dialog;
import static cc.moov.main.onboarding.Onboarding.text;
import static cc.moov.main.onboarding.Onboarding.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.stubs.core.Phone;

/** A4: reset the password from the login screen's "forgot". */
@RunWith(RobolectricTestRunner.class)
public class ForgotJobTest {
    /**
     * Set anew by setUp for each test and closed by tearDown, so no screen or login state carries
     * over between tests.
     */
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
    public void forgotOpensWithTheEmailAndAKnownEmailIsSentTheReset() throws Exception {
        String email = Onboarding.newEmail("forgot");
        // False skips the profile steps, since only the account has to exist for a reset to be
        // sent.
        Onboarding.signUp(email, "secret1", "Jo", false);

        Activity forgot = openForgot(email);
        // The address typed on the login screen must arrive already filled in on the reset screen.
        assertEquals(email, text(forgot, R.id.edit_email));
        forgot.findViewById(R.id.btnGetPassword).performClick();

        Dialog sent = dialog();
        assertEquals(Localized.get(R.string.app_settings_onboarding_forgot_password_reset_title), title(sent));
        assertEquals(Localized.get(R.string.app_settings_onboarding_forgot_password_reset_message), Onboarding.message(sent));
    }

    @Test
    public void anUnknownEmailIsAnsweredAlikeAndABadEmailGetsTheScreensOwnError() throws Exception {
        Activity forgot = openForgot("");

        // the app counts "no such account" as sent, so the reply tells nobody who has an account
        type(forgot, R.id.edit_email, Onboarding.newEmail("nobody"));
        forgot.findViewById(R.id.btnGetPassword).performClick();
        Dialog unknown = dialog();
        assertEquals(Localized.get(R.string.app_settings_onboarding_forgot_password_reset_title), title(unknown));
        // Closed first, so the next checks see only the dialog raised by the malformed address.
        unknown.findViewById(R.id.button_okay).performClick();

        type(forgot, R.id.edit_email, "not an email");
        forgot.findViewById(R.id.btnGetPassword).performClick();
        // Taken straight after the click, without dialog()'s wait, so the address check must show
        // its dialog at once, with no server reply.
        Dialog bad = ShadowDialog.getLatestDialog();
        assertTrue(bad.isShowing());
        assertEquals(Localized.get(R.string.app_settings_onboarding_error_invalid_email), title(bad));
    }

    private Activity openForgot(String email) throws Exception {
        Activity login = LoginJobTest.openLogin(phone);
        type(login, R.id.edit_email, email);
        login.findViewById(R.id.btnForgot).performClick();
        Activity forgot = phone.settle();
        assertEquals(ForgotActivity.class, forgot.getClass());
        return forgot;
    }

    /**
     * A dialog without a TextView under this id fails here with a NullPointerException rather than
     * an assertion message.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }
}
