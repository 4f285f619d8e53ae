/*
 * Exercises the friends screen under Robolectric. Each test signs up a user on the main tabs,
 * opens the friends screen, lays its views out by hand and finds controls by their shown text. It
 * then checks the social models, the core's marks and settings, and the intents the screen starts.
 * The contacts providers answer fixed rows and are registered under the contacts authority before
 * a scan reads them. The helpers cooperate: textView searches the view tree, tap climbs from the
 * found text to the nearest clickable ancestor, entry climbs to the row view, and layout sizes the
 * window and drains the main looper.
 */
package cc.moov.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cc.moov.common.Localized;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.social.models.ShadowLeaderboardModel;
import cc.moov.social.models.ShadowSocialRequestModel;
import cc.moov.social.models.SocialContactModel;
import cc.moov.social.models.SocialFacebookModel;
import cc.moov.social.models.SocialRequestModel;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * M3: the overflow's friends item opens the friends screen; contacts (with READ_CONTACTS granted)
 * and Facebook (its stand-in answers as a cancelled login) feed the suggestions; invitations go out
 * by SMS or email through the phone's apps, or to all contacts not yet invited at once; follow
 * requests other users sent (put in the core stand-in, as the social data would bring them) are
 * accepted or declined.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowJobTest {
    /**
     * A new phone per test, made in setUp and closed in tearDown.
     */
    private Phone mPhone;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
    }

    @After
    public void tearDown() {
        // Guards against setUp having failed before the phone was assigned.
        if (mPhone != null) {
            mPhone.close();
        }
    }

    @Test
    public void friendsScreenConnectsSourcesAndInvitesBySmsOrEmail() throws Exception {
        FollowActivity follow = SocialSteps.openFollow(mPhone, SocialSteps.mainTabs(mPhone, "Eve"));
        // List rows are created only when the list is measured and laid out, so layout must run
        // before any text search.
        layout(follow);

        // The permission is granted before the scan tap so the scan can read contacts and reach
        // the scanned state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_scan_contacts_all_caps));
        assertTrue(SocialContactModel.isContactScanned());
        // Lays out again so the labels the scan changed are in the view tree that textView
        // searches.
        layout(follow);
        assertNotNull(textView(follow.getWindow().getDecorView(), Localized.get(R.string.app_leaderboard_add_friend_contacts_scanned_all_caps)));

        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_connect_facebook_all_caps));
        // The Facebook login answers as cancelled, so once settled the model must still report no
        // connection.
        mPhone.settle();
        assertFalse(SocialFacebookModel.isFacebookConnected());

        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        // Registers an app for text/plain sends so the SMS share has something to resolve to.
        SocialSteps.installHandler(sends, "com.example.sms");
        IntentFilter mails = new IntentFilter(Intent.ACTION_SENDTO);
        mails.addDataScheme("mailto");
        // The mail filter matches the mailto scheme; installHandler also adds the default
        // category, which implicit activity starts need to match.
        SocialSteps.installHandler(mails, "com.example.mail");
        layout(follow);
        follow.findViewById(R.id.sms_button).performClick();
        // getNextStartedActivity hands back the oldest intent not yet taken. The app wraps its
        // send in a chooser, so the action is checked on the wrapper and on its EXTRA_INTENT.
        Intent sms = shadowOf(follow).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sms.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) sms.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(Looper.getMainLooper()).idle();   // the buttons take one tap at a time
        follow.findViewById(R.id.email_button).performClick();
        Intent mail = shadowOf(follow).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void requestsAreAcceptedOrDeclinedAndAnsweredOnesLeaveTheList() throws Exception {
        Activity tabs = SocialSteps.mainTabs(mPhone, "Ivy");
        // Two incoming requests are placed before the screen opens, so its first load lists both.
        ShadowSocialRequestModel.receive(21, "Ann", 1);
        ShadowSocialRequestModel.receive(22, "Ben", 0);
        FollowActivity follow = SocialSteps.openFollow(mPhone, tabs);
        layout(follow);
        entry(follow, "Ann").findViewById(R.id.button2).performClick();   // accept
        entry(follow, "Ben").findViewById(R.id.button1).performClick();   // deny
        // Lays out again so both rows show their answered labels.
        layout(follow);
        assertTrue(Phone.visibleTexts(entry(follow, "Ann")).contains(Localized.get(R.string.app_leaderboard_add_friend_request_accepted)));
        assertTrue(Phone.visibleTexts(entry(follow, "Ben")).contains(Localized.get(R.string.app_leaderboard_add_friend_request_rejected)));
        // The answers reach the core as marks keyed by sender id: 21 under accepted, 22 under
        // declined.
        assertTrue(NativeCore.marked("social.accepted", 21L));
        assertTrue(NativeCore.marked("social.declined", 22L));
        // With both requests answered, the model's incoming list is empty.
        assertEquals(0, SocialRequestModel.getIncomingFriendRequests().size());

        // the next visit lists the requests still open only
        ShadowSocialRequestModel.receive(23, "Cid", 0);
        // Finishing the friends screen returns to the tabs, so openFollow starts a new instance
        // that reloads the requests.
        mPhone.finishTop(Activity.RESULT_CANCELED, null);
        follow = SocialSteps.openFollow(mPhone, tabs);
        layout(follow);
        assertNotNull(entry(follow, "Cid"));
        // textView returns null when no TextView matches, so null here means the answered request
        // is gone from the list.
        assertEquals(null, textView(follow.getWindow().getDecorView(), "Ann"));
    }

    @Test
    public void inviteAllSendsInvitationsToTheContactsNotInvitedYet() throws Exception {
        // Registers the one-contact provider under ContactsContract.AUTHORITY, so contact queries
        // during the scan resolve to it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        FollowActivity follow = SocialSteps.openFollow(mPhone, SocialSteps.mainTabs(mPhone, "Zoe"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        layout(follow);
        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_scan_contacts_all_caps));
        layout(follow);
        assertNotNull(textView(follow.getWindow().getDecorView(), "Una"));

        StickyListHeadersListView list = (StickyListHeadersListView) follow.findViewById(R.id.follow_list_view);
        // The invite-all control is at the list's end. Selecting the last adapter position brings
        // it into the rows that the next layout creates.
        list.setSelection(list.getAdapter().getCount() - 1);   // scrolled to the end of the list
        layout(follow);
        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_invite_all_all_caps));
        // The core setting holds the addresses invitations went to. With a single contact not yet
        // invited, it is a one-element list.
        assertEquals(java.util.Arrays.asList("una@example.com"), NativeCore.setting("social.invitationEmails", null));
        assertNotNull(textView(follow.getWindow().getDecorView(), Localized.get(R.string.app_leaderboard_add_friend_invites_sent_all_caps)));
    }

    @Test
    public void aSuggestedUserAlreadyAFriendShowsFriendNotFollow() throws Exception {
        // Registers the two-user provider, so the scan finds both users.
        Robolectric.buildContentProvider(MooverContacts.class).create(ContactsContract.AUTHORITY);
        Activity tabs = SocialSteps.mainTabs(mPhone, "Kit");
        // moover keys each user by an email built from the lowercased name, which matches the
        // provider's rows.
        SocialSteps.moover(31, "Amy");
        SocialSteps.moover(32, "Max");
        // Only user 31 is put on the board, so only that row should show the friend label and user
        // 32's row the follow label.
        ShadowLeaderboardModel.active(31, "Amy", 1, (int) NativeCore.now(), 600);   // Amy is on the board
        FollowActivity follow = SocialSteps.openFollow(mPhone, tabs);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        layout(follow);
        tap(follow, Localized.get(R.string.app_leaderboard_add_friend_scan_contacts_all_caps));
        layout(follow);
        String friend = Localized.get(R.string.app_leaderboard_add_friend_button_friend_all_caps);
        String followText = Localized.get(R.string.app_leaderboard_add_friend_button_follow_all_caps);
        List<String> amy = Phone.visibleTexts(entry(follow, "Amy"));
        assertTrue(amy.toString(), amy.contains(friend) && !amy.contains(followText));
        StickyListHeadersListView list = (StickyListHeadersListView) follow.findViewById(R.id.follow_list_view);
        // The second user's row sits further down, so the list is scrolled to its end and laid out
        // again.
        list.setSelection(list.getAdapter().getCount() - 1);   // scrolled to the end of the list
        layout(follow);
        List<String> max = Phone.visibleTexts(entry(follow, "Max"));
        assertTrue(max.toString(), max.contains(followText) && !max.contains(friend));
    }

    /** The phone's contacts: two users of the app. */
    public static class MooverContacts extends Contacts {
        /**
         * Overrides query only; the other provider methods come from Contacts.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor takes the caller's projection, and addRow throws unless a row has one
            // value per column. The two-value rows therefore fit a two-column projection, name
            // first and email second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Amy", "amy@example.com"});
            cursor.addRow(new Object[] {"Max", "max@example.com"});
            return cursor;
        }
    }

    /** The phone's contacts: one, with an email. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Same shape as the two-user provider: one row of name and email.
            cursor.addRow(new Object[] {"Una", "una@example.com"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Reports a successful load; the provider has no state to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // There is no MIME type for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing and say so: no URI from insert, zero rows from
            // delete and update.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The row showing the name. */
    private static View entry(Activity activity, String name) {
        // Finds the text, then climbs parents until a LeaderboardAddFriendEntryView. If the text
        // is not shown, null is returned.
        View view = textView(activity.getWindow().getDecorView(), name);
        while (view != null && !(view instanceof LeaderboardAddFriendEntryView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures the decor view with EXACTLY specs at the display's pixel size, so the window
        // takes the full screen whatever its content holds.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // Runs the main looper's pending tasks so posted adapter and view updates land before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the clickable box holding the text, as the user does. */
    private static void tap(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, view);
        // The text itself may have no listener, so this climbs to the nearest ancestor that has
        // one, as a tap on the surrounding box would reach it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Drains the looper so work posted by the click has run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView textView(View view, String text) {
        // Depth-first search in child order that returns the first exact, case-sensitive match of
        // the whole text. A label differing only in case does not match.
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
        // Reached for leaves that are not a match and for groups where no child matched.
        return null;
    }
}
