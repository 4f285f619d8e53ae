/*
 * Routing tests for the app's launch: a phone with no signed-in user lands on the intro screen,
 * and one whose user has signed up with a complete profile reaches the main tabs. Each test gets a
 * fresh phone in setUp, which tearDown closes.
 */
package cc.moov.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.moov.main.onboarding.IntroActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** The app's start (LaunchActivity through the manifest, the real MoovApplication) routes by the account. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {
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
    public void newUserLandsOnIntro() throws Exception {
        // Launching follows the start to whatever activity ends up on top.
        Activity top = phone.launch();

        assertEquals(IntroActivity.class, top.getClass());
    }

    @Test
    public void signedUpUserWithCompleteProfileLandsOnMainTabs() throws Exception {
        // The final true gives the user a complete profile, as MainTabsSteps.signedUp does.
        User user = Onboarding.signUp(Onboarding.newEmail("route"), "secret1", "Robin", true);
        User.setCurrentUser(user);

        // On a first start a medical alert comes before the tabs; pastMedicalAlert steps past it.
        Activity top = Onboarding.pastMedicalAlert(phone, phone.launch());

        assertEquals(MainTabbedActivity.class, top.getClass());
    }
}
