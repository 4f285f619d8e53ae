/*
 * Checks the workout options on the program overview, run on a fixed 360 by 640 dp xhdpi screen.
 * setUp makes a user with a complete profile current, stores a per-user AppConfig key, launches
 * past the medical alert and starts the overview with fixed workout and program extras, keeping it
 * in mOverview. One test sets level, target zone and map on the options page, goes back, answers
 * the device-connect request and checks the extras on the live screen's intent. The other filters
 * the workout-name list by typed text, picks a name and confirms it into the overview's entry.
 * block finds an option view by class, and rows lays the list out to read its names.
 */
package cc.moov.main.programoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.moov.main.livescreen.CommonLiveScreenActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.main.programoverview.workoutconfiguration.ConfigPageActivity;
import cc.moov.main.programoverview.workoutconfiguration.LinkToConfigView;
import cc.moov.main.programoverview.workoutconfiguration.TextEntryWithSearchBarView;
import cc.moov.main.programoverview.workoutconfiguration.WorkoutNameSearchActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/**
 * F2: a heart-rate tracking's options: the overview's link opens the options page (level, target
 * zone, map), the name entry opens the name search; what is chosen goes on the workout's intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfigureWorkoutJobTest {
    /**
     * Both are set anew in setUp for each test; mOverview is the screen the tests return to and
     * compare with assertSame.
     */
    private Phone mPhone;
    private Activity mOverview;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
        User user = Onboarding.signUp(Onboarding.newEmail("Kai"), "secret1", "Kai", true);
        User.setCurrentUser(user);
        // The key is stored under this user's id before launch, so the app reads it as set for
        // this user.
        AppConfig.setKeyForUser("HRFTUECompleted", user.getUserId());
        // The launch and the medical alert come first, so the overview opens over an app already
        // past its first start.
        Onboarding.pastMedicalAlert(mPhone, mPhone.launch());
        mOverview = mPhone.start(new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", 5).putExtra("program", 1));
    }

    @After
    public void tearDown() {
        mPhone.close();
    }

    @Test
    public void optionsChosenOnTheirPageGoOnTheWorkoutIntent() throws Exception {
        View link = block(mOverview, LinkToConfigView.class);
        assertEquals("Workout options", text(link, R.id.textView));
        link.performClick();
        Activity page = mPhone.settle();
        assertEquals(ConfigPageActivity.class, page.getClass());

        ViewGroup options = (ViewGroup) page.findViewById(R.id.configuration_container);
        ViewGroup stepper = (ViewGroup) options.getChildAt(0).findViewById(R.id.stepper_control);
        // The stepper's second child raises the level; after two clicks the label must read Level
        // 3.
        stepper.getChildAt(1).performClick();
        stepper.getChildAt(1).performClick();
        assertEquals("Level 3", text(options.getChildAt(0), R.id.level_label));
        ViewGroup zones = (ViewGroup) options.getChildAt(1).findViewById(R.id.list_view);
        assertEquals(3, zones.getChildCount());
        // The third of three zones; the live intent later carries target_zone 2, its zero-based
        // index.
        zones.getChildAt(2).findViewById(R.id.option_line).performClick();
        options.getChildAt(2).findViewById(R.id.toggle_switch).performClick();
        assertEquals("Show map", text(options.getChildAt(2), R.id.title_label));
        page.onBackPressed();
        // Back must return to the same overview instance, not a new one.
        assertSame(mOverview, mPhone.settle());

        // Answers ahead of time the device-connect request the main button makes: OK, no motion
        // tags and a heart-rate monitor id, so the workout can start.
        mPhone.answer(ConnectDeviceActivity.class, Activity.RESULT_OK, new Intent()
                .putExtra("selectedMotionTagIds", new int[0]).putExtra("theSelectedHrmId", 13));
        mOverview.findViewById(R.id.main_button).performClick();
        Activity live = mPhone.settle();
        assertEquals(CommonLiveScreenActivity.class, live.getClass());
        // The level, zone and map chosen on the options page arrive as intent extras; the -1 and
        // false defaults make a missing extra fail.
        assertEquals(3, live.getIntent().getIntExtra("level", -1));
        assertEquals(2, live.getIntent().getIntExtra("target_zone", -1));
        assertTrue(live.getIntent().getBooleanExtra("show_map", false));
    }

    @Test
    public void typingFiltersTheNamesAndPickingOneNamesTheWorkout() throws Exception {
        View entry = block(mOverview, TextEntryWithSearchBarView.class);
        assertEquals("Workout name", ((TextView) entry.findViewById(R.id.textView)).getHint().toString());
        entry.performClick();
        Activity search = mPhone.settle();
        assertEquals(WorkoutNameSearchActivity.class, search.getClass());

        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        EditText field = (EditText) search.findViewById(R.id.search);
        // rows lays the list out 2400 px tall, which here holds all ten names at once.
        assertEquals(10, rows(list).size());
        // A height of four rows, so once the list is scrolled, fewer than ten children are laid
        // out.
        int height = 4 * list.getChildAt(0).getHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        // Scrolling far past the end leaves the last child as the list's final name.
        list.scrollBy(0, 100000);
        assertTrue(list.getChildCount() < 10);
        View last = list.getChildAt(list.getChildCount() - 1);
        String name = text(last, R.id.textView);
        last.performClick();
        // A click on a row copies its name into the search field.
        assertEquals(name, field.getText().toString());
        field.setText("ba");
        // The list follows the field's text: ba keeps two names, bx none, and b three.
        assertEquals(Arrays.asList("Badminton", "Basketball"), rows(list));
        field.setText("bx");
        assertEquals(0, rows(list).size());

        field.setText("b");
        assertEquals(Arrays.asList("Badminton", "Basketball", "Boxing"), rows(list));
        list.getChildAt(1).performClick();
        assertEquals("Basketball", field.getText().toString());
        // After a pick, the field holds the full name, so the list narrows to that one.
        assertEquals(Arrays.asList("Basketball"), rows(list));
        search.findViewById(R.id.icon_confirm).performClick();
        assertSame(mOverview, mPhone.settle());
        // The confirmed name shows in the overview's entry view.
        assertEquals("Basketball", text(entry, R.id.textView));
    }

    private static View block(Activity overview, Class<?> cls) {
        ViewGroup blocks = (ViewGroup) overview.findViewById(R.id.configuration_container);
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (cls.isInstance(blocks.getChildAt(i))) {
                return blocks.getChildAt(i);
            }
        }
        // When no child matches, the test fails with the class's simple name.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The names the list shows once laid out. */
    private static List<String> rows(RecyclerView list) {
        // Measured and laid out by hand, so that RecyclerView creates its child views; 720 px is
        // 360 dp at xhdpi's factor of 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        // Pending main-looper work runs before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.textView));
        }
        return names;
    }
}
