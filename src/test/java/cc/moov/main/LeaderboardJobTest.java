package cc.moov.main;

import static cc.moov.main.MainTabsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.social.FollowActivity;
import cc.moov.social.LeaderboardFTUEActivity;
import cc.moov.social.LeaderboardPageFragment;
import cc.moov.social.helpers.SocialUtil;
import cc.moov.social.models.ShadowLeaderboardModel;
import cc.moov.social.models.ShadowSocialRequestModel;
import cc.moov.social.models.SocialWorkoutModel;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

/**
 * B4: the leaderboard tab with no social data: its tabs, its empty lists, the preview, the overlay
 * once; with follow requests: two of them and "show more", which leads to the friends page; with
 * friends' workouts: this week's photos in the photo pager, fetched from the cloud.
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
    public void friendsWorkoutPhotosOfTheWeekShowInThePhotoPager() throws Exception {
        Calendar wednesday = Calendar.getInstance();
        wednesday.set(2026, Calendar.MARCH, 4, 15, 0, 0);
        SystemClock.setCurrentTimeMillis(wednesday.getTimeInMillis());
        mPhone = MainTabsSteps.signedUp("Eve");
        SocialUtil.setLeaderboardPreviewShown();
        SocialUtil.setLeaderboardFTUEShown();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        CloudServer.putWorkoutPhoto("31", "ann-run", jpeg.toByteArray());
        Activity tabs = MainTabsSteps.start(mPhone);
        // the friends' workouts reach the app after it has laid the leaderboard out
        int now = (int) NativeCore.now();
        ShadowLeaderboardModel.workout(31, "Ann", 1, workout("ann-run", 0, now - 3600, true));
        ShadowLeaderboardModel.workout(32, "Ben", 0, workout("ben-ride", 1, now - 1800, false));
        ShadowLeaderboardModel.workout(33, "Cid", 0, workout("cid-run", 0, now - 7 * 86400, true));
        MainTabsSteps.selectTab(tabs, 3);
        MainTabsSteps.layout(tabs);

        // the link to last week, this week's one photo (Ann's), the share-photo page
        ViewPager photos = (ViewPager) page(tabs, LeaderboardPageFragment.class).getView()
                .findViewById(R.id.workout_photo_view_pager);
        assertEquals(3, photos.getAdapter().getCount());
        photos.setCurrentItem(1);
        MainTabsSteps.layout(tabs);
        List<String> texts = Phone.visibleTexts(tabs);
        assertTrue(texts.toString(), texts.contains("2 / 3"));
        View shown = null;
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildAt(i).findViewById(R.id.top_part).isShown()) shown = photos.getChildAt(i);
        }
        // who did what: Ann's name and her run's verb
        String description = ((TextView) shown.findViewById(R.id.description)).getText().toString();
        assertTrue(description, description.startsWith("Ann ran "));
        // it reads on the photo, a dark one here
        int onPhoto = ColorUtils.compositeColors(WorkoutSteps.background(shown.findViewById(R.id.top_part)), Color.BLACK);
        assertTrue(WorkoutSteps.contrast(((TextView) shown.findViewById(R.id.description)).getCurrentTextColor(), onPhoto) >= 4.5);
        // it shows on the screen, below the main tab bar, until the user scrolls the board, which
        // slides the header up with it
        View line = shown.findViewById(R.id.description);
        int top = screenTop(line);
        assertTrue(top + " " + tabBarBottom(tabs), onScreen(tabs, line));
        RecyclerView board = (RecyclerView) ((ViewPager) page(tabs, LeaderboardPageFragment.class).getView()
                .findViewById(R.id.leaderboard_pager)).getChildAt(0);
        board.scrollBy(0, 40);
        assertEquals(top - 40, screenTop(line));

        // the photo comes from the cloud
        ImageView image = (ImageView) shown.findViewById(R.id.image);
        for (int waited = 0; waited < 100 && !(image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0); waited++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0);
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
        // on the screen, below the main tab bar, over an empty board
        assertTrue(screenTop(requests) + " " + tabBarBottom(tabs), onScreen(tabs, requests));
        assertTrue(texts.toString(), texts.contains(Localized.get(R.string.app_leaderboard_notification_see_more, 1)));
        requests.findViewById(R.id.show_more_entry).performClick();
        assertEquals(FollowActivity.class, mPhone.settle().getClass());
    }

    /** The view shows within the screen, below the main tab bar (not slid under it). */
    private static boolean onScreen(Activity tabs, View view) {
        return view.isShown() && screenTop(view) >= tabBarBottom(tabs)
                && screenTop(view) + view.getHeight() <= tabs.getResources().getDisplayMetrics().heightPixels;
    }

    private static int tabBarBottom(Activity tabs) {
        View bar = tabs.findViewById(R.id.tab_layout);
        return screenTop(bar) + bar.getHeight();
    }

    private static int screenTop(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static SocialWorkoutModel.WorkoutMetaData workout(String sessionId, int type, int end, boolean photo) {
        SocialWorkoutModel.WorkoutMetaData workout = new SocialWorkoutModel.WorkoutMetaData();
        workout.session_id = sessionId;
        workout.workout_type = type;
        workout.end_time = end;
        workout.start_time = end - 1200;
        workout.duration = 1200;
        workout.has_workout_photo = photo;
        workout.workout_photo_last_updated_at = end;
        return workout;
    }
}
