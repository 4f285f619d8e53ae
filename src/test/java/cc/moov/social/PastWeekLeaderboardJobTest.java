/*
 * Moves the phone's clock to an upcoming Wednesday afternoon, then signs up a user with the
 * board's first-run pages marked shown. It loads friends' workouts and active times, opens the
 * main tabs' board page and taps the photo pager's last-week page. Each test reads the resulting
 * board's tab titles and each list's rows as name-and-score strings. The tests also check that the
 * last-week board offers no link further back.
 */
package cc.moov.social;

import static cc.moov.main.MainTabsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cc.moov.common.Localized;
import cc.moov.main.MainTabsSteps;
import cc.moov.one.R;
import cc.moov.social.helpers.SocialUtil;
import cc.moov.social.models.ShadowLeaderboardModel;
import cc.moov.social.models.SocialWorkoutModel;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * B4: the current week's board links to last week's (the photo pager's first page), which shows
 * that week's boards, or empty ones, and no link of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PastWeekLeaderboardJobTest {
    /**
     * Set by openLastWeek, so it is still null if a test fails earlier; closePhone checks for
     * that.
     */
    private Phone mPhone;

    @After
    public void closePhone() {
        if (mPhone != null) mPhone.close();
    }

    @Test
    public void lastWeekPageShowsLastWeeksBoards() throws Exception {
        Activity board = openLastWeek("Lea", () -> {
            // 7 * 86400 seconds is one week, so these entries end a week before now and belong on
            // last week's board. The third ends now, in the current week, and must not appear.
            int lastWeek = (int) NativeCore.now() - 7 * 86400;
            ShadowLeaderboardModel.workout(21, "Ann", 1, run(lastWeek, 1800));
            ShadowLeaderboardModel.active(22, "Ben", 0, lastWeek, 3600);
            ShadowLeaderboardModel.workout(23, "Cid", 0, run((int) NativeCore.now(), 600));
        });

        assertTrue(Phone.visibleTexts(board).contains(Localized.get(R.string.app_leaderboard_main_last_week_title)));
        List<String> tabs = MainTabsSteps.texts(board.findViewById(R.id.tab_layout));
        assertEquals(Arrays.asList(Localized.get(R.string.app_leaderboard_main_tab_active_min_all_caps),
                Localized.get(R.string.app_leaderboard_main_tab_workout_min_all_caps)), tabs);
        // Scores are minutes: 3600 s shows 60 and 1800 s shows 30. Workout time also counts in the
        // active list, while active-only time shows 0 in the workout list.
        assertEquals(Arrays.asList("Ben 60", "Ann 30"), rows(board, 0));
        assertEquals(Arrays.asList("Ann 30", "Ben 0"), rows(board, 1));

        // no link to the week before: only the share-photo page, and tapping it opens nothing
        ViewPager photos = (ViewPager) board.findViewById(R.id.workout_photo_view_pager);
        // One page means the pager holds just the share-photo page.
        assertEquals(1, photos.getAdapter().getCount());
        assertNull(linkPage(photos));
        photos.getChildAt(0).performClick();
        // settle returns the same board, so the click started no other activity.
        assertEquals(board, mPhone.settle());
    }

    @Test
    public void aWeekWithoutFriendsDataShowsEmptyBoards() throws Exception {
        Activity board = openLastWeek("Noa",
                () -> ShadowLeaderboardModel.workout(23, "Cid", 0, run((int) NativeCore.now(), 600)));
        assertEquals(2, ((TabLayout) board.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(Arrays.asList(), rows(board, 0));
        assertEquals(Arrays.asList(), rows(board, 1));
    }

    /**
     * On the coming Wednesday, 15:00 (the phone's clock, which moves only forward, is at the real
     * date and time), a user who has met the board's first-run pages, with the friends' data
     * given, taps the link page.
     */
    private Activity openLastWeek(String name, Runnable friendsData) throws Exception {
        Calendar wednesday = Calendar.getInstance();
        // The day is added before the check, so a run started on a Wednesday lands on the next
        // one, seven days on, and a Tuesday start lands one day on.
        do {
            wednesday.add(Calendar.DAY_OF_MONTH, 1);
        } while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY);
        wednesday.set(Calendar.HOUR_OF_DAY, 15);
        wednesday.set(Calendar.MINUTE, 0);
        wednesday.set(Calendar.SECOND, 0);
        // The clock is set first, before the phone and the friends' data are built.
        SystemClock.setCurrentTimeMillis(wednesday.getTimeInMillis());
        mPhone = MainTabsSteps.signedUp(name);
        // Marks the preview and the first-run pages as seen, so the board opens on its content.
        SocialUtil.setLeaderboardPreviewShown();
        SocialUtil.setLeaderboardFTUEShown();
        // Data is added after sign-up but before the tabs start, so the board's first load
        // includes it.
        friendsData.run();
        Activity tabs = MainTabsSteps.start(mPhone);
        // Selects the fourth tab, whose page is then looked up as the board fragment.
        MainTabsSteps.selectTab(tabs, 3);
        MainTabsSteps.layout(tabs);
        linkPage((ViewPager) page(tabs, LeaderboardPageFragment.class).getView()
                .findViewById(R.id.workout_photo_view_pager)).performClick();
        Activity board = mPhone.settle();
        assertEquals(LeaderboardActivity.class, board.getClass());
        MainTabsSteps.layout(board);
        return board;
    }

    private static SocialWorkoutModel.WorkoutMetaData run(int end, int seconds) {
        SocialWorkoutModel.WorkoutMetaData workout = new SocialWorkoutModel.WorkoutMetaData();
        workout.end_time = end;
        // The start is derived from the end: run(lastWeek, 1800) starts 1800 seconds before
        // lastWeek.
        workout.start_time = end - seconds;
        workout.duration = seconds;
        return workout;
    }

    private static View linkPage(ViewPager photos) {
        for (int i = 0; i < photos.getChildCount(); i++) {
            // A page counts as the link when its last-week component is visible. Only pages the
            // pager has attached as children are checked.
            if (photos.getChildAt(i).findViewById(R.id.leaderboard_last_week_component).getVisibility() == View.VISIBLE) {
                return photos.getChildAt(i);
            }
        }
        return null;
    }

    /** "name minutes" of each row of the board's list, top first. */
    private static List<String> rows(Activity board, int list) {
        // The pager's child index picks the list in tab order: 0 is active minutes, 1 is workout
        // minutes. Its children are only the laid-out rows.
        RecyclerView rows = (RecyclerView) ((ViewPager) board.findViewById(R.id.leaderboard_pager)).getChildAt(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Joins the name and score labels with one space, as in the expected lists.
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.score)).getText());
        }
        return shown;
    }
}
