/*
 * Checks the first screen a user without an account sees: a background on its root view and its
 * two buttons. The get button must open a view intent under the app's base URL while the intro
 * stays on top. The login button must replace the intro with the login screen.
 */
package cc.moov.main.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.moov.one.R;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.stubs.core.Phone;

/** A1: a new user's intro screen, its "Get" and "Login" buttons. */
@RunWith(RobolectricTestRunner.class)
public class IntroJobTest {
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
    public void introShowsItsImagesAndButtonsGetOpensTheStoreAndLoginOpensLogin() throws Exception {
        Activity intro = phone.launch();
        assertEquals(IntroActivity.class, intro.getClass());
        // The root view must carry a background drawable.
        assertNotNull(intro.findViewById(R.id.activity).getBackground());
        assertTrue(intro.findViewById(R.id.btnLogin).isShown());
        assertTrue(intro.findViewById(R.id.btnGetMoov).isShown());

        intro.findViewById(R.id.btnGetMoov).performClick();
        // Robolectric records started activities on the application instead of running them, so
        // the view intent is read back from there.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The data string is the failure message, so a wrong address shows in the report.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(UrlManager.getBaseURL()));
        // Opening the address must not replace the intro.
        assertEquals(intro, phone.top());

        intro.findViewById(R.id.btnLogin).performClick();
        Activity login = phone.settle();
        assertEquals(LoginActivity.class, login.getClass());
        // The intro must finish itself on the way to login.
        assertTrue(intro.isFinishing());
    }
}
