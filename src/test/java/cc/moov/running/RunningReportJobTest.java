/*
 * Drives a coached or free run through the app to its running report and checks what the report
 * shows. runToReport opens program 1's prepare screen, taps Start, lets the looper clock run
 * between two taps of the end button, then slides to end; the report tests start from the screen
 * it returns. Pages of the report's ViewPager are picked by index: 1 holds the intervals or splits
 * table, which draws its rows on a canvas and is read with RunningSteps.drawnTexts, and 2 holds
 * the detail graphs. lastRun reads the saved workout back, so the distance picks can be checked in
 * storage as well as on screen.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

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

import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.RunningWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.report.DetailGraph;
import cc.moov.sharedlib.ui.report.DetailGraphCell;
import cc.moov.sharedlib.ui.report.DetailGraphSpec;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** G4: the running report after a run and from History, its Intervals page; an outdoor run's detail graphs; a free run's splits; its treadmill distance branch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunningReportJobTest {
    /**
     * One helper per test instance; its Phone tracks the activities each test starts and settles.
     */
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        // Signs up or logs in, launches the app, clears the workout and location singletons and
        // marks one sensor connected, so each test begins with no run in progress.
        steps.signedUpWithSensor();
    }

    /** Runs program 1 from its prepare screen (extras as the overview gives them), its warm-up ended at once, for the seconds given, to its report. */
    private Activity runToReport(boolean treadmill, int seconds) throws Exception {
        Activity prepare = steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), PreWorkoutActivity.class)
                .putExtra("program", 1).putExtra("use_treadmill", treadmill));
        Activity live = steps.tapStart(prepare);
        live.findViewById(R.id.end_button).performClick();
        // The run's saved duration comes from this idle: the tests expect it within 3 s of the
        // seconds given (200 or 70).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        live.findViewById(R.id.end_button).performClick();
        // Settling after the second tap lets the slide-to-end control come up before it is slid.
        steps.phone.settle();
        RunningSteps.slide(live.findViewById(R.id.slide_to_end));
        return steps.phone.settle();
    }

    /** The rows the report's Intervals page draws: each column's header, then its values. */
    private List<String> intervalsPage(Activity report) throws Exception {
        ((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager must settle on page 1 before the table has a size to draw into.
        steps.phone.settle();
        View table = report.findViewById(R.id.bar_table);
        // Guards against reading a table on a page not yet shown, whose drawn texts would be empty
        // or stale.
        assertTrue(table.isShown());
        return RunningSteps.drawnTexts(table);
    }

    private WorkoutModel lastRun() {
        // Takes entry 0 of the user's saved workouts, which is the run just ended when a test
        // saves one run; an empty list throws.
        return WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()))[0];
    }

    @Test
    public void reportShowsItsPagesAndOpensFromHistory() throws Exception {
        Activity report = runToReport(false, 200);
        assertEquals(ReportActivity.class, report.getClass());
        // Three pages: the summary, the intervals page at index 1 and the details at index 2.
        assertEquals(3, ((ViewPager) report.findViewById(R.id.pager)).getAdapter().getCount());
        // An outdoor run gets no distance picker; the treadmill test expects one under this tag.
        assertNull(report.getFragmentManager().findFragmentByTag("dialog_running_distance_picker"));
        // two intervals of a minute were run (rest in between): one row each, both done in full
        List<String> intervals = intervalsPage(report);
        // The table lists a column's header, then its values: "Interval", "1", "2" for two
        // intervals; the whole list is the failure message.
        assertEquals(intervals.toString(), Arrays.asList(Localized.get(R.string.app_report_running_intervals_headers_interval), "1", "2"), intervals.subList(0, 3));
        // The last column is the completion percentage: its header "%" then 100 for each interval.
        assertEquals(intervals.toString(), Arrays.asList("%", "100", "100"), intervals.subList(intervals.size() - 3, intervals.size()));

        // History opens a saved run's report with the intent its row builds
        WorkoutModel run = lastRun();
        // Built as a History row builds it; reportClassForWorkout picks the report class from the
        // type and program.
        Activity again = steps.phone.start(new Intent(RuntimeEnvironment.getApplication(),
                WorkoutInformation.reportClassForWorkout(run.getWorkoutType(), run.getProgram()))
                .putExtra("user_id", run.getUserId()).putExtra("session_id", run.getSessionId())
                .putExtra("program", run.getProgram()));
        assertEquals(ReportActivity.class, again.getClass());
        assertTrue(Phone.visibleTexts(again).contains(Localized.get(R.string.app_report_tabs_splits)));
        // the split list covers the map and its lock button
        View lock = again.findViewById(R.id.lock_button);
        ViewGroup page = (ViewGroup) lock.getParent();
        // A child with a higher index is drawn over lower ones, so the split list lying above the
        // lock button means it covers it.
        assertTrue(page.indexOfChild(lock) < page.indexOfChild(page.findViewById(R.id.splits_list_page)));
        // the run's active time, in the header and the details; no distance, so no pace
        assertEquals(200, run.getDuration(), 3);
        List<String> texts = Phone.visibleTexts(again);
        // At least two copies: the header's time and the details' time.
        assertTrue(texts.toString(), Collections.frequency(texts, UnitHelper.timeWithHourFromSeconds(run.getDuration())) >= 2);
        // With no location fixes the run has no distance, so no pace label shows.
        assertFalse(texts.contains(Localized.get(R.string.common_running_pace)));
    }

    @Test
    public void outdoorRunDetailsGraphItsPaceAndElevation() throws Exception {
        Activity live = steps.tapStart(steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), PreWorkoutActivity.class)
                .putExtra("program", 1).putExtra("use_treadmill", false)));
        // Fixes at latitude 37, 37.0009 and 37.0018, each followed by 25 s of looper time.
        for (int i = 0; i < 3; i++) {
            RunningSteps.fix(37 + i * 0.0009, -122); // 100 m north every 25 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        }
        Activity report = steps.slideToEnd(live);
        ((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(2);
        steps.phone.settle();
        // The cell's parent holds the graph titles and the distance axis, from 0 to the run's
        // saved magnitude.
        List<String> graphs = Phone.visibleTexts((View) WorkoutSteps.find(report, DetailGraphCell.class).getParent());
        assertTrue(graphs.toString(), graphs.containsAll(Arrays.asList(Localized.get(R.string.common_running_pace), "Elevation",
                UnitHelper.distanceWithShortUnitFromMeter(0, 2), UnitHelper.distanceWithShortUnitFromMeter(lastRun().getMagnitude(), 2))));
        // the scale labels the graph draws read on its cell
        DetailGraph graph = WorkoutSteps.find(report, DetailGraph.class);
        // Reads the graph's specs by reflection and takes the first legend spec; get() throws if
        // there is none.
        Object scale = ((List<?>) NativeCore.field(graph, "mGraphSpecs")).stream()
                .filter(spec -> spec instanceof DetailGraphSpec.LegendGraph).findFirst().get();
        // The legend's text colour must reach a contrast ratio of 4.5 against what lies behind the
        // graph.
        assertTrue(WorkoutSteps.contrast(((Paint) NativeCore.field(scale, "mTextPaint")).getColor(), WorkoutSteps.behind(graph)) >= 4.5);
    }

    @Test
    public void freeRunSplitsShowEachOnesOwnPace() throws Exception {
        Activity live = steps.tapStart(steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), PreWorkoutActivity.class)
                .putExtra("program", 4).putExtra("use_treadmill", false)));
        // a fix every quarter of the user's unit (km or mile) north, held at 4:10, 6:40 and 4:45 a km over the first, second and last half unit
        float unit = 1 / UnitHelper.distanceNumberFromMeter(1);
        // Metres per degree of latitude, used to turn a distance north into a latitude step.
        double degree = NativeCore.metres(new double[]{37, -122}, new double[]{38, -122});
        // Speeds in m/s: 1000 / 250 = 4 m/s, which is a km in 250 s, or 4:10.
        float[] speeds = {1000f / 250, 1000f / 400, 1000f / 285};
        RunningSteps.fix(37, -122);
        for (int quarter = 1; quarter <= 10; quarter++) {
            // (quarter - 1) / 4 maps quarters 1 to 4 to speeds[0], 5 to 8 to speeds[1] and 9 to 10
            // to speeds[2]. With km, a 250 m quarter at 4 m/s waits 62500 ms, at 2.5 m/s 100000
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(unit / 4 / speeds[(quarter - 1) / 4] * 1000)));
            // Quarter 10 sits 2.5 units north of the start, so the last split covers half a unit.
            RunningSteps.fix(37 + quarter * unit / 4 / degree, -122);
        }
        Activity report = steps.slideToEnd(live);
        ((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(1);
        steps.phone.settle();
        // Switches the intervals page to the split table read below.
        report.findViewById(R.id.show_split_button).performClick();
        steps.phone.settle();
        List<String> rows = RunningSteps.drawnTexts(report.findViewById(R.id.bar_table));
        // Each split's pace, not only an average, must be drawn.
        for (float speed : speeds) {
            assertTrue(rows.toString(), rows.contains(UnitHelper.paceWithUnitFromSpeed(speed)));
        }
    }

    @Test
    public void treadmillRunAsksForItsDistanceAndKeepsIt() throws Exception {
        Activity report = runToReport(true, 70);
        // The saved duration, not 70, is the divisor for the pace checks below.
        long seconds = lastRun().getDuration();
        assertEquals(70, seconds, 3);
        // Before a distance is set the treadmill run has none, so no pace.
        assertFalse(Phone.visibleTexts(report).contains(Localized.get(R.string.common_running_pace)));
        // a coached treadmill run lists its interval too
        assertEquals(Arrays.asList(Localized.get(R.string.app_report_running_intervals_headers_interval), "1"), intervalsPage(report).subList(0, 2));
        // The treadmill report opens the distance picker on its own.
        DialogFragment picker = (DialogFragment) report.getFragmentManager().findFragmentByTag("dialog_running_distance_picker");
        assertNotNull(picker);
        // Accepting the picker's start value saves about 1609.3 m, one mile.
        picker.getDialog().findViewById(R.id.btnSet).performClick();
        steps.phone.settle();
        float mile = new RunningWorkoutSpecificData(lastRun()).getUserSetDistance();
        assertEquals(1609.3f, mile, 1f);
        // the report recomputes with the mile: its distance and the pace over the run's time
        List<String> texts = Phone.visibleTexts(report);
        // Speed is metres over the saved seconds; the report is expected to show this pace with
        // and without its unit.
        String pace = UnitHelper.paceFromSpeed(mile / seconds, false);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(UnitHelper.distanceFromMeter(mile, 2), pace,
                UnitHelper.paceWithUnitFromSpeed(mile / seconds))));

        // the menu's "set distance" opens the picker again at the kept distance; 5.2 miles replaces it
        Menu menu = ((Toolbar) report.findViewById(R.id.toolbar)).getMenu();
        // The set-distance item shows for this treadmill run.
        assertTrue(menu.findItem(R.id.action_set_running_distance).isVisible());
        menu.performIdentifierAction(R.id.action_set_running_distance, 0);
        steps.phone.settle();
        picker = (DialogFragment) report.getFragmentManager().findFragmentByTag("dialog_running_distance_picker");
        NumberPicker number = (NumberPicker) picker.getDialog().findViewById(R.id.number_picker);
        // The picker counts tenths of a mile: 10 is the 1 mile kept, and 52 below is 5.2 miles,
        // about 8368.5 m.
        assertEquals(10, number.getValue());
        number.setValue(52);
        picker.getDialog().findViewById(R.id.btnSet).performClick();
        steps.phone.settle();
        float miles = new RunningWorkoutSpecificData(lastRun()).getUserSetDistance();
        assertEquals(8368.5f, miles, 1f);
        texts = Phone.visibleTexts(report);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(UnitHelper.distanceFromMeter(miles, 2), UnitHelper.paceFromSpeed(miles / seconds, false))));
        // The pace for the first mile must be replaced, not shown next to the new one.
        assertFalse(texts.contains(pace));
    }
}
