/*
 * Robolectric tests of the home tab: each signs a user up, seeds workouts through NativeCore,
 * launches to the main tabs and then checks the home list's cards and the screens that tapping
 * them opens. The list helper lays the tabs out at screen size so the RecyclerView binds its rows.
 * The card helper then fetches a bound row by adapter position and fails if that position has no
 * holder. The text helper reads a text view inside it. Each test assigns its own Phone, which the
 * @After method closes.
 */
package cc.moov.main;

import static cc.moov.main.MainTabsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.setupdevice.MyDailyMoovIntroActivity;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** B1: the home tab's cards, from the raw home configuration, lead to the workouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class HomeJobTest {
    /**
     * Assigned at the start of each test; stays null if signing up throws.
     */
    private Phone mPhone;

    @After
    public void closePhone() {
        // The null guard lets teardown run after a test that failed before it got a phone.
        if (mPhone != null) mPhone.close();
    }

    @Test
    public void groupCellAndRecentCardOpenTheWorkoutOverview() throws Exception {
        mPhone = MainTabsSteps.signedUp("Hana");
        // The offsets below treat this clock as seconds: 86400 is one day and 1800 is half an
        // hour.
        long now = NativeCore.now();
        // An older half-hour workout (type 2, program 0) three days back, so the recent card must
        // pick the newer one below.
        NativeCore.addWorkout(2, 0, now - 3 * 86400, now - 3 * 86400 + 1800);
        // The newest workout: type 1, program 1, from two hours ago to one hour ago; the recent
        // card and its overview must show this one.
        NativeCore.addWorkout(1, 1, now - 7200, now - 3600);
        Activity tabs = MainTabsSteps.start(mPhone);
        assertEquals(MainTabbedActivity.class, tabs.getClass());
        // Laying out first binds every card, so positions 0 to 4 all have holders.
        RecyclerView list = list(tabs);

        // tips, daily activity, recent, the two group cards
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 2 is the recent card, after the tips and daily activity cards.
        View recent = card(list, 2);
        assertEquals(Localized.getStringResourceByName("app_home_screen_cards_recent_title"), text(recent, R.id.card_title));
        // Texts are gathered from the whole activity, so this checks they are shown somewhere, not
        // inside the recent card in particular.
        List<String> shown = Phone.visibleTexts(tabs);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(WorkoutInformation.titleForWorkoutType(1, 1),
                WorkoutInformation.taglineForWorkoutType(1, 1), DateFormatter.shortDateAndTimeWithAt((int) (now - 7200)))));
        // Position 3 holds the groups card and position 4 the sports card; each keeps its cells as
        // children of card_content_list.
        LinearLayout groups = (LinearLayout) card(list, 3).findViewById(R.id.card_content_list);
        LinearLayout sports = (LinearLayout) card(list, 4).findViewById(R.id.card_content_list);
        assertEquals(2, groups.getChildCount());
        // The sports card has one extra cell when the heart-rate workout is built in: 6 with it, 5
        // without.
        assertEquals(BuildConfiguration.HR_WORKOUT_ENABLED ? 6 : 5, sports.getChildCount());
        assertEquals(Localized.getStringResourceByName("app_home_screen_groups_running_title"),
                text(sports.getChildAt(0), R.id.card_title_textview));

        // Tapping the recent card opens the overview for that workout's own type and program, both
        // 1 here.
        recent.performClick();
        Activity overview = mPhone.settle();
        assertEquals(ProgramOverviewActivity.class, overview.getClass());
        assertEquals(1, overview.getIntent().getIntExtra("workout_type", -1));
        assertEquals(1, overview.getIntent().getIntExtra("program", -1));
        // Finishing the overview brings the tabs back to the top, so the next settle returns the
        // screen that the sports cell opens.
        overview.finish();

        // the "running" cell lists the running programs; the second opens its overview
        sports.getChildAt(0).performClick();
        // The running cell opens the workout chooser, keyed by the group id "running".
        Activity select = mPhone.settle();
        assertEquals(SelectWorkoutActivity.class, select.getClass());
        assertEquals("running", select.getIntent().getStringExtra("WORKOUT_GROUP_ID"));
        LinearLayout rows = (LinearLayout) select.findViewById(R.id.workout_list);
        assertEquals(6, rows.getChildCount());
        // Row 1 is the type 0, program 1 entry; tapping it must carry exactly that type and
        // program to the overview.
        assertEquals(WorkoutInformation.titleForWorkoutType(0, 1), text(rows.getChildAt(1), R.id.card_cell_title_text));
        rows.getChildAt(1).performClick();
        overview = mPhone.settle();
        assertEquals(ProgramOverviewActivity.class, overview.getClass());
        assertEquals(0, overview.getIntent().getIntExtra("workout_type", -1));
        assertEquals(1, overview.getIntent().getIntExtra("program", -1));
    }

    @Test
    public void recentCardHidesWithoutWorkoutsAndFollowsTheNewest() throws Exception {
        // No workouts are added before launch, so the recent card starts hidden.
        mPhone = MainTabsSteps.signedUp("Ines");
        Activity tabs = MainTabsSteps.start(mPhone);
        RecyclerView list = list(tabs);
        // The card keeps its position 2 while hidden: it is bound but GONE, so the count of
        // positions does not change.
        assertEquals(View.GONE, card(list, 2).getVisibility());

        long now = NativeCore.now();
        // Adding a workout alone does not refresh the tab; workoutChanged with the new workout's
        // handle is what the home list reacts to.
        NativeCore.workoutChanged(NativeCore.addWorkout(4, 0, now - 600, now - 60).handle);
        // Laying out again lets the list rebind with the new data before the card is read.
        MainTabsSteps.layout(tabs);
        View recent = card(list, 2);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertTrue(Phone.visibleTexts(tabs).contains(WorkoutInformation.titleForWorkoutType(4, 0)));
    }

    @Test
    public void dailyCardWithoutTrackerOffersSetupUntilDismissed() throws Exception {
        // A signed-up user with no tracker: the daily card shows its setup prompt instead of the
        // activity block.
        mPhone = MainTabsSteps.signedUp("Jon");
        Activity tabs = MainTabsSteps.start(mPhone);
        RecyclerView list = list(tabs);
        View dat = card(list, 1);
        assertEquals(View.GONE, dat.findViewById(R.id.dat_block).getVisibility());
        assertEquals(View.VISIBLE, dat.findViewById(R.id.dat_setup_card).getVisibility());

        // Tapping the card while the setup prompt shows opens the tracker intro.
        dat.performClick();
        assertEquals(MyDailyMoovIntroActivity.class, mPhone.settle().getClass());
        // Closing the intro returns to the tabs so the close button below can be tapped.
        mPhone.top().finish();

        dat.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, dat.findViewById(R.id.dat_setup_card).getVisibility());
        // stays dismissed when the tab binds its cards again
        page(tabs, HomeScreenFragment.class).onResume();
        MainTabsSteps.layout(tabs);
        assertEquals(View.GONE, card(list, 1).findViewById(R.id.dat_setup_card).getVisibility());
    }

    /**
     * Lays the window out first so that the RecyclerView has bound its rows before any card is
     * fetched.
     */
    private static RecyclerView list(Activity tabs) {
        MainTabsSteps.layout(tabs);
        return (RecyclerView) page(tabs, HomeScreenFragment.class).getView().findViewById(R.id.home_screen_list_view);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound; the
     * assertion turns that into a readable failure.
     */
    private static View card(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("card " + position + " bound", holder != null);
        return holder.itemView;
    }

    /**
     * Assumes the id exists under the view and is a TextView; otherwise this throws instead of
     * failing an assertion.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
