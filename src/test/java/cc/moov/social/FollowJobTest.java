package cc.moov.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.moov.common.Localized;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.social.models.SocialContactModel;
import cc.moov.social.models.SocialFacebookModel;
import cc.moov.stubs.core.Phone;

/**
 * M3: the overflow's friends item opens the friends screen; contacts (with READ_CONTACTS granted)
 * and Facebook (its stand-in answers as a cancelled login) feed the suggestions; invitations go out
 * by SMS or email through the phone's apps. The social data (Firebase) is empty here.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowJobTest {
    private Phone mPhone;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
    }

    @After
    public void tearDown() {
        if (mPhone != null) {
            mPhone.close();
        }
    }

    @Test
    public void friendsScreenConnectsSourcesAndInvitesBySmsOrEmail() throws Exception {
        FollowActivity follow = SocialSteps.openFollow(mPhone, SocialSteps.mainTabs(mPhone, "Eve"));
        layout(follow);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_scan_contacts_all_caps));
        assertTrue(SocialContactModel.isContactScanned());
        layout(follow);
        assertNotNull(textView(follow.getWindow().getDecorView(), Localized.get(R.string.app_leaderboard_add_friend_contacts_scanned_all_caps)));

        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_connect_facebook_all_caps));
        mPhone.settle();
        assertFalse(SocialFacebookModel.isFacebookConnected());

        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        SocialSteps.installHandler(sends, "com.example.sms");
        IntentFilter mails = new IntentFilter(Intent.ACTION_SENDTO);
        mails.addDataScheme("mailto");
        SocialSteps.installHandler(mails, "com.example.mail");
        layout(follow);
        SocialSteps.find(follow.getWindow().getDecorView(), R.id.sms_button).performClick();
        Intent sms = shadowOf(follow).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sms.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) sms.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(Looper.getMainLooper()).idle();   // the buttons take one tap at a time
        SocialSteps.find(follow.getWindow().getDecorView(), R.id.email_button).performClick();
        Intent mail = shadowOf(follow).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the clickable box holding the text, as the user does. */
    private static void tap(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
