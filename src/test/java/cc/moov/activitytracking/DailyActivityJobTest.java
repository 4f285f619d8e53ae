package cc.moov.activitytracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.graphics.ColorUtils;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** E3: the home tab's daily-activity card, with a tracker set, opens the day pager; the help link opens the help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyActivityJobTest {
    private Phone mPhone;

    @After
    public void tearDown() {
        mPhone.close();
    }

    @Test
    public void dailyCardShowsTheDaysAndTheHelp() throws Exception {
        Phone phone = mPhone = DailySteps.signedUpWithTracker("Tess");
        // the tracker synced: 45 active minutes two days ago at 10:00, then a night's sleep
        // 23:00-07:00 with 30 minutes of movement at 01:00
        NativeCore.addActivity(DailySteps.at(-2, 10, 0), DailySteps.at(-2, 10, 45));
        NativeCore.addActivity(DailySteps.at(-1, 1, 0), DailySteps.at(-1, 1, 30));
        NativeCore.addSleep(DailySteps.at(-2, 23, 0), DailySteps.at(-1, 7, 0), true);
        DatDeviceManagerBridge.nativeSyncNow();
        Activity daily = DailySteps.openDaily(phone);

        View first = DailySteps.page(daily, DailySteps.at(-2, 0, 0)).getView();
        // the intensity graph's hour labels read on its day bands, which lie over its blue
        View graph = WorkoutSteps.find(daily, ActivityDailyIntensityGraphView.class);
        int band = ColorUtils.compositeColors(((Paint) NativeCore.field(graph, "mBackgroundWhitePaint")).getColor(), WorkoutSteps.behind(graph));
        assertTrue(WorkoutSteps.contrast(((Paint) NativeCore.field(graph, "mMarkerTextPaint")).getColor(), band) >= 4.5);
        assertEquals("45 min", DailySteps.text(first, R.id.activity_minutes));
        assertTrue(DailySteps.text(first, R.id.activity_minutes_detail_other).contains("45 min"));
        assertTrue(DailySteps.text(first, R.id.activity_minutes_detail_coached).contains("0 min"));
        assertEquals(Localized.get(R.string.app_activity_daily_sleep_block_number_of_sleep_sessions, 0), DailySteps.text(first, R.id.number_of_sleep_sessions));
        View next = DailySteps.page(daily, DailySteps.at(-1, 0, 0)).getView();
        assertEquals("30 min", DailySteps.text(next, R.id.activity_minutes));
        assertEquals("8 h 0 min", DailySteps.text(next, R.id.total_sleep_time));
        assertEquals(Localized.get(R.string.app_activity_daily_sleep_block_number_of_sleep_sessions, 1), DailySteps.text(next, R.id.number_of_sleep_sessions));
        // 30 minutes of the 8 hours moved (light sleep), the rest is deep sleep
        assertTrue(DailySteps.text(next, R.id.deep_sleep_time).contains("7"));
        assertEquals(Localized.get(R.string.app_home_screen_dat_sync_status_last_synced, Localized.get(R.string.date_format_at_time, "3:00 PM")),
                DailySteps.text(next, R.id.last_synced_time));

        DailySteps.tap(next.findViewById(R.id.activity_help_text));
        assertEquals(ActivityHelpActivity.class, phone.settle().getClass());
    }
}
