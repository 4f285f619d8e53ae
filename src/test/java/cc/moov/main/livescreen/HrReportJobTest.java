package cc.moov.main.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.report.HrCommonReportActivity;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.HighlightsPageFragment;
import cc.moov.sharedlib.ui.report.ReportHeartRateZoneGraphCell;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** I2: a saved heart-rate workout (type 5) opens, as the history list opens it, in the HR report of its time and heart rate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HrReportJobTest {
    @Test
    public void heartRateWorkoutReportHasHighlightsAndDetail() throws Exception {
        User user = WorkoutSteps.signUp("hrreport@example.com");
        Phone phone = new Phone();
        phone.launch();
        NativeCore.Workout w = NativeCore.addWorkout(5, 1, 1000, 2800);
        // the heart rate the live session recorded: {workout time in seconds, bpm}
        w.extra.put("heartRates", new ArrayList<>(Arrays.asList(new float[]{0, 120}, new float[]{600, 150},
                new float[]{1200, 170}, new float[]{1800, 160})));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkoutInformation.reportClassForWorkout(5, 1));
        i.putExtra("user_id", Long.parseLong(user.getUserId()));
        i.putExtra("session_id", w.sessionId);
        i.putExtra("program", 1);
        Activity report = phone.start(i);

        assertTrue(report instanceof HrCommonReportActivity);
        ScreenPagerAdaptor adapter = (ScreenPagerAdaptor) ((ViewPager) report.findViewById(R.id.pager)).getAdapter();
        List<Class<?>> pages = new ArrayList<>();
        for (int p = 0; p < adapter.getCount(); p++) {
            pages.add(adapter.getItem(p).getClass());
        }
        assertEquals(Arrays.asList(HighlightsPageFragment.class, DetailPageFragment.class), pages);

        // the header with its photo button, the workout's time, its average and maximum heart rate, its zones
        assertEquals(View.VISIBLE, report.findViewById(R.id.camera_button).getVisibility());
        List<String> texts = Phone.visibleTexts(report);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(UnitHelper.timeWithHourFromSeconds(1800), "150", "170",
                UnitHelper.heartRateWithUnit(150), UnitHelper.heartRateWithUnit(170))));
        assertNotNull(WorkoutSteps.find(report, ReportHeartRateZoneGraphCell.class));
        // the zone bars (the graph's first row) are drawn with a height
        assertTrue(((ViewGroup) report.findViewById(R.id.heart_rate_zone_graph)).getChildAt(0).getHeight() > 0);
    }
}
