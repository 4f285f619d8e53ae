/*
 * Robolectric tests of the progress tab. Each test seeds activity, sleep and workouts through
 * NativeCore, launches to the main tabs and selects tab 2. It then reads the list items by adapter
 * position. Items 0 to 2 are the header with totals and tokens, the achievements, and the daily
 * tracker card; each later item is a program card. The list helper lays the window out so the
 * items are bound, and the item helper fails on a position with no holder.
 */
package cc.moov.main;

import static cc.moov.main.MainTabsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.setupdevice.MyDailyMoovIntroActivity;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.ui.LevelAchievement;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** B3: the progress tab shows the totals, tokens, achievements, the week and a card per program. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class ProgressJobTest {
    /**
     * Assigned by each test and closed after it; may be null if signing up threw.
     */
    private Phone mPhone;

    @After
    public void closePhone() {
        if (mPhone != null) mPhone.close();
    }

    @Test
    public void progressShowsTheCoresTotalsAchievementsWeekAndPrograms() throws Exception {
        mPhone = MainTabsSteps.signedUp("Quin");
        // With a device in use the daily card's content shows; the no-tracker test, which skips
        // this call, sees that content GONE.
        DatDeviceManagerBridge.nativeUseDevice(5);
        // the app's week is the phone's calendar week (java.util.Calendar reads the real clock)
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        // Start of the current week, with the week beginning on Monday.
        int week = NativeCore.weekStart(now, Calendar.MONDAY);
        // 30 minutes of activity at the week's start; the daily card shows it as "30".
        NativeCore.addActivity(week, week + 1800);
        // An 8-hour sleep, which the daily card's week list must show as that duration.
        NativeCore.addSleep(week + 3600, week + 3600 + 8 * 3600, true);
        // Two half-hour workouts of type 0, program 1, together 60 minutes; they give the program
        // card its "60".
        NativeCore.addWorkout(0, 1, now - 3 * 86400, now - 3 * 86400 + 1800);
        NativeCore.addWorkout(0, 1, now - 2 * 86400, now - 2 * 86400 + 1800);
        // A third workout with a level extra of 2, which makes the achievements head a
        // LevelAchievement.
        NativeCore.addWorkout(4, 0, now - 86400, now - 86400 + 1800).extra.put("level", 2);

        Activity tabs = MainTabsSteps.start(mPhone);
        assertEquals(MainTabbedActivity.class, tabs.getClass());
        MainTabsSteps.selectTab(tabs, 2);
        RecyclerView list = list(tabs);

        View head = item(list, 0);
        assertEquals("3", text(head, R.id.left_metric));
        // Three half-hour workouts: 3 × 1800 s = 5400 s = 1.5 hours; the expected text is
        // formatted the same way, with the default locale.
        assertEquals(String.format("%.1f", 1.5), text(head, R.id.right_metric));
        assertEquals("Quin", text(head, R.id.username));
        ViewGroup tokens = (ViewGroup) head.findViewById(R.id.token_list_view);
        // Two tokens show; one carries the count text for type 0 with 2 workouts.
        assertEquals(2, tokens.getChildCount());
        assertTrue(MainTabsSteps.texts(tokens).contains(WorkoutInformation.workoutCountTextForWorkoutType(0, 2)));

        // first run badge, first bodyweight badge, then the bodyweight level (the newest, on top)
        View achievements = item(list, 1);
        assertTrue(((ViewGroup) achievements.findViewById(R.id.head_block)).getChildAt(0) instanceof LevelAchievement);
        // Three achievements: the first run badge, the first bodyweight badge and the bodyweight
        // level.
        assertEquals(3, ((ViewGroup) achievements.findViewById(R.id.list_view)).getChildCount());

        View dat = item(list, 2);
        assertEquals(View.VISIBLE, dat.findViewById(R.id.card).getVisibility());
        assertEquals("30", text(dat, R.id.metric_number));
        String goal = text(dat, R.id.goal_text);  // the week's 210 minutes, apart from the words
        // The goal text is checked by its prefix and trailing number only, so spacing inside it
        // may change.
        assertTrue(goal, goal.startsWith(Localized.get(R.string.android_app_my_progress_activity_this_week_weekly_goal).trim()) && goal.endsWith(" 210"));
        List<String> week2 = MainTabsSteps.texts(dat.findViewById(R.id.list_view));
        assertTrue(week2.toString(), week2.contains(UnitHelper.alternativeTimeFromSeconds(8 * 3600)));

        // Five items: header, achievements, daily card, and one card each for the type 0/program 1
        // and type 4/program 0 workouts.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(WorkoutInformation.titleForWorkoutType(0, 1), text(item(list, 3), R.id.workout_name));
        assertEquals("60", text(item(list, 3), R.id.metric_number));
        assertEquals(WorkoutInformation.titleForWorkoutType(4, 0), text(item(list, 4), R.id.workout_name));
    }

    @Test
    public void aDeletedWorkoutLeavesTheTotalsAndItsProgramCard() throws Exception {
        mPhone = MainTabsSteps.signedUp("Sam");
        long now = NativeCore.now();
        NativeCore.addWorkout(0, 1, now - 2 * 86400, now - 2 * 86400 + 1800);
        // The handle of the newer workout is kept so it can be deleted later.
        long last = NativeCore.addWorkout(0, 1, now - 86400, now - 86400 + 1800).handle;
        Activity tabs = MainTabsSteps.start(mPhone);
        MainTabsSteps.selectTab(tabs, 2);
        // Two half-hour workouts give the header a count of 2.
        assertEquals("2", text(item(list(tabs), 0), R.id.left_metric));

        NativeCore.deleteWorkout(last);  // the core tells the app that the workout changed
        // The list is laid out again after the deletion so it rebinds with the new totals.
        RecyclerView list = list(tabs);
        assertEquals("1", text(item(list, 0), R.id.left_metric));
        // The one workout left is 1800 s, so the program card shows 30 minutes.
        assertEquals("30", text(item(list, 3), R.id.metric_number));
    }

    @Test
    public void withoutTrackerTheSetupCardOpensTheTrackerIntro() throws Exception {
        mPhone = MainTabsSteps.signedUp("Rui");
        Activity tabs = MainTabsSteps.start(mPhone);
        MainTabsSteps.selectTab(tabs, 2);
        RecyclerView list = list(tabs);
        // no workouts: empty achievements and one empty program card
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.my_progress_placeholder).getVisibility());
        // With no workouts there are four items: header, achievements, daily card and a single
        // empty program card.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.my_progress_placeholder).getVisibility());

        View dat = item(list, 2);
        // With no device in use the tracker content is hidden and the setup card takes its place.
        assertEquals(View.GONE, dat.findViewById(R.id.card).getVisibility());
        dat.findViewById(R.id.dat_setup_card).performClick();
        assertEquals(MyDailyMoovIntroActivity.class, mPhone.settle().getClass());
    }

    /**
     * Lays out first so the RecyclerView has bound its items.
     */
    private static RecyclerView list(Activity tabs) {
        MainTabsSteps.layout(tabs);
        return (RecyclerView) page(tabs, MyProgressFragment.class).getView().findViewById(R.id.view);
    }

    /**
     * Null holder means the position is not bound; the assertion names the position.
     */
    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("item " + position + " bound", holder != null);
        return holder.itemView;
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
