/*
 * Runs heart-rate workouts (type 5, program 1) on the common live screen of a simulated phone with
 * a fixed screen size, moving the phone's clock through WorkoutSteps instead of waiting in real
 * time. The first test goes the whole way: a simulated monitor is switched on, the overview's
 * Start leads through the connect screen to the live screen, and finishing saves one workout,
 * opens its report and lists it in the history tab. The other tests open the live screen directly
 * through openLive, which signs a user up and builds the launch intent itself, to check locking,
 * volume, a too-short workout and the map page. Each test sets phone, and tearDown closes it.
 */
package cc.moov.main.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import cc.moov.common.Localized;
import cc.moov.main.HistoryPageFragment;
import cc.moov.main.MainTabbedActivity;
import cc.moov.main.MainTabsSteps;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.map.MapPermissionFragment;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.map.MapService;
import cc.moov.sharedlib.map.MapWrapperFragment;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.report.HrCommonReportActivity;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** I1: a heart-rate workout, live on the common live screen, from its overview to its report and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HrLiveWorkoutJobTest {
    /**
     * Set inside each test, by ConnectScreen.phoneWithUser or openLive, so it is still null if a
     * test fails before that, which tearDown checks.
     */
    private Phone phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }

    /**
     * The id must name a TextView: any other view fails the cast, and an id that is not on the
     * screen gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Parses the current user's string id to a long, so a current user must be set before it is
     * called.
     */
    private static WorkoutModel[] saved() {
        return WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()));
    }

    @Test
    public void heartRateWorkoutRunsLiveAndEndsInItsReport() throws Exception {
        SimulatedSensor hrm = SimulatedSensor.switchOnHeartRateMonitor();
        // The monitor reports 152 before the phone starts, so the first live reading is 152.
        hrm.heartRate = 152;
        phone = ConnectScreen.phoneWithUser("Harriet");
        // Sets the HRFTUECompleted key for the new user before Start is tapped.
        AppConfig.setKeyForUser("HRFTUECompleted", User.getCurrentUser().getUserId());
        Activity connect = WorkoutSteps.startFromOverview(phone, 5, 1);
        // String.valueOf names the screen that came up in the failure message.
        assertTrue(String.valueOf(connect), connect instanceof ConnectDeviceActivity);
        ConnectScreen.tap(connect, "HR Sensor");
        ConnectScreen.name("Chest");
        // The monitor is picked and named Chest, and that name later ends the top left label.
        ConnectScreen.proceed(connect);
        Activity live = phone.settle();
        assertTrue(String.valueOf(live), live instanceof CommonLiveScreenActivity);

        // the core's blocks on three pages: zone indicator; zone table; graph, summary
        ViewPager pages = live.findViewById(R.id.pager);
        // The pages hold the zone indicator, the zone table, and the graph with the summary.
        assertEquals(3, pages.getAdapter().getCount());
        // the zone indicator has its page's height for its five zones
        assertEquals(pages.getHeight(), WorkoutSteps.find(live, HeartRateZoneIndicatorBlock.class).getHeight());
        // find throws when no view of the class is on screen, so these lines are checks; page 2
        // must be current before its web view block is searched, and page 0 comes back for the
        // text checks below.
        WorkoutSteps.find(live, TableBlock.class);
        pages.setCurrentItem(2, false);
        WorkoutSteps.find(live, WebViewBlock.class);
        pages.setCurrentItem(0, false);
        // the monitor's heart rate, and its share of the user's maximum heart rate
        assertTrue(Phone.visibleTexts(live).containsAll(java.util.Arrays.asList("152", "BPM",
                Math.round(15200f / AndroidBridge.nativeGetMaxHeartRate()) + "% MAX")));
        // the buttons' and the monitor status's icons are drawn, not shown as markup
        assertFalse(Phone.visibleTexts(live).toString(), Phone.visibleTexts(live).toString().contains("{{"));
        hrm.heartRate = 118;
        WorkoutSteps.pass(2);
        // Two simulated seconds are enough for the new reading to show.
        assertTrue(Phone.visibleTexts(live).contains("118"));
        assertTrue(text(live, R.id.top_left_label), text(live, R.id.top_left_label).endsWith("Chest"));
        // Advances a second at a time, up to 30 s, until the elapsed clock reads 00:20; passUntil
        // throws if it never does.
        WorkoutSteps.passUntil(30, () -> text(live, R.id.bottom_left_label).equals("00:20"));

        // paused, the workout's clock stops until play
        WorkoutSteps.click(live, R.id.pause_button);
        WorkoutSteps.pass(1);
        assertEquals(View.VISIBLE, live.findViewById(R.id.play_button_container).getVisibility());
        // Sixty paused seconds must leave the clock label where it stood.
        String at = text(live, R.id.bottom_left_label);
        WorkoutSteps.pass(60);
        assertEquals(at, text(live, R.id.bottom_left_label));
        WorkoutSteps.click(live, R.id.play_button);
        // After play, 50 s must move the clock on again.
        WorkoutSteps.pass(50);
        assertNotEquals(at, text(live, R.id.bottom_left_label));
        assertEquals(View.VISIBLE, live.findViewById(R.id.pause_button_container).getVisibility());

        WorkoutSteps.click(live, R.id.finish_button);
        Activity report = phone.settle();
        assertTrue(String.valueOf(report), report instanceof HrCommonReportActivity);
        WorkoutModel[] saved = saved();
        // Exactly one workout is saved, with the type and program started, and the report opened
        // is for its session.
        assertEquals(1, saved.length);
        assertEquals(5, saved[0].getWorkoutType());
        assertEquals(1, saved[0].getProgram());
        assertEquals(saved[0].getSessionId(), report.getIntent().getStringExtra("session_id"));

        // made today (java.util.Calendar reads the real clock): back on the tabs (past the first
        // start's medical alert), the history lists it under this month, ended just now
        int today = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        report.onBackPressed();
        // pastMedicalAlert gets past the alert on the first start, and whatever it returns must be
        // the tabs.
        Activity tabs = Onboarding.pastMedicalAlert(phone, phone.settle());
        assertTrue(String.valueOf(tabs), tabs instanceof MainTabbedActivity);
        // Tab 1 is the history; the tabs are laid out before its page's list is read.
        MainTabsSteps.selectTab(tabs, 1);
        MainTabsSteps.layout(tabs);
        StickyListHeadersListView list = (StickyListHeadersListView) MainTabsSteps.page(tabs, HistoryPageFragment.class).getView().findViewById(R.id.list);
        // The one row is the only saved workout: header 0 names its month and year, and row 0
        // dates it just now.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(DateFormatter.longMonthAndYear(today),
                ((TextView) list.getAdapter().getHeaderView(0, null, list).findViewById(R.id.date_label)).getText().toString());
        assertEquals(Localized.get(R.string.date_format_just_now_sentence_case),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date_label)).getText().toString());
    }

    /** The live screen as the overview opens it once the monitor is connected. */
    private Activity openLive(boolean showMap) throws Exception {
        // No simulated monitor is switched on here; the user comes from the shared sign-up.
        WorkoutSteps.signUp("hrlive@example.com");
        phone = new Phone();
        phone.launch();
        // The extras the live screen reads: workout 5, program 1, the map flag, no motion tags and
        // selectedHrm 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonLiveScreenActivity.class)
                .putExtra("workout_type", 5).putExtra("program", 1).putExtra("show_map", showMap)
                .putExtra("selectedDevices", new int[0]).putExtra("selectedHrm", 7);
        Activity live = phone.start(intent);
        assertTrue(String.valueOf(live), live instanceof CommonLiveScreenActivity);
        return live;
    }

    /** A drag of the padlock across the given share of the swipe control. */
    private static void swipe(View control, float share) {
        // All three events share down time t and y 10; the drag starts at x 0 and ends at the
        // given share of the width, e.g. 0.8 of a 300 px control ends at x 240.
        long t = SystemClock.uptimeMillis();
        float x = control.getWidth() * share;
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, 10, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 10, 0));
        // A second of phone time passes, so posted work runs before the caller checks visibility.
        WorkoutSteps.pass(1);
    }

    /** Locked, only a swipe across more than half the control unlocks; the volume overlay sets the music volume. */
    @Test
    public void lockSwipeToUnlockAndVolume() throws Exception {
        Activity live = openLive(false);
        View unlock = live.findViewById(R.id.swipe_to_unlock);
        // Locking must show the swipe control, hide the pause button and raise the touch blocker.
        WorkoutSteps.click(live, R.id.lock_button);
        WorkoutSteps.pass(1);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.pause_button_container).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.touch_event_blocker).getVisibility());
        // At zero width every drag would end at x 0, so the control must be laid out first.
        assertTrue(unlock.getWidth() > 0);
        // A drag over 0.3 of the width leaves the screen locked; 0.8 unlocks it, brings back the
        // pause button and drops the blocker.
        swipe(unlock, 0.3f);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        swipe(unlock, 0.8f);
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.pause_button_container).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.touch_event_blocker).getVisibility());

        // Tapping the top right label opens the volume overlay.
        WorkoutSteps.click(live, R.id.top_right_label);
        WorkoutSteps.pass(1);
        assertEquals(View.VISIBLE, live.findViewById(R.id.volume_overlay).getVisibility());
        SeekBar slider = live.findViewById(R.id.volume_slider);
        // Half the maximum by integer division, e.g. a maximum of 15 gives 7, must become the
        // music stream's volume.
        slider.setProgress(slider.getMax() / 2);
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(slider.getMax() / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Continue closes the overlay.
        WorkoutSteps.click(live, R.id.volume_continue_button);
        WorkoutSteps.pass(1);
        assertEquals(View.GONE, live.findViewById(R.id.volume_overlay).getVisibility());
    }

    /** Ended within a minute no workout is detected: "learn more" opens its page, "end" leaves without a report. */
    @Test
    public void tooShortWorkoutIsNoWorkoutAndLearnMoreExplains() throws Exception {
        Activity live = openLive(false);
        // Twenty seconds is under a minute, so finishing opens the dialog for no workout.
        WorkoutSteps.pass(20);
        WorkoutSteps.click(live, R.id.finish_button);
        WorkoutSteps.pass(1);
        ConnectScreen.clickInDialog(live.getString(R.string.common_learn_more_all_caps));
        // Learn more starts a VIEW intent for the learn-more URL and leaves the live screen open.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(UrlManager.getLearnMoreURL(), page.getDataString());
        assertFalse(live.isFinishing());

        // End finishes the live screen without starting another activity, and nothing is saved.
        ConnectScreen.clickInDialog(live.getString(R.string.app_live_common_end_workout_all_caps));
        assertTrue(live.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, saved().length);
    }

    /** With show_map the top section gets the map page (the map, its permissions granted) and its page indicator; without, only the metrics. */
    @Test
    public void mapPageOnlyWhenShown() throws Exception {
        // The map service's permissions are granted before the screen starts, so the map can be
        // shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                MapPermissionFragment.getPermissionList(MapService.getInstance().getService()));
        Activity withMap = openLive(true);
        // With the map, the top pager has two pages and shows its indicator.
        assertEquals(2, ((ViewPager) withMap.findViewById(R.id.top_section_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, withMap.findViewById(R.id.top_page_indicator).getVisibility());
        // Looks for a MapWrapperFragment holding an added MapRender child; the or-assignment keeps
        // the flag once any fragment matches.
        boolean mapShown = false;
        for (android.app.Fragment f : withMap.getFragmentManager().getFragments()) {
            mapShown |= f instanceof MapWrapperFragment && f.getChildFragmentManager().getFragments().stream()
                    .anyMatch(c -> c instanceof MapRender && c.isAdded());
        }
        assertTrue(mapShown);
        // Closed before the second openLive, which assigns a new phone.
        phone.close();

        Activity without = openLive(false);
        // Without the map, the metrics page is the only page and the indicator is gone.
        assertEquals(1, ((ViewPager) without.findViewById(R.id.top_section_pager)).getAdapter().getCount());
        assertEquals(View.GONE, without.findViewById(R.id.top_page_indicator).getVisibility());
    }
}
