/*
 * Covers third-party sign-in on the login screen and the email-binding screen shown at launch for
 * an account made under a generated address at a fixed domain. The bind test makes that account
 * current and launches the app; once past the medical alert, the bind screen must come first. A
 * malformed email shows an inline error without binding. A valid email binds after its
 * confirmation dialog, after which the screen finishes and the main tabs follow. The other test
 * checks that both sign-in buttons are hidden on the login screen, and that a click on the hidden
 * one still ends in its error dialog.
 */
package cc.moov.main.onboarding;

import static cc.moov.main.onboarding.Onboarding.dialog;
import static cc.moov.main.onboarding.Onboarding.tap;
import static cc.moov.main.onboarding.Onboarding.type;
import static cc.moov.main.onboarding.Onboarding.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.main.MainTabbedActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.ThirdPartyBindEmailBridge;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/**
 * A5: Facebook / WeChat sign-in (the SDK stand-ins answer: WeChat not installed, Facebook login
 * cancelled) and binding an email to an account that has none (China build).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {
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
    public void accountWithThePlaceholderEmailBindsAValidEmailFromTheMainTabs() throws Exception {
        User user = Onboarding.signUp("wx" + System.nanoTime() + "@moovfit.cn", "secret1", "Wei", true);
        // Made current before launch, so the app starts as this user rather than at the intro.
        User.setCurrentUser(user);
        String email = Onboarding.newEmail("bound");

        Activity bind = Onboarding.pastMedicalAlert(phone, phone.launch());
        assertEquals(ThirdPartyBindEmailActivity.class, bind.getClass());
        type(bind, R.id.edit_email, "not an email");
        // tap runs the looper after the click, so the error's visibility is settled before it is
        // read.
        tap(bind.findViewById(R.id.register_button));
        assertTrue(bind.findViewById(R.id.error_message_text_view).isShown());
        assertFalse(ThirdPartyBindEmailBridge.isEmailBound());

        type(bind, R.id.edit_email, email);
        // Typing a new address alone hides the error, before any tap.
        assertFalse(bind.findViewById(R.id.error_message_text_view).isShown());
        tap(bind.findViewById(R.id.register_button));
        dialog().findViewById(R.id.button_okay).performClick();
        // Polled, since the bind goes on through a server reply after the dialog is dismissed.
        waitUntil("the bind", bind::isFinishing);

        assertEquals(MainTabbedActivity.class, phone.settle().getClass());
        assertTrue(ThirdPartyBindEmailBridge.isEmailBound());
        assertEquals(email, User.getCurrentUser().getEmail());
        // Once an email is bound, shouldShow must be false for this user.
        assertFalse(ThirdPartyBindEmailActivity.shouldShow(User.getCurrentUser()));
    }

    @Test
    public void weChatNotInstalledShowsNoSignInButtonAndACancelledFacebookLoginShowsItsError() throws Exception {
        Activity login = SignUpJobTest.openSignUp(phone);
        // The flag is on, so the hidden button is not down to the build switch.
        assertTrue(BuildConfiguration.WECHAT_ENABLED);
        assertEquals(View.GONE, login.findViewById(R.id.btnWeChat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btnFacebook).getVisibility());

        // the non-China builds' button: the stand-in SDK answers as cancelled
        login.findViewById(R.id.btnFacebook).performClick();
        Dialog error = dialog();
        assertEquals(Localized.get(R.string.android_app_settings_onboarding_error_fb_message), Onboarding.message(error));
        // The error leaves the login screen on top.
        assertEquals(login, phone.top());
    }
}
