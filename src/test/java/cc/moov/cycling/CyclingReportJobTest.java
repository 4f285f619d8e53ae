package cc.moov.cycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.common.Localized;
import cc.moov.cycling.program.CyclingProgram;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.running.RunningSteps;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.CyclingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.report.DetailGraphCell;
import cc.moov.sharedlib.ui.report.ReportTallestClimbCell;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** H3: the cycling report after an indoor ride (asked for its intensity), its "set intensity" menu, and from History;
 * an outdoor ride's tallest climb, splits and detail graphs, from the GPS fixes of the ride. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CyclingReportJobTest {
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    @Test
    public void indoorRideReportTakesTheIntensity() throws Exception {
        Activity live = steps.tapStart(steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), PreWorkoutActivity.class)
                .putExtra("program", 1)));
        steps.slideToEnd(live);
        // an indoor ride asks for its intensity before the report
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CyclingProgram.INTENSITY_NAMES[0]));
        Activity report = steps.phone.settle();
        assertEquals(ReportActivity.class, report.getClass());
        assertEquals(3, ((ViewPager) report.findViewById(R.id.pager)).getAdapter().getCount());

        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_cycling_intensity));
        steps.phone.settle();
        assertEquals(0, new CyclingWorkoutSpecificData(lastRide()).getIntensity());
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CyclingProgram.INTENSITY_NAMES[2]));
        steps.phone.settle();
        assertEquals(2, new CyclingWorkoutSpecificData(lastRide()).getIntensity());

        // History opens a saved ride's report with the intent its row builds
        WorkoutModel ride = lastRide();
        Activity again = steps.phone.start(new Intent(RuntimeEnvironment.getApplication(),
                WorkoutInformation.reportClassForWorkout(ride.getWorkoutType(), ride.getProgram()))
                .putExtra("user_id", ride.getUserId()).putExtra("session_id", ride.getSessionId())
                .putExtra("program", ride.getProgram()));
        assertEquals(ReportActivity.class, again.getClass());
    }

    @Test
    public void outdoorRideReportShowsItsTallestClimb() throws Exception {
        Activity live = steps.tapStart(steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), PreWorkoutActivity.class)
                .putExtra("program", 0)));
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // about 100 m north per fix, 10 s apart: up 10 m and 20 m, down 15 m, up 5 m, then flat (over a mile in all)
        double[] altitudes = {100, 110, 130, 115, 120};
        long start = System.currentTimeMillis();
        for (int i = 0; i < 18; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(37 + i * 0.0009);
            fix.setLongitude(-122);
            fix.setAltitude(altitudes[Math.min(i, altitudes.length - 1)]);
            fix.setAccuracy(5);
            fix.setTime(start + i * 10000L);
            shadowOf(gps).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        Activity report = steps.slideToEnd(live);
        ReportTallestClimbCell climb = report.findViewById(R.id.tallest_climb_cell);
        assertEquals(View.VISIBLE, climb.getVisibility());
        // the climb from 100 m to 130 m: 30 m (shown in the user's feet) over 200 m, a 15.0% grade
        assertEquals("98", ((TextView) climb.findViewById(R.id.main_metric)).getText().toString());
        assertTrue("average grade", Phone.visibleTexts(report).contains("15.0%"));

        // the ride saves the distance along its fixes (17 x 100 m); its report shows it with its time and speed
        WorkoutModel ride = lastRide();
        assertEquals(1701.4f, ride.getMagnitude(), 1f);
        assertEquals(180, ride.getDuration(), 3);
        List<String> texts = Phone.visibleTexts(report);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(UnitHelper.distanceFromMeter(ride.getMagnitude(), 2),
                UnitHelper.timeWithHourFromSeconds(ride.getDuration()),
                UnitHelper.speedWithUnitFromMeterPerSecond(ride.getMagnitude() / ride.getDuration(), 1))));

        // Splits: a mile each (the user's unit), then the rest, timed along the track from its first fix (a fix every 10 s)
        ViewPager pages = report.findViewById(R.id.pager);
        pages.setCurrentItem(1);
        steps.phone.settle();
        report.findViewById(R.id.show_split_button).performClick();
        steps.phone.settle();
        List<String> rows = RunningSteps.drawnTexts(report.findViewById(R.id.bar_table));
        float step = NativeCore.metres(new double[]{37, -122}, new double[]{37.0009, -122});
        float mile = 1 / UnitHelper.distanceNumberFromMeter(1);
        String speed = String.format("%.1f %s", UnitHelper.speedNumberFromMeterPerSecond(step / 10), UnitHelper.speedUnit());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("1 " + UnitHelper.distanceUnitShort(),
                String.format("%.2f", UnitHelper.distanceNumberFromMeter(ride.getMagnitude())), speed,
                UnitHelper.timeFromSeconds(mile / step * 10), UnitHelper.timeFromSeconds(170 - mile / step * 10))));
        assertEquals(rows.toString(), 2, Collections.frequency(rows, speed));

        // Details: its speed and elevation graphs over the distance, and no heart rate graph without a monitor
        pages.setCurrentItem(2);
        steps.phone.settle();
        List<String> graphs = Phone.visibleTexts((View) WorkoutSteps.find(report, DetailGraphCell.class).getParent());
        assertTrue(graphs.toString(), graphs.containsAll(Arrays.asList(Localized.get(R.string.app_report_cycling_splits_header_speed),
                "Elevation", UnitHelper.distanceWithShortUnitFromMeter(0, 2), UnitHelper.distanceWithShortUnitFromMeter(ride.getMagnitude(), 2))));
        assertFalse(graphs.contains(Localized.get(R.string.common_heart_rate_title_case)));
    }

    private static WorkoutModel lastRide() {
        return WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()))[0];
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
