/*
 * Each test signs up a user on a new phone and starts the main tabs in setUp, then opens the
 * feedback dialog from the overflow and follows one of its branches. For typed feedback, the test
 * polls the CloudServer stub until the text arrives rather than asserting at once. The other
 * branch checks the rating button's store intent and the support item's browser intent.
 */
package cc.moov.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

/**
 * C2: the overflow's feedback item opens the feedback dialog, whose text goes through UserFeedback
 * and the upload queue to the server; "love it" leads to the rating; the support item opens the
 * support page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    private Phone mPhone;
    /**
     * The tab activity that every menu click in the tests goes to.
     */
    private Activity mTabs;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail("cal"), "secret1", "Cal", true));
        mTabs = MainTabsSteps.start(mPhone);
    }

    /**
     * Clicks the feedback item and fails unless the latest dialog is a FeedbackDialog that is
     * showing.
     */
    private FeedbackDialog openFeedback() {
        shadowOf(mTabs).clickMenuItem(R.id.action_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog && dialog.isShowing());
        return (FeedbackDialog) dialog;
    }

    @After
    public void tearDown() {
        if (mPhone != null) {
            mPhone.close();
        }
    }

    @Test
    public void feedbackTextReachesTheServerThroughTheUploadQueue() throws Exception {
        FeedbackDialog dialog = openFeedback();
        dialog.findViewById(R.id.feedback_button).performClick();
        // Runs one second of main-looper work so the layout switch after the button has happened
        // before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("The rowing plan is great");
        dialog.findViewById(R.id.submit_button).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the thank-you
        // Polls instead of asserting once, because the text reaches the server after submit
        // returns.
        Onboarding.waitUntil("the feedback on the server", () ->
                CloudServer.feedback().toString().contains("The rowing plan is great"));
    }

    @Test
    public void loveItLeadsToTheRatingAndSupportOpensTheSupportPage() throws Exception {
        FeedbackDialog dialog = openFeedback();
        dialog.findViewById(R.id.love_it_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rating_layout).getVisibility());
        dialog.findViewById(R.id.rating_button).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(mTabs).getNextStartedActivity();
        // Which store intent to expect depends on the build flavour flag.
        if (BuildConfiguration.VERSION_CN) {
            assertNull(store);   // this flavour opens no review page
        } else {
            assertEquals(Intent.ACTION_VIEW, store.getAction());
        }

        shadowOf(mTabs).clickMenuItem(R.id.action_support);
        Intent support = shadowOf(mTabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        // A prefix match, so anything the app appends to the support URL still passes.
        assertTrue(support.getDataString().startsWith(UrlManager.getAndroidSupportURL()));
    }
}
