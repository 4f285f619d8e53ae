/*
 * Runs a coached run (workout type 0, program 1) from Start to its report on a simulated clock,
 * and separately checks the level swipe. Before each test, RunningSteps signs up a user with a
 * sensor; each test then reaches the live screen through it. Time is moved with WorkoutSteps.pass
 * and passUntil, and most checks read texts on screen. The run raises the level once at its start,
 * so the History blocks checked later show level 2, and the swipe helper feeds raw touch events to
 * the activity.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.ble.BluetoothLeService;
import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.running.adapters.LiveScreenPagerAdaptor;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningSettings;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.running.ui.livescreen.PageTab;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** G2: a coached run, live: its pages, its clock, the ongoing notification, reduced coaching, the end of its warm-up and its first interval, pause and slide to end, then its report; the level swipe. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoachedRunJobTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own steps object and
     * setUp prepares a fresh user.
     */
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    @Test
    public void coachedRunEndsInItsReport() throws Exception {
        Activity live = steps.tapStart(steps.startFromOverview(0, 1));
        assertEquals(LiveScreenActivity.class, live.getClass());
        ViewPager pager = live.findViewById(R.id.pager);
        // Five pages in the pager, matched by five tabs in the indicator.
        assertEquals(5, pager.getAdapter().getCount());
        ViewGroup tabs = live.findViewById(R.id.pager_indicator);
        assertTrue(tabs.getChildCount() == 5 && tabs.getChildAt(0) instanceof PageTab); // the running screen's own tabs
        // The Bluetooth service holds a foreground notification while the run is live; it must be
        // gone once the report opens.
        assertNotNull(shadowOf(BluetoothLeService.getInstance()).getLastForegroundNotification());
        // The level is raised here so that both History blocks checked later show 2.
        swipe(live, 1100, 200); // the level control: level 2

        live.findViewById(R.id.button_coach_settings).performClick();
        steps.phone.settle();
        // The setting is already stored when the switch is tapped, before Save is pressed.
        RunningSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.reduced_coaching_switch));
        assertTrue(RunningSettings.getNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_save).performClick();

        // every page opens; the last, History, counts down the intervals the level's goal asks for
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            steps.phone.settle();
            android.app.Fragment page = ((LiveScreenPagerAdaptor) pager.getAdapter()).getItem(i);
            assertTrue("page " + i, page.isResumed() && page.getView() != null);
        }
        assertTrue(Phone.visibleTexts(live).contains(Localized.get(R.string.android_app_live_running_history_interval_remaining)));
        TextView toGo = ((LiveScreenPagerAdaptor) pager.getAdapter()).getItem(4).getView().findViewById(R.id.current_level);
        // Intervals left at the start, which the later checks count down from: for example, 8
        // becomes 7 after the first interval and 6 after the second.
        int intervals = Integer.parseInt(toGo.getText().toString());
        // the clock follows the time run
        TextView time = live.findViewById(R.id.total_time);
        // passUntil moves time on, up to its first argument, until the condition holds; here the
        // clock must come to read 30 seconds.
        WorkoutSteps.passUntil(40, () -> time.getText().toString().equals(UnitHelper.timeWithHourFromSeconds(30)));

        TextView state = live.findViewById(R.id.current_interval);
        assertEquals(Localized.get(R.string.app_live_running_workout_state_warm_up), state.getText().toString());
        live.findViewById(R.id.end_button).performClick(); // ends the warm-up: the first interval starts
        steps.phone.settle();
        // Within 2 more the state reads interval 1.
        WorkoutSteps.passUntil(2, () -> state.getText().toString().equals(Localized.get(R.string.app_live_running_workout_state_interval, 1)));
        // the Timer page counts the interval down; after it, History has one interval less to go
        pager.setCurrentItem(2);
        steps.phone.settle();
        TextView remaining = ((LiveScreenPagerAdaptor) pager.getAdapter()).getItem(2).getView().findViewById(R.id.time_remaining);
        // On the Timer page (index 2), the remaining time must be shown and reach 40 seconds
        // during the interval.
        WorkoutSteps.passUntil(25, () -> remaining.isShown() && remaining.getText().toString().equals(UnitHelper.timeFromSeconds(40)));
        assertTrue(Phone.visibleTexts(live).contains(Localized.get(R.string.app_live_running_timer_time_remaining)));
        // The first break must begin within 45.
        WorkoutSteps.passUntil(45, () -> state.getText().toString().equals(Localized.get(R.string.app_live_running_workout_state_break, 1)));
        pager.setCurrentItem(4);
        steps.phone.settle();
        assertEquals(String.valueOf(intervals - 1), toGo.getText().toString());
        // after the second, History shows a block for each at the level set, side by side, and the count still on the page
        WorkoutSteps.passUntil(130, () -> state.getText().toString().equals(Localized.get(R.string.app_live_running_workout_state_break, 2)));
        ViewGroup blocks = ((LiveScreenPagerAdaptor) pager.getAdapter()).getItem(4).getView().findViewById(R.id.history_levels);
        View newest = blocks.getChildAt(0), first = blocks.getChildAt(1);
        // The two blocks each take half the container's width on one row: the newest (child 0) is
        // on the left and the first interval's block starts at its right edge. For example, a 600
        // px container gives two 300 px blocks, with the first starting at 300.
        WorkoutSteps.passUntil(2, () -> newest.getWidth() == blocks.getWidth() / 2 && first.getLeft() == newest.getRight());
        assertEquals(newest.getTop(), first.getTop());
        assertEquals("2", ((TextView) newest.findViewById(R.id.level_number)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.level_number)).getText().toString());
        assertEquals(String.valueOf(intervals - 2), toGo.getText().toString());
        // The count is still shown, and its bottom lies within its parent, so the blocks have not
        // pushed it off the page.
        assertTrue(toGo.isShown() && toGo.getBottom() <= ((View) toGo.getParent()).getHeight());

        live.findViewById(R.id.end_button).performClick(); // pauses: the slider shows
        steps.phone.settle();
        // paused, the clock holds
        String at = time.getText().toString();
        WorkoutSteps.pass(60);
        assertEquals(at, time.getText().toString());
        // Ending takes a slide on the slider the pause showed, not a tap.
        RunningSteps.slide(live.findViewById(R.id.slide_to_end));
        Activity report = steps.phone.settle();

        assertEquals(ReportActivity.class, report.getClass());
        // Exactly one workout was saved for the user, and the report was opened with its session
        // id.
        WorkoutModel[] saved = WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()));
        assertEquals(1, saved.length);
        assertEquals(saved[0].getSessionId(), report.getIntent().getStringExtra("session_id"));
        assertNull(shadowOf(BluetoothLeService.getInstance()).getLastForegroundNotification());
    }

    @Test
    public void swipingUpOrDownChangesTheLevel() throws Exception {
        Activity live = steps.tapStart(steps.startFromOverview(0, 1));
        // The live data is read before and after each swipe: an upward swipe adds one level, and a
        // downward one takes it back.
        WorkoutLiveData data = RunningOldWorkoutManager.getInstance().getWorkoutLiveData();
        int level = data.get_current_level();
        swipe(live, 1100, 200);
        assertEquals(level + 1, data.get_current_level());
        // The label shows the new level as UnitHelper.levelNumber formats it.
        assertEquals(UnitHelper.levelNumber(level + 1, false), ((TextView) live.findViewById(R.id.current_level)).getText().toString());
        swipe(live, 200, 1100);
        assertEquals(level, data.get_current_level());
    }

    /** Drags a finger along the middle of the screen from one height to another. */
    private void swipe(Activity live, float fromY, float toY) throws Exception {
        // One timestamp serves as the down time of every event; the moves follow at 100, 200 and
        // 300 ms and the release at 350 ms.
        long t = SystemClock.uptimeMillis();
        live.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, fromY, 0));
        for (int i = 1; i <= 3; i++) {
            // Each move lands a third further along: from 1100 to 200 the finger passes 800, 500
            // and 200. An x of 360 px is mid-width, since a 360dp screen at xhdpi is 720 px wide.
            live.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 360, fromY + (toY - fromY) * i / 3, 0));
        }
        live.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 360, toY, 0));
        steps.phone.settle();
    }
}
