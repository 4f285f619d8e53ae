/*
 * Drives the sleep editor through the UI end to end. A user with a tracker opens today's day page
 * and taps add-sleep. The test checks that the empty range is refused and Save is greyed, then
 * sets yesterday 23:00 to today 07:00 with the pickers and saves. It then moves the end to 06:30
 * and deletes the sleep from the sleep block's menu. Each tap, dialog or menu runs on the
 * Robolectric main looper, so the looper is idled before its result is read. The helpers find the
 * picker dialogs by fragment tag, and the popup menu's list by walking the open windows' root
 * views from newest to oldest.
 */
package cc.moov.activitytracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** E4: a sleep added from the day page with the date and time pickers shows on its day, is edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditSleepJobTest {
    /**
     * The running test's phone, kept in a field so tearDown can close it whether the test passes
     * or fails.
     */
    private Phone mPhone;

    @After
    public void tearDown() {
        mPhone.close();
    }

    @Test
    public void sleepIsAddedEditedAndDeleted() throws Exception {
        // Sign-up first moves the clock to tomorrow at 15:00, so "today" in this test is that day
        // and every DailySteps.at value is counted from it.
        Phone phone = mPhone = DailySteps.signedUpWithTracker("Sam");
        Activity daily = DailySteps.openDaily(phone);
        // Midnight of the clock's day in seconds since 1970; DailySteps.page matches day pages by
        // this exact value.
        int today = DailySteps.at(0, 0, 0);

        // Taps add-sleep on today's page; phone.settle() then returns the activity that the tap
        // started.
        DailySteps.page(daily, today).getView().findViewById(R.id.add_sleep_button).performClick();
        Activity edit = phone.settle();
        assertEquals(ActivityEditSleepActivity.class, edit.getClass());
        // a new sleep starts and ends now: not a valid range, and save does nothing
        assertEquals(Localized.get(R.string.app_activity_edit_sleep_error_invalid_time), DailySteps.text(edit.getWindow().getDecorView(), R.id.error));
        // Save reads on the toolbar, greyed while refused
        TextView save = edit.findViewById(R.id.save_button);
        // Contrast ratio of Save's refused colour against what lies behind it; it must still reach
        // 3, and the allowed colour later has to more than double it.
        double refused = WorkoutSteps.contrast(save.getCurrentTextColor(), WorkoutSteps.behind(save));
        assertTrue("refused " + refused, refused >= 3);
        // A refused save must leave the editor open.
        DailySteps.tap(edit.findViewById(R.id.save_button));
        assertTrue(!edit.isFinishing());

        // last night, yesterday 23:00 to today 07:00
        DailySteps.tap(edit.findViewById(R.id.start_date));
        // Each picker opens a dialog fragment; pickDate and pickTime wait for it, set the value
        // and press its Set button.
        pickDate(edit, -1);
        DailySteps.tap(edit.findViewById(R.id.start_time));
        pickTime(edit, 23, 0);
        DailySteps.tap(edit.findViewById(R.id.end_date));
        pickDate(edit, 0);
        DailySteps.tap(edit.findViewById(R.id.end_time));
        pickTime(edit, 7, 0);
        // An empty error text means the range passed every check: it lasts 8 hours, ends before
        // the clock's 15:00, and no other sleep or workout was added.
        assertEquals("", DailySteps.text(edit.getWindow().getDecorView(), R.id.error));
        double allowed = WorkoutSteps.contrast(save.getCurrentTextColor(), WorkoutSteps.behind(save));
        // For example, a refused ratio of 3.2 needs the allowed ratio to be above 6.4 as well as
        // at least 4.5.
        assertTrue("allowed " + allowed + ", refused " + refused, allowed >= 4.5 && allowed > 2 * refused);
        DailySteps.tap(edit.findViewById(R.id.save_button));
        // A valid save finishes the editor, and settle returns the daily screen below it.
        assertTrue(edit.isFinishing());
        daily = phone.settle();
        View page = DailySteps.page(daily, today).getView();
        // 23:00 to 07:00 is 8 hours, shown on the page of today, the day the sleep ends.
        assertEquals("8 h 0 min", DailySteps.text(page, R.id.total_sleep_time));
        assertEquals(Localized.get(R.string.app_activity_daily_sleep_block_number_of_sleep_sessions, 1), DailySteps.text(page, R.id.number_of_sleep_sessions));

        // edit: wake up at 06:30
        sleepMenu(page, 0);
        // Item 0 of the sleep block's menu opens the editor on the saved sleep.
        edit = phone.settle();
        assertEquals(ActivityEditSleepActivity.class, edit.getClass());
        DailySteps.tap(edit.findViewById(R.id.end_time));
        // Only the end changes and the start stays at yesterday 23:00, so the length becomes 23:00
        // to 06:30, which is 7 h 30 min.
        pickTime(edit, 6, 30);
        DailySteps.tap(edit.findViewById(R.id.save_button));
        daily = phone.settle();
        page = DailySteps.page(daily, today).getView();
        assertEquals("7 h 30 min", DailySteps.text(page, R.id.total_sleep_time));
        assertEquals(Localized.get(R.string.app_activity_daily_sleep_block_number_of_sleep_sessions, 1), DailySteps.text(page, R.id.number_of_sleep_sessions));

        // delete, confirmed
        sleepMenu(page, 1);
        // Item 1 asks for confirmation; the okay button deletes the sleep, and the idle lets the
        // page refresh before it is read again.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same daily activity stays open, but the page's view is looked up again so the
        // refreshed one is read.
        page = DailySteps.page(daily, today).getView();
        assertEquals(Localized.get(R.string.app_activity_daily_sleep_block_number_of_sleep_sessions, 0), DailySteps.text(page, R.id.number_of_sleep_sessions));
    }

    /** Taps the sleep block's menu button, then the item at the index (0 edit, 1 delete). */
    @SuppressWarnings("unchecked")
    private static void sleepMenu(View page, int item) {
        // Only the first ActivitySleepDetailsBlockView in the container gets its menu button
        // clicked; the loop skips the other children.
        ViewGroup blocks = (ViewGroup) page.findViewById(R.id.sleep_blocks_container);
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (blocks.getChildAt(i) instanceof ActivitySleepDetailsBlockView) {
                blocks.getChildAt(i).findViewById(R.id.button).performClick();
                break;
            }
        }
        // Idling lets the popup menu show before the windows are searched for it.
        shadowOf(Looper.getMainLooper()).idle();
        // the menu's list, in the newest window that holds one
        ListView list = null;
        // WindowManagerGlobal's private mViews field holds the root view of each window in the
        // order the windows were added; NativeCore.field reads it by reflection.
        java.util.List<View> roots = (java.util.List<View>) NativeCore.field(android.view.WindowManagerGlobal.getInstance(), "mViews");
        // Searches from the last root backwards and stops at the first root that holds a ListView,
        // so the newest window's list is chosen over any list in an older window.
        for (int i = roots.size() - 1; i >= 0 && list == null; i--) {
            list = findList(roots.get(i));
        }
        // performItemClick takes the item's view, position and id; the view is built from the
        // adapter, not read from the list.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, list.getAdapter().getItemId(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the subtree
     * holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the day that is `days` days after the clock's day. */
    private static void pickDate(Activity activity, int days) {
        // Lets the tap that opened the picker run, so its dialog fragment is attached before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_date_picker");
        // Only the year, month and day of this Calendar are passed to the picker; the time of day
        // is unused.
        Calendar day = DailySteps.day(days, 0, 0);
        ((DatePicker) dialog.getView().findViewById(R.id.date_picker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing Set and then idling lets the editor take the date before the next picker is
        // opened.
        DailySteps.tap(dialog.getView().findViewById(R.id.btnSet));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works like pickDate on the time dialog; the hour is on the 24-hour scale, so 23 means 11 PM.
     */
    private static void pickTime(Activity activity, int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_time_picker");
        TimePicker picker = (TimePicker) dialog.getView().findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        DailySteps.tap(dialog.getView().findViewById(R.id.btnSet));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
