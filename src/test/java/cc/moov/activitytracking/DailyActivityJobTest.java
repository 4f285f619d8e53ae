package cc.moov.activitytracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.main.MainTabbedActivity;
import cc.moov.main.SignedUpUser;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.MedicalAlertActivity;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** E3: the home tab's daily-activity card, with a tracker set, opens the day pager; the help link opens the help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyActivityJobTest {
    private int mYesterday;

    @Before
    public void setUp() throws Exception {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2026, Calendar.MARCH, 10, 15, 0, 0);
        SystemClock.setCurrentTimeMillis(afternoon.getTimeInMillis());
        SignedUpUser.create("Tess");
        DatDeviceManagerBridge.nativeUseDevice(5);
        mYesterday = NativeCore.midnight(NativeCore.now()) - 2 * 86400;
        // two days ago: 45 active minutes at 10:00, then a night's sleep 23:00-07:00 with 30 minutes of movement at 01:00
        NativeCore.addActivity(mYesterday + 10 * 3600, mYesterday + 10 * 3600 + 45 * 60);
        NativeCore.addActivity(mYesterday + 25 * 3600, mYesterday + 25 * 3600 + 30 * 60);
        NativeCore.addSleep(mYesterday + 23 * 3600, mYesterday + 31 * 3600, true);
        DatDeviceManagerBridge.nativeSyncNow();
    }

    @Test
    public void dailyCardShowsTheDaysAndTheHelp() throws Exception {
        Phone phone = new Phone();
        Activity home = phone.launch();
        if (home instanceof MedicalAlertActivity) {
            home.findViewById(R.id.btn_done).performClick();
            home = phone.settle();
        }
        assertTrue(String.valueOf(home), home instanceof MainTabbedActivity);

        View card = home.findViewById(R.id.dat_block);
        while (!(card.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity daily = phone.settle();
        assertTrue(String.valueOf(daily), daily instanceof ActivityDailyActivity);

        ActivityDailyFragment first = page(daily, mYesterday);
        System.out.println(Phone.visibleTexts(daily));
        assertEquals("45 min", text(first, R.id.activity_minutes));
        assertTrue(text(first, R.id.activity_minutes_detail_other).contains("45"));
        ActivityDailyFragment next = page(daily, mYesterday + 86400);
        assertEquals("30 min", text(next, R.id.activity_minutes));
        assertTrue(text(next, R.id.total_sleep_time).startsWith("8"));
        assertTrue(text(next, R.id.last_synced_time).length() > 0);

        next.getView().findViewById(R.id.activity_help_text).performClick();
        assertEquals(ActivityHelpActivity.class, phone.settle().getClass());
    }

    private static ActivityDailyFragment page(Activity daily, int midnight) {
        for (Fragment f : daily.getFragmentManager().getFragments()) {
            if (f instanceof ActivityDailyFragment && ((ActivityDailyFragment) f).mTimeInMidnight == midnight && f.getView() != null) {
                return (ActivityDailyFragment) f;
            }
        }
        throw new AssertionError("no page for " + midnight);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
