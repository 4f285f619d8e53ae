package cc.moov.swimming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.SwimmingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.swimming.ui.report.HighlightPageFragment;
import cc.moov.swimming.ui.report.LapPageFragment;
import cc.moov.swimming.ui.report.LapResultRow;

/**
 * J3: a saved swim opens, as the history list opens it, in the swimming report (Highlight, Laps,
 * Detail); "set pool length" takes a new length and unit and the laps are recomputed from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwimmingReportJobTest {
    @Test
    public void reportFromHistoryRecomputesLapsForANewPoolLength() throws Exception {
        User user = WorkoutSteps.signUp("swimreport@example.com");
        Phone phone = new Phone();
        phone.launch();
        // four freestyle lengths of a 25 m pool, a rest of 59.96 s, two breaststroke lengths
        NativeCore.Workout w = NativeCore.addWorkout(2, 0, 1000, 1230);
        Activity report = openReport(phone, user, w, new float[]{0, 10, 30, 16}, new float[]{0, 33, 52, 15},
                new float[]{0, 55, 75, 17}, new float[]{0, 78, 96, 15}, new float[]{3, 155.96f, 186, 12}, new float[]{3, 190, 219, 12});

        assertEquals(ReportActivity.class, report.getClass());
        ViewPager pager = report.findViewById(R.id.pager);
        ScreenPagerAdaptor adapter = (ScreenPagerAdaptor) pager.getAdapter();
        List<Class<?>> pages = new ArrayList<>();
        for (int p = 0; p < adapter.getCount(); p++) {
            pages.add(adapter.getItem(p).getClass());
        }
        assertEquals(Arrays.asList(HighlightPageFragment.class, LapPageFragment.class, DetailPageFragment.class), pages);
        pager.setCurrentItem(1);
        phone.settle();
        List<String> texts = Phone.visibleTexts(report);
        assertTrue(texts.contains("100m Freestyle \u00b7 1:26.0"));
        assertTrue(texts.contains("rest \u00b7 1:00.0"));
        assertTrue(texts.contains("50m Breaststroke \u00b7 1:03.0"));
        assertTrue(texts.contains("1\u201926\u201d")); // the fastest 100 m: the first four lengths
        // a lap's bar and its time label (up to 2/3 of the row below the 90th percentile) leave its time columns free
        View row = WorkoutSteps.find(report, LapResultRow.class);
        assertTrue(row.findViewById(R.id.turn_time).getLeft() >= row.getWidth() * 2 / 3);

        // the menu's "set pool length": 50 yards
        Toolbar toolbar = report.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_set_pool_length).isVisible());
        View dialog = poolLengthDialog(phone, report);
        assertEquals("25", ((TextView) dialog.findViewById(R.id.lap_length_label)).getText().toString());
        assertTrue(click(dialog, Localized.get(R.string.unit_distance_yards_all_caps)));
        drag(dialog.findViewById(R.id.scrolling_area), 25);
        assertEquals("50", ((TextView) dialog.findViewById(R.id.lap_length_label)).getText().toString());
        assertTrue(click(dialog, Localized.get(R.string.common_save_all_caps)));
        phone.settle();

        SwimmingWorkoutSpecificData swim = new SwimmingWorkoutSpecificData(WorkoutModel.getBySessionId(w.sessionId));
        assertEquals(50, swim.getLapLengthInLapUnit());
        assertEquals(SwimmingWorkoutSpecificData.LAP_UNIT_YARD, swim.getLapUnit());
        texts = Phone.visibleTexts(report);
        assertTrue(texts.contains("200yd Freestyle \u00b7 1:26.0"));
        assertTrue(texts.contains("100yd Breaststroke \u00b7 1:03.0"));
        assertTrue(texts.contains("0\u201942\u201d")); // the fastest 100 yd: the first two lengths
    }

    /** Three lengths of a 25 m pool make no 100 m; saved as a 50 m pool, their fastest 100 m shows. */
    @Test
    public void aLongerPoolLengthShowsTheFastestHundredThatTheShorterHadNot() throws Exception {
        User user = WorkoutSteps.signUp("swimlonger@example.com");
        Phone phone = new Phone();
        phone.launch();
        NativeCore.Workout w = NativeCore.addWorkout(2, 0, 1000, 1100);
        Activity report = openReport(phone, user, w, new float[]{0, 10, 30, 16}, new float[]{0, 33, 52, 15},
                new float[]{0, 55, 75, 17});
        View fastest = report.findViewById(R.id.fastest_hundred_cell);
        assertEquals(View.GONE, fastest.getVisibility());

        View dialog = poolLengthDialog(phone, report);
        drag(dialog.findViewById(R.id.scrolling_area), 25);
        assertEquals("50", ((TextView) dialog.findViewById(R.id.lap_length_label)).getText().toString());
        assertTrue(click(dialog, Localized.get(R.string.common_save_all_caps)));
        phone.settle();

        assertEquals(View.VISIBLE, fastest.getVisibility());
        List<String> texts = Phone.visibleTexts(report);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fastest 100 m", "0\u201942\u201d")));
    }

    /** The swim, in a 25 m pool with these laps, opened in its report as the history list opens it. */
    private static Activity openReport(Phone phone, User user, NativeCore.Workout w, float[]... laps) throws Exception {
        w.extra.put("lapLengthInLapUnit", 25);
        w.extra.put("lapUnit", 0);
        w.extra.put("laps", new ArrayList<>(Arrays.asList(laps)));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkoutInformation.reportClassForWorkout(2, 0));
        i.putExtra("user_id", Long.parseLong(user.getUserId()));
        i.putExtra("session_id", w.sessionId);
        i.putExtra("program", 0);
        return phone.start(i);
    }

    /** The report menu's "set pool length" dialog. */
    private static View poolLengthDialog(Phone phone, Activity report) throws Exception {
        ((Toolbar) report.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_set_pool_length, 0);
        phone.settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Drags the pool length ruler left by the given number of its markers (12 dp apart), then lets go. */
    private static void drag(View ruler, int markers) {
        float step = 12 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = ruler.getWidth() - 1, y = ruler.getHeight() / 2f;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - markers * step, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - markers * step, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
