/*
 * Opens the search screen from the friends screen's menu in setUp. Tests then type queries by
 * setting the toolbar SearchView's text without submitting, and read the result list. Users and
 * pending requests are stored in the core under a "social.user:" key plus an email before typing.
 * row() settles the phone before reading a row's visible texts.
 */
package cc.moov.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cc.moov.common.Localized;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.social.models.ShadowLeaderboardModel;
import cc.moov.social.models.SocialRequestModel;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * M4: from the friends screen, the search looks a user up by email as it is typed and shows one
 * row: follow a user found, invite an address nobody uses, or answer a user's follow request.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private Phone mPhone;
    /**
     * Set in setUp and used by type to reach the toolbar and result list.
     */
    private SearchActivity mSearch;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
        FollowActivity follow = SocialSteps.openFollow(mPhone, SocialSteps.mainTabs(mPhone, "Dee"));
        shadowOf(follow).clickMenuItem(R.id.search_entry);
        // The activity settle returns is cast to SearchActivity, so a different top activity fails
        // setUp.
        mSearch = (SearchActivity) mPhone.settle();
    }

    @After
    public void tearDown() {
        if (mPhone != null) {
            mPhone.close();
        }
    }

    private ListView type(String text) {
        Toolbar toolbar = (Toolbar) mSearch.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // false sets the text without submitting, so results come from the query change alone.
        searchView.setQuery(text, false);
        // The same list view is returned on each call, so a test can keep one reference across
        // queries.
        return (ListView) mSearch.findViewById(R.id.search_result_list_view);
    }

    private List<String> row(ListView list, int position) throws Exception {
        // Settles first so the adapter's rows for the latest query exist before the child is read.
        mPhone.settle();
        return Phone.visibleTexts(list.getChildAt(position));
    }

    @Test
    public void anEmailNobodyUsesIsOfferedAnInvitation() throws Exception {
        ListView list = type("New.Friend@example.com");
        // The invitation is the second of two rows. The address typed with capitals is shown
        // lowercased.
        assertEquals(2, list.getAdapter().getCount());
        List<String> invite = row(list, 1);
        assertTrue(invite.toString(), invite.contains("new.friend@example.com"));
        assertTrue(invite.toString(), invite.contains(Localized.get(R.string.app_leaderboard_add_friend_button_invite_all_caps)));
    }

    @Test
    public void theRowFollowsAUserFoundOrAnswersTheirRequestAndNothingElseGetsARow() throws Exception {
        SocialSteps.moover(5, "Amy");
        SocialRequestModel.RequestRow rob = new SocialRequestModel.RequestRow();
        rob.sender_id = 6;
        rob.name = "Rob";
        // A request row stored under an email key makes that address resolve to a user who has
        // sent a follow request.
        NativeCore.set("social.user:rob@example.com", rob);

        ListView list = type("amy");
        // A query that is not a full email still yields one adapter item, and that item is null.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, list.getAdapter().getItem(0));

        type("amy@example.com");
        assertEquals(1, list.getAdapter().getCount());
        List<String> follow = row(list, 0);
        assertTrue(follow.toString(), follow.contains("Amy"));
        assertTrue(follow.toString(), follow.contains(Localized.get(R.string.app_leaderboard_add_friend_button_follow_all_caps)));

        SocialSteps.moover(7, "Kim");
        // Putting user 7 on the board makes that row show the friend label instead of follow.
        ShadowLeaderboardModel.active(7, "Kim", 1, (int) NativeCore.now(), 600);   // a friend on the board
        type("kim@example.com");
        List<String> friend = row(list, 0);
        assertTrue(friend.toString(), friend.contains(Localized.get(R.string.app_leaderboard_add_friend_button_friend_all_caps)));
        assertTrue(friend.toString(), !friend.contains(Localized.get(R.string.app_leaderboard_add_friend_button_follow_all_caps)));

        type("rob@example.com");
        assertEquals(1, list.getAdapter().getCount());
        List<String> answer = row(list, 0);
        assertTrue(answer.toString(), answer.contains("Rob"));
        // The stored request is answered from its row, which offers the deny label.
        assertTrue(answer.toString(), answer.contains(Localized.get(R.string.app_leaderboard_add_friend_button_deny_all_caps)));

        // Clearing the query leaves a null first item again.
        type("");
        assertEquals(null, list.getAdapter().getItem(0));
    }
}
