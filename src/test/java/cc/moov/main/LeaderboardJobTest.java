package cc.moov.main;

import static cc.moov.main.MainTabsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.social.FollowActivity;
import cc.moov.social.LeaderboardFTUEActivity;
import cc.moov.social.LeaderboardPageFragment;
import cc.moov.social.models.ShadowSocialRequestModel;
import cc.moov.stubs.core.Phone;

/**
 * B4: the leaderboard tab with no social data: its tabs, its empty lists, the preview, the overlay
 * once; with follow requests: two of them and "show more", which leads to the friends page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaderboardJobTest {
    private Phone mPhone;

    @After
    public void closePhone() {
        if (mPhone != null) mPhone.close();
    }

    @Test
    public void emptyLeaderboardLeadsToFriendsThenShowsTheOverlayOnce() throws Exception {
        assertTrue(BuildConfiguration.SOCIAL_ENABLED);
        mPhone = MainTabsSteps.signedUp("Sam");
        Activity tabs = MainTabsSteps.start(mPhone);
        assertEquals(MainTabbedActivity.class, tabs.getClass());
        MainTabsSteps.selectTab(tabs, 3);
        MainTabsSteps.layout(tabs);
        View leaderboard = page(tabs, LeaderboardPageFragment.class).getView();

        TabLayout boardTabs = (TabLayout) leaderboard.findViewById(R.id.tab_layout);
        assertEquals(2, boardTabs.getTabCount());
        List<String> texts = MainTabsSteps.texts(boardTabs);
        assertTrue(texts.toString(), texts.contains(Localized.get(R.string.app_leaderboard_main_tab_active_min_all_caps)));
        assertTrue(texts.toString(), texts.contains(Localized.get(R.string.app_leaderboard_main_tab_workout_min_all_caps)));
        ViewPager boards = (ViewPager) leaderboard.findViewById(R.id.leaderboard_pager);
        for (int i = 0; i < boards.getChildCount(); i++) {
            assertEquals(0, ((RecyclerView) boards.getChildAt(i)).getAdapter().getItemCount());
        }
        assertEquals(View.GONE, leaderboard.findViewById(R.id.leaderboard_notification_view).getVisibility());

        // the first visit shows the preview, which leads to the friends page
        assertEquals(View.VISIBLE, leaderboard.findViewById(R.id.social_preview_view).getVisibility());
        leaderboard.findViewById(R.id.social_preview_button).performClick();
        assertEquals(FollowActivity.class, mPhone.settle().getClass());

        // back on the leaderboard: the preview is gone and, a second later, the overlay shows
        assertEquals(tabs, mPhone.finishTop(Activity.RESULT_CANCELED, null));
        assertEquals(View.GONE, leaderboard.findViewById(R.id.social_preview_view).getVisibility());
        assertEquals(LeaderboardFTUEActivity.class, mPhone.settle().getClass());
        // once: back on the leaderboard again, it stays away
        assertEquals(tabs, mPhone.finishTop(Activity.RESULT_CANCELED, null));
        assertEquals(tabs, mPhone.settle());
    }

    @Test
    public void threeFollowRequestsShowTwoAndShowMoreLeadsToFriends() throws Exception {
        mPhone = MainTabsSteps.signedUp("Kim");
        ShadowSocialRequestModel.receive(11, "Ann", 1);
        ShadowSocialRequestModel.receive(12, "Ben", 0);
        ShadowSocialRequestModel.receive(13, "Cid", 0);
        Activity tabs = MainTabsSteps.start(mPhone);
        MainTabsSteps.selectTab(tabs, 3);
        MainTabsSteps.layout(tabs);
        View requests = page(tabs, LeaderboardPageFragment.class).getView().findViewById(R.id.leaderboard_notification_view);

        List<String> texts = MainTabsSteps.texts(requests);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann", "Ben")) && !texts.contains("Cid"));
        assertTrue(texts.toString(), texts.contains(Localized.get(R.string.app_leaderboard_notification_see_more, 1)));
        requests.findViewById(R.id.show_more_entry).performClick();
        assertEquals(FollowActivity.class, mPhone.settle().getClass());
    }
}
