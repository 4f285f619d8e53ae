/*
 * Signs up through MainTabsSteps, adds workouts straight into the NativeCore stub, starts the tabs
 * and selects the history tab (index 1). rows() lays the tabs out again before returning the inner
 * ListView, so its children match the adapter after each change. Deletion goes through a row's
 * context menu and the undo popup, with the main looper's clock advanced to time the delay before
 * a workout is destroyed.
 */
package cc.moov.main;

import static cc.moov.main.MainTabsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** B2: the history tab lists the saved workouts by month, opens their reports, deletes with undo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
public class HistoryJobTest {
    /**
     * Set by each test through MainTabsSteps.signedUp and closed after it; null if a test fails
     * first.
     */
    private Phone mPhone;

    @After
    public void closePhone() {
        if (mPhone != null) mPhone.close();
    }
    private Activity mTabs;
    /**
     * The workouts openHistory adds; the tests look them up by handle and session id after a
     * delete.
     */
    private NativeCore.Workout mRun;
    private NativeCore.Workout mSwim;

    private void openHistory() throws Exception {
        mPhone = MainTabsSteps.signedUp("Kai");
        // a run on 10 March 2024 at 10:00, a swim a month before
        Calendar time = Calendar.getInstance();
        // Calendar.set keeps the current milliseconds, but dividing by 1000 drops them, so start
        // times are whole seconds.
        time.set(2024, Calendar.MARCH, 10, 10, 0, 0);
        long run = time.getTimeInMillis() / 1000;
        // One month earlier (10 February 2024), so the two workouts fall under different month
        // headers.
        time.add(Calendar.MONTH, -1);
        long swim = time.getTimeInMillis() / 1000;
        mSwim = NativeCore.addWorkout(2, 0, swim, swim + 1800);
        // The run is added last but is the newest, which is why it must still be row 0.
        mRun = NativeCore.addWorkout(0, 1, run, run + 3600);
        mTabs = MainTabsSteps.start(mPhone);
        assertEquals(MainTabbedActivity.class, mTabs.getClass());
        MainTabsSteps.selectTab(mTabs, 1);
        MainTabsSteps.layout(mTabs);
    }

    /**
     * Layout comes after the lookup so the wrapped ListView's children reflect the adapter when
     * returned.
     */
    private ListView rows() {
        StickyListHeadersListView list = (StickyListHeadersListView) page(mTabs, HistoryPageFragment.class).getView().findViewById(R.id.list);
        MainTabsSteps.layout(mTabs);
        return list.getWrappedList();
    }

    @Test
    public void workoutsByMonthOpenTheirReport() throws Exception {
        openHistory();
        StickyListHeadersListView list = (StickyListHeadersListView) page(mTabs, HistoryPageFragment.class).getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // newest first, one month header each
        assertNotEquals(list.getAdapter().getHeaderId(0), list.getAdapter().getHeaderId(1));
        assertEquals(DateFormatter.longMonthAndYear((int) mRun.startTime),
                ((TextView) list.getAdapter().getHeaderView(0, null, list).findViewById(R.id.date_label)).getText().toString());
        ListView rows = rows();
        assertFalse(Phone.visibleTexts(mTabs).contains(placeholder()));
        assertEquals(WorkoutInformation.titleForWorkoutType(0, 1), text(rows.getChildAt(0), R.id.program_name_label));
        assertEquals(WorkoutInformation.titleForWorkoutType(2, 0), text(rows.getChildAt(1), R.id.program_name_label));

        // the report opens (what it shows is the report's own job)
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkoutInformation.reportClassForWorkout(2, 0).getName(), report.getComponent().getClassName());
        assertEquals(mSwim.sessionId, report.getStringExtra("session_id"));
        assertEquals(Long.parseLong(User.getCurrentUser().getUserId()), report.getLongExtra("user_id", -1));
        assertEquals(0, report.getIntExtra("program", -1));
    }

    @Test
    public void aWorkoutSavedWhileTheTabIsOpenTakesThePlaceholdersPlace() throws Exception {
        mPhone = MainTabsSteps.signedUp("Lou");
        mTabs = MainTabsSteps.start(mPhone);
        MainTabsSteps.selectTab(mTabs, 1);
        MainTabsSteps.layout(mTabs);
        assertTrue(Phone.visibleTexts(mTabs).contains(placeholder()));

        long now = NativeCore.now();
        // A 50-minute workout (now - 3600 to now - 600) reported through workoutChanged; the idle
        // lets the tab take the update.
        NativeCore.workoutChanged(NativeCore.addWorkout(0, 1, now - 3600, now - 600).handle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows().getCount());
        List<String> texts = Phone.visibleTexts(mTabs);
        assertFalse(texts.contains(placeholder()));
        assertTrue(texts.toString(), texts.contains(WorkoutInformation.titleForWorkoutType(0, 1)));
    }

    @Test
    public void deleteHidesTheWorkoutAndUndoBringsItBack() throws Exception {
        openHistory();
        // Row 0 is the run. Its row goes at once, but the workout stays in the core while undo is
        // still possible.
        delete(rows(), 0);
        assertEquals(1, rows().getCount());
        assertNotNull(NativeCore.workout(mRun.handle));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button).performClick();
        assertEquals(2, rows().getCount());
        // Six more seconds with no deletion after the undo show that the pending delete was
        // cancelled.
        idle(6);
        assertEquals(2, rows().getCount());
        assertNotNull(NativeCore.workout(mRun.handle));
        assertNotNull(WorkoutModel.getBySessionId(mRun.sessionId));
    }

    @Test
    public void deleteWithoutUndoDestroysTheWorkoutAfterFiveSeconds() throws Exception {
        openHistory();
        delete(rows(), 0);
        // Still present after 4 s and gone after 6 s in all, which puts the delay between four and
        // six seconds.
        idle(4);
        assertNotNull(NativeCore.workout(mRun.handle));
        idle(2);
        assertNull(NativeCore.workout(mRun.handle));
        assertEquals(1, rows().getCount());
        assertEquals(WorkoutInformation.titleForWorkoutType(2, 0), text(rows().getChildAt(0), R.id.program_name_label));
    }

    /** The text the tab shows when it lists no workout. */
    private String placeholder() {
        return text(page(mTabs, HistoryPageFragment.class).getView(), R.id.empty_workout_placeholder);
    }

    /** Long-presses the row and picks "Delete" in its context menu. */
    private static void delete(ListView rows, int position) {
        rows.showContextMenuForChild(rows.getChildAt(position));
        // The two idles let the menu dialog open and let the chosen deletion run before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running any delayed work that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View row, int id) {
        // Throws unless the id names a TextView under the given view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
