/*
 * Opens the bodyweight report directly, with the intent the history list sends, for a workout
 * added to the stub native core, and checks the pager's pages and what they show. openFromHistory
 * stores a workout of type 4 for the given program and length, with a level and two sets in its
 * extra data. It then starts whichever activity class WorkoutInformation picks for that type and
 * program. Before each test a new user signs up and the phone launches, because the intent carries
 * that user's id.
 */
package cc.moov.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cc.moov.bodyweight.ui.report.HighlightPageFragment;
import cc.moov.bodyweight.ui.report.SetsPageFragment;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.HighlightsPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * L3: the bodyweight report, opened as the history list opens it: the 7-minute workout (program 0)
 * has Highlight, Sets and Detail pages and a feedback button; the heart-rate programs have
 * Highlights and Detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BodyweightReportJobTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own phone.
     */
    private final Phone phone = new Phone();
    private User user;

    @Before
    public void signUp() throws Exception {
        // The signed-up user's id is what openFromHistory puts into the report intent.
        user = WorkoutSteps.signUp("report@example.com");
        phone.launch();
    }

    private Activity openFromHistory(int program, long seconds) throws Exception {
        // The workout runs from 1000 to 1000 + seconds since 1970, so its length is exactly the
        // given seconds.
        NativeCore.Workout w = NativeCore.addWorkout(4, program, 1000, 1000 + seconds);
        w.extra.put("level", 2);
        // Each int array is one set; the seven-minute test reads the second one, 4 reps against 6,
        // as a missed target.
        w.extra.put("sets", new ArrayList<>(Arrays.asList(new int[]{0, 6, 6, 12000}, new int[]{1, 4, 6, 8000})));
        // reportClassForWorkout chooses the activity for type 4 and the program; both tests expect
        // it to be ReportActivity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkoutInformation.reportClassForWorkout(4, program));
        i.putExtra("user_id", Long.parseLong(user.getUserId()));
        i.putExtra("session_id", w.sessionId);
        i.putExtra("program", program);
        return phone.start(i);
    }

    private static List<Class<?>> pages(Activity report) {
        // The pager's adapter gives the page count and, through getItem, each page's fragment,
        // listed here by class in pager order.
        ScreenPagerAdaptor adapter = (ScreenPagerAdaptor) ((ViewPager) report.findViewById(R.id.pager)).getAdapter();
        List<Class<?>> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            pages.add(adapter.getItem(i).getClass());
        }
        return pages;
    }

    @Test
    public void sevenMinuteReportHasSetsAndFeedback() throws Exception {
        // Program 0 for 420 seconds, the full seven minutes.
        Activity report = openFromHistory(0, 420);
        assertTrue(report instanceof ReportActivity);
        assertEquals(Arrays.asList(HighlightPageFragment.class, SetsPageFragment.class, DetailPageFragment.class), pages(report));
        List<String> texts = Phone.visibleTexts(report);
        // the second set missed its target (4 of 6): no level earned, the Sets page shows 67%
        assertTrue(texts.toString(), texts.contains("No level earned in this workout."));
        assertTrue(texts.toString(), texts.contains("67%"));
        // its rows: black text (the 4 reps) on a light grey
        TextView reps = (TextView) ConnectScreen.findText(((ScreenPagerAdaptor) ((ViewPager) report.findViewById(R.id.pager)).getAdapter()).getItem(1).getView(), "4");
        assertEquals(Color.BLACK, reps.getCurrentTextColor());
        // A row background whose luminance is above 0.7 counts as light grey here.
        assertTrue(Color.luminance(WorkoutSteps.background((View) reps.getParent())) > 0.7f);

        // The feedback button must show a FeedbackDialog, taken as the newest dialog Robolectric
        // tracked.
        WorkoutSteps.click(report, R.id.btn_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void heartRateProgramReportHasHighlightsAndDetail() throws Exception {
        // Program 3 for 620 seconds, a heart-rate program lasting 10 min 20 s.
        Activity report = openFromHistory(3, 620);
        assertTrue(report instanceof ReportActivity);
        assertEquals(Arrays.asList(HighlightsPageFragment.class, DetailPageFragment.class), pages(report));
        // its header (with the photo button) and details show its time; no heart rate was recorded
        assertEquals(View.VISIBLE, report.findViewById(R.id.camera_button).getVisibility());
        List<String> texts = Phone.visibleTexts(report);
        // The time text must appear exactly twice, once in the header and once in the details.
        assertEquals(texts.toString(), 2, Collections.frequency(texts, UnitHelper.timeWithHourFromSeconds(620)));
        // The stored workout holds no heart-rate data, so no heart-rate title may show.
        assertFalse(texts.contains(Localized.get(R.string.common_heart_rate_title_case)));
    }
}
