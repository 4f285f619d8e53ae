/*
 * Seeds one saved boxing workout of type 3 with two rounds into NativeCore, then opens the report
 * the way the history list would, using an intent with the user, session and program ids. The test
 * then checks three things. First, the pager's page classes and their order. Second, the texts
 * found on the Highlight and Rounds pages and the Rounds row colours. Third, that the feedback
 * button opens a FeedbackDialog bound to the same session. The helpers round and punch build the
 * seeded data, and texts collects every TextView string under a page's view.
 */
package cc.moov.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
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

import cc.moov.androidbridge.events.BoxingInteractionUserHitResultEvent;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.boxing.ui.report.HighlightPageFragment;
import cc.moov.boxing.ui.report.RoundsPageFragment;
import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * K4: a saved boxing workout (type 3) opens, as the history list opens it, in the boxing report:
 * Highlight (best round, fastest and strongest punch, feedback), Rounds and Detail pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoxingReportJobTest {
    /**
     * Only score, difficulty, targets and effective hits come from the arguments, and duration is
     * always 60; effective_hit counts the punches flagged as hits, so first gives 2 and second
     * gives 4.
     */
    private static BoxingWorkoutSession.RoundResult round(int score, int difficulty, int targets, BoxingInteractionUserHitResultEvent.Parameter... punches) {
        BoxingWorkoutSession.RoundResult r = new BoxingWorkoutSession.RoundResult();
        r.score = score;
        r.difficulty = difficulty;
        r.target_hit = targets;
        r.duration = 60;
        r.effective_hit = (int) Arrays.stream(punches).filter(p -> p.effective_hit).count();
        return r;
    }

    /** A punch of the action (0 jab, 1 cross, 2 hook, 3 uppercut), power in m/s², speed in m/s. */
    private static BoxingInteractionUserHitResultEvent.Parameter punch(int action, boolean hit, float power, float speed) {
        BoxingInteractionUserHitResultEvent.Parameter p = new BoxingInteractionUserHitResultEvent.Parameter();
        p.action_index = action;
        p.effective_hit = hit;
        p.max_power = power;
        p.max_speed = speed;
        return p;
    }

    /**
     * Walks the tree depth first, adding a parent's text before its children's, and appends to the
     * list passed in. Views that are neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void reportShowsBestRoundStrongestPunchAndFeedback() throws Exception {
        User user = WorkoutSteps.signUp("boxreport@example.com");
        Phone phone = new Phone();
        phone.launch();
        BoxingInteractionUserHitResultEvent.Parameter[] first = {punch(0, true, 19.6f, 5f), punch(1, true, 29.4f, 7f), punch(2, false, 34.3f, 4f)};
        BoxingInteractionUserHitResultEvent.Parameter[] second = {punch(2, true, 44.1f, 4f), punch(0, false, 19.6f, 5f),
                punch(1, true, 24.5f, 6f), punch(3, true, 29.4f, 3f), punch(0, true, 19.6f, 5f)};
        // The punch arrays are stored on the workout separately from the rounds, at index for
        // index, so round i's punches sit at position i of "punches".
        NativeCore.Workout w = NativeCore.addWorkout(3, 0, 1000, 1200);
        w.extra.put("rounds", new ArrayList<>(Arrays.asList(round(1200, 1, 4, first), round(1500, 3, 5, second))));
        w.extra.put("punches", new ArrayList<>(Arrays.asList(first, second)));
        // The report class is looked up with the same type and program as the seeded workout, so
        // the assertion below checks that this lookup yields ReportActivity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkoutInformation.reportClassForWorkout(3, 0));
        // The user id is a String, so it is parsed to a long; a non-numeric id would make the test
        // throw here.
        i.putExtra("user_id", Long.parseLong(user.getUserId()));
        i.putExtra("session_id", w.sessionId);
        i.putExtra("program", 0);
        Activity report = phone.start(i);

        assertTrue(String.valueOf(report), report instanceof ReportActivity);
        ScreenPagerAdaptor adapter = (ScreenPagerAdaptor) ((ViewPager) report.findViewById(R.id.pager)).getAdapter();
        List<Class<?>> pages = new ArrayList<>();
        // getItem is called for each position so that the page order, not only the set of pages,
        // is compared.
        for (int p = 0; p < adapter.getCount(); p++) {
            pages.add(adapter.getItem(p).getClass());
        }
        assertEquals(Arrays.asList(HighlightPageFragment.class, RoundsPageFragment.class, DetailPageFragment.class), pages);

        // the second round scored best: 4 of 5 targets hit, 3 hits in a row; hooks averaged
        // (34.3 + 44.1) / 2 = 39.2 m/s² = 4.0 g, the strongest punch type; crosses were fastest
        List<String> highlight = texts(adapter.getItem(0).getView(), new ArrayList<>());
        // The Highlight page is expected to show "2" as the best round's index, with its score
        // formatted with a grouping comma.
        assertTrue(highlight.toString(), highlight.containsAll(Arrays.asList("1,500", "2", "80%", "3", "4.0", Localized.get(R.string.app_report_boxing_actions_hook_singular),
                Localized.get(R.string.app_report_boxing_highlights_fastest_punch_average, Localized.get(R.string.app_report_boxing_actions_cross_singular)))));
        // Rounds: targets hit, score and difficulty per round (1-2 easy, 3-4 medium)
        List<String> rounds = texts(adapter.getItem(1).getView(), new ArrayList<>());
        // Each expected percentage is effective hits over target_hit: the first round gives 2 / 4
        // = 50% and the second gives 4 / 5 = 80%.
        assertTrue(rounds.toString(), rounds.containsAll(Arrays.asList("50%", "1,200", Localized.get(R.string.common_boxing_difficulty_easy), "80%", "1,500",
                Localized.get(R.string.common_boxing_difficulty_medium))));
        // its rows: black text on a light grey
        TextView score = (TextView) ConnectScreen.findText(adapter.getItem(1).getView(), "1,500");
        assertEquals(Color.BLACK, score.getCurrentTextColor());
        // A luminance above 0.7 on the row's background is what counts here as light grey behind
        // the black text.
        assertTrue(Color.luminance(WorkoutSteps.background((View) score.getParent())) > 0.7f);

        WorkoutSteps.click(report, R.id.btn_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        assertTrue(dialog.isShowing());
        // The dialog's private field is read to prove that it was opened for the seeded session,
        // not merely shown.
        assertEquals(w.sessionId, NativeCore.field(dialog, "mSessionId"));
    }
}
