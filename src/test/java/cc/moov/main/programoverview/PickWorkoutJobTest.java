/*
 * Walks a new user from the home list to a running workout's overview, downloads the workout's
 * content over a mobile connection and starts it. The content is marked absent before launch,
 * which is what makes the download button show. The tall screen qualifier and the layout helper
 * let the home list bind the card the test needs. The connect answer is fixed before Start so that
 * the chain reaches the run's preparation.
 */
package cc.moov.main.programoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.moov.main.MainTabbedActivity;
import cc.moov.main.SelectWorkoutActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.running.PreWorkoutActivity;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/**
 * F1: the home tab's running group lists the running workouts; one opens its overview (banner,
 * description, details, tabs), its content is downloaded after the cellular warning, and Start
 * goes through the connect screen to the run's preparation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class PickWorkoutJobTest {
    private Phone mPhone;

    @After
    public void tearDown() {
        mPhone.close();
    }

    @Test
    public void runningWorkoutIsPickedDownloadedAndStarted() throws Exception {
        mPhone = Onboarding.newPhone();
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail("Ola"), "secret1", "Ola", true));
        // the coached run's content is not on the phone yet
        NativeCore.set("assets/0/1", 0);
        Activity tabs = Onboarding.pastMedicalAlert(mPhone, mPhone.launch());
        assertEquals(MainTabbedActivity.class, tabs.getClass());

        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.home_screen_list_view);
        // findViewHolderForAdapterPosition finds only items that have been laid out, so the whole
        // window is measured first; the 2400dp height leaves room for position 4.
        layout(tabs);
        // Position 4 holds the running group, and its first row opens the list of running
        // workouts.
        LinearLayout sports = (LinearLayout) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.card_content_list);
        sports.getChildAt(0).performClick();
        Activity select = mPhone.settle();
        assertEquals(SelectWorkoutActivity.class, select.getClass());
        ((LinearLayout) select.findViewById(R.id.workout_list)).getChildAt(1).performClick();
        // The second row (index 1) of that list was tapped, and its overview must open.
        Activity overview = mPhone.settle();
        assertEquals(ProgramOverviewActivity.class, overview.getClass());

        // Expected texts come from the same WorkoutInformation lookups for type 0 and program 1,
        // so the check is about which workout is shown, not about its wording.
        assertEquals(WorkoutInformation.titleForWorkoutType(0, 1), text(overview, R.id.title_label));
        // the running icon, the glyph a History row of a run draws
        assertEquals(SMLParser.parse("{{ic16:activity_running}}").toString(), text(overview, R.id.workout_icon));
        assertEquals(WorkoutInformation.programDescriptionForWorkoutType(0, 1).toString(), text(overview, R.id.description_label));
        // At least one detail row and visible tabs; Start stays hidden while the content is
        // missing.
        assertTrue(((ViewGroup) overview.findViewById(R.id.details_container)).getChildCount() > 0);
        assertEquals(View.VISIBLE, overview.findViewById(R.id.segmented_control).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.main_button).getVisibility());

        // download over the mobile network: the warning first, then the content comes
        overview.findViewById(R.id.download_button).performClick();
        // The okay button on the latest dialog, the mobile-network warning, lets the download
        // begin.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay).performClick();
        // The download ends asynchronously, so the test polls until Start appears; after that the
        // download button must be gone.
        Onboarding.waitUntil("the download", () -> overview.findViewById(R.id.main_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, overview.findViewById(R.id.download_button).getVisibility());

        // Start: no GPS on this phone, the connect screen answers with one tag, then the run's preparation
        mPhone.answer(ConnectDeviceActivity.class, Activity.RESULT_OK, new Intent()
                .putExtra("selectedMotionTagIds", new int[]{21}).putExtra("theSelectedHrmId", -1));
        // The connect answer set just above (one tag, 21, and theSelectedHrmId -1) lets this tap
        // run through to the preparation screen.
        overview.findViewById(R.id.main_button).performClick();
        Activity prepare = mPhone.settle();
        assertEquals(PreWorkoutActivity.class, prepare.getClass());
        // Program 1 is passed on unchanged; for use_treadmill only its presence is checked, not
        // its value.
        assertEquals(1, prepare.getIntent().getIntExtra("program", -1));
        assertTrue(prepare.getIntent().hasExtra("use_treadmill"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Measures the decor view exactly at the display size in pixels, lays it out from the origin
     * and idles the looper. At xhdpi, a 360 by 2400 dp screen is 720 by 4800 pixels.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
