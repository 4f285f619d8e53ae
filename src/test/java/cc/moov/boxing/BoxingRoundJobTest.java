package cc.moov.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import cc.moov.androidbridge.SensorDataPipelineCentral;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.boxing.ui.livescreen.FootworkView;
import cc.moov.common.Localized;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.media.MusicPlayer;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.core.SimulatedSensor;

/** K1, K2 and K4: prepare boxing (wrists, difficulty), box a round, use the pause overlay, end in the report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoxingRoundJobTest {
    private Phone phone;
    private SimulatedSensor lefty;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }

    /** The boxing overview's Start, the connect screen with one sensor, on with one: the wrist test. */
    private Activity testWrist() throws Exception {
        // a new process: the boxing singletons of the last test's app are gone
        for (Class<?> c : new Class<?>[]{BoxingWorkoutManager.class, BoxingWorkoutSession.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        lefty = SimulatedSensor.switchOn();
        phone = ConnectScreen.phoneWithUser("Boxer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class);
        intent.putExtra("workout_type", 3);
        intent.putExtra("program", 0);
        phone.start(intent).findViewById(R.id.main_button).performClick();
        Activity connect = phone.settle();
        ConnectScreen.tap(connect, "Motion Sensor");
        ConnectScreen.name("Lefty");
        ConnectScreen.proceed(connect);
        phone.settle();
        ConnectScreen.clickInDialog(Localized.get(R.string.app_program_overview_connection_boxing_only_one_moov_continue_with_one_moov));
        phone.settle();
        return WorkoutSteps.silentVoice(phone);
    }

    /** From the wrist test to a round of the difficulty's first stage (easy). */
    private Activity boxEasy(Activity wrist) throws Exception {
        wrist.findViewById(R.id.start_button).performClick();
        phone.settle().findViewById(R.id.easy).performClick();
        Activity pre = phone.settle();
        assertTrue(String.valueOf(pre), pre instanceof PreWorkoutActivity);
        pre.findViewById(android.R.id.content).performClick();
        return phone.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object state(Activity a, int id, String field) {
        return NativeCore.field(a.findViewById(id), field);
    }

    @Test
    public void prepareAssignsWristsAndStartsTheWorkoutAtTheDifficultyPicked() throws Exception {
        Activity wrist = testWrist();
        assertTrue(String.valueOf(wrist), wrist instanceof TestWristActivity);
        assertEquals(Localized.get(R.string.android_app_live_boxing_start_screen_instruction_place_on_left_wrist), text(wrist, R.id.title));
        assertEquals(View.INVISIBLE, wrist.findViewById(R.id.swap_button).getVisibility());
        assertEquals(lefty.centralId(), state(wrist, R.id.left, "mCentralDeviceId"));
        assertEquals(-1, state(wrist, R.id.right, "mCentralDeviceId"));
        // the empty right wrist's prompt reads on the screen
        View right = wrist.findViewById(R.id.right);
        assertTrue(WorkoutSteps.contrast(((Paint) state(wrist, R.id.right, "mNoMoovTextPaint")).getColor(), WorkoutSteps.behind(right)) >= 4.5);

        // the live test: the left sensor's motion swells the left indicator only
        NativeCore.relay("cc.moov.androidbridge.events.DeviceRawDataEvent$Parameter", "central_device_id", lefty.centralId(),
                "quantized_gyro_x", (short) 9000);
        WorkoutSteps.pass(1);
        assertTrue((Float) state(wrist, R.id.left, "mTargetInnerCircleScale") > 1f);
        assertEquals(1f, (Float) state(wrist, R.id.right, "mTargetInnerCircleScale"), 0f);

        // the empty right wrist adds a second sensor through the connect screen
        SimulatedSensor righty = SimulatedSensor.switchOn();
        righty.cloudName = "Righty";  // named before: with two sensors listed no naming dialog pops up
        wrist.findViewById(R.id.right).performClick();
        Activity connect = phone.settle();
        assertTrue(connect instanceof ConnectDeviceActivity);
        ConnectScreen.tap(connect, "Righty");
        ConnectScreen.proceed(connect);
        assertEquals(wrist, phone.settle());
        assertEquals(Localized.get(R.string.android_app_live_boxing_start_screen_instruction_two_connected), text(wrist, R.id.tips));
        assertEquals(righty.centralId(), state(wrist, R.id.right, "mCentralDeviceId"));

        // swap: the sensors change wrists, in the views and in the pipeline's outlets
        wrist.findViewById(R.id.swap_button).performClick();
        WorkoutSteps.pass(1);
        assertEquals(righty.centralId(), state(wrist, R.id.left, "mCentralDeviceId"));
        assertEquals(lefty.centralId(), state(wrist, R.id.right, "mCentralDeviceId"));
        assertEquals(righty.centralId(), SensorDataPipelineCentral.getActiveOutletProfile().getAttachedCentralDeviceId(0));
        assertTrue(SensorDataPipelineCentral.getActiveOutletProfile().isFullyAttached());

        // Start opens the difficulty screen and the workout; hard leads to the round of a hard stage
        wrist.findViewById(R.id.start_button).performClick();
        Activity difficulty = phone.settle();
        assertTrue(difficulty instanceof SelectDifficultyActivity);
        assertEquals(3, NativeCore.liveWorkout().type);
        assertEquals(View.GONE, difficulty.findViewById(R.id.bottom_bar).getVisibility());
        difficulty.findViewById(R.id.hard).performClick();
        assertTrue(phone.settle() instanceof PreWorkoutActivity);
        assertEquals("Hard round 1", BoxingWorkoutSession.getInstance().currentStage().stage_name);
    }

    @Test
    public void aRoundScoresWithMusicAndVideoAndEndsInTheDifficultySummary() throws Exception {
        Activity wrist = testWrist();
        BoxingWorkoutSession.Stage stage = BoxingWorkoutSession.getInstance().getAllStages()[0];
        for (String media : new String[]{stage.music_file_path, stage.background_video_file_path}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(120000, 0));
        }
        Activity round = boxEasy(wrist);
        assertTrue(String.valueOf(round), round instanceof Practice3DActivity);
        assertEquals("Easy round 1", text(round, R.id.round_title));

        // the background video plays once its surface is there; the stage's music plays
        SurfaceView video = round.findViewById(R.id.video_surface_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) NativeCore.field(round, "mVideoPlayer")).getState());
        Object music = BoxingWorkoutManager.getInstance().getPreservedObject(Practice3DActivity.class.getName() + "$BackgroundMusicState");
        WorkoutSteps.pass(1);
        assertTrue(((MusicPlayer) NativeCore.field(music, "mMusicPlayer")).isPlaying());

        // the simulated boxer hits the targets: score, multiplier, footwork
        WorkoutSteps.pass(9);
        int score = BoxingWorkoutSession.getInstance().getRoundRealtimeStats().score;
        assertTrue("score " + score, score > 0);
        assertEquals(Localized.get(R.string.android_app_live_boxing_recap_round_index_and_name, 1, String.valueOf(score)), text(round, R.id.score));
        assertEquals("2x", text(round, R.id.multiplier));
        assertEquals(-1f, round.findViewById(R.id.footwork_icon).getScaleX(), 0f);
        assertTrue(round.findViewById(R.id.footwork_icon) instanceof FootworkView);
        // the lane with the coming targets draws
        View lane = round.findViewById(R.id.boxing_3d_view);
        lane.draw(new Canvas(Bitmap.createBitmap(lane.getWidth(), lane.getHeight(), Bitmap.Config.ARGB_8888)));

        // at the stage's end the round is complete; back to the difficulty screen's summary
        WorkoutSteps.pass(51);
        // the card's metrics come from its own timer thread: the first one lands when that thread posts it
        WorkoutSteps.waitUntil("final score", () -> Phone.visibleTexts(round).contains(Localized.get(R.string.app_live_boxing_recap_final_score)));
        assertTrue(Phone.visibleTexts(round).contains(Localized.get(R.string.android_app_live_boxing_recap_round_complete)));
        round.findViewById(R.id.back_to_difficulty).performClick();
        Activity summary = phone.settle();
        assertTrue(summary instanceof SelectDifficultyActivity);
        BoxingWorkoutSession.RoundResult result = BoxingWorkoutSession.getInstance().getResults()[0];
        assertFalse(result.aborted);
        assertEquals(60, result.duration);
        assertTrue(result.score > score);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(Localized.get(R.string.android_app_live_boxing_select_difficulty_last_round, "Easy round 1"), text(summary, R.id.last_round));
        assertEquals(Localized.get(R.string.android_app_live_boxing_select_difficulty_rounds_finished_and_time_and_calories, 1, 1f, result.calories),
                text(summary, R.id.round_summary));
    }

    /** Picks the difficulty (R.id.easy, normal or hard) on the difficulty screen, boxes its round for 2 s and pauses it. */
    private Activity boxAndPause(Activity difficulty, int id) throws Exception {
        difficulty.findViewById(id).performClick();
        phone.settle().findViewById(android.R.id.content).performClick();
        Activity round = phone.settle();
        WorkoutSteps.pass(2);
        round.findViewById(R.id.end_button).performClick();
        WorkoutSteps.pass(1);
        return round;
    }

    @Test
    public void mediumAndHardRoundsShowTheirDifficultyPausedAndInTheReport() throws Exception {
        Activity wrist = testWrist();
        wrist.findViewById(R.id.start_button).performClick();
        // a medium round: now playing and up next are the medium stages (3 and 4 of 6)
        Activity round = boxAndPause(phone.settle(), R.id.normal);
        List<String> paused = Phone.visibleTexts(round);
        assertTrue(paused.toString(), paused.containsAll(Arrays.asList(
                Localized.get(R.string.android_app_live_boxing_recap_difficulty, 3, 6),
                Localized.get(R.string.android_app_live_boxing_recap_difficulty, 4, 6))));
        round.findViewById(R.id.back_to_difficulty).performClick();
        // a hard one, the workout's second round: 5 and 6 of 6; the workout ends from the pause overlay
        round = boxAndPause(phone.settle(), R.id.hard);
        assertEquals(Localized.get(R.string.android_app_live_boxing_recap_round_index_and_name, 2,
                String.valueOf(BoxingWorkoutSession.getInstance().getRoundRealtimeStats().score)), text(round, R.id.score));
        paused = Phone.visibleTexts(round);
        assertTrue(paused.toString(), paused.containsAll(Arrays.asList(
                Localized.get(R.string.android_app_live_boxing_recap_difficulty, 5, 6),
                Localized.get(R.string.android_app_live_boxing_recap_difficulty, 6, 6))));
        round.findViewById(R.id.end_workout).performClick();

        // the report of the boxing program started; its Rounds page: the first round medium, the second hard
        Activity report = phone.settle();
        assertTrue(String.valueOf(report), report instanceof ReportActivity);
        assertTrue(Phone.visibleTexts(report).contains(WorkoutInformation.titleForWorkoutType(3, 0)));
        ViewPager pager = report.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        View page = ((ScreenPagerAdaptor) pager.getAdapter()).getItem(1).getView();
        assertNotNull(ConnectScreen.findText(page, Localized.get(R.string.common_boxing_difficulty_medium)));
        assertNotNull(ConnectScreen.findText(page, Localized.get(R.string.common_boxing_difficulty_hard)));
        assertNull(ConnectScreen.findText(page, Localized.get(R.string.common_boxing_difficulty_easy)));
    }

    @Test
    public void pauseOverlayResumesRestartsSkipsAndGoesBack() throws Exception {
        Activity round = boxEasy(testWrist());
        WorkoutSteps.pass(5);
        View overlay = round.findViewById(R.id.pause_overlay_container);

        // pause, then resume: the round goes on
        round.findViewById(R.id.end_button).performClick();
        WorkoutSteps.pass(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // its top text shows, with no app bar over the screen; RESTART and RESUME at the card's two ends
        List<String> texts = Phone.visibleTexts(round);
        assertTrue(texts.toString(), texts.contains(Localized.get(R.string.android_app_live_boxing_recap_now_playing)) && !texts.contains(Localized.get(R.string.app_name)));
        TextView restart = (TextView) ConnectScreen.findText(overlay, Localized.get(R.string.android_app_live_boxing_recap_restart_all_caps));
        TextView resume = (TextView) ConnectScreen.findText(overlay, Localized.get(R.string.android_app_live_boxing_recap_resume_all_caps));
        assertTrue(resume.getLeft() + resume.getLayout().getLineLeft(0) > restart.getLeft() + restart.getLayout().getLineRight(0));
        // the up-next card: its black text on a light grey
        View upNext = round.findViewById(R.id.up_next);
        assertEquals(Color.BLACK, ((TextView) upNext.findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(Color.luminance(WorkoutSteps.background(upNext.findViewById(R.id.top_container))) > 0.7f);
        resume.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        int tick = BoxingWorkoutSession.getInstance().getCurrentRoundTick();
        WorkoutSteps.pass(2);
        assertEquals(tick + 2000, BoxingWorkoutSession.getInstance().getCurrentRoundTick());

        // restart: the round is aborted and the same stage starts again from its beginning
        round.findViewById(R.id.end_button).performClick();
        ConnectScreen.findText(overlay, Localized.get(R.string.android_app_live_boxing_recap_restart_all_caps)).performClick();
        Activity again = phone.settle();
        assertTrue(again != round && again instanceof Practice3DActivity);
        assertTrue(BoxingWorkoutSession.getInstance().getResults()[0].aborted);
        assertEquals("Easy round 1", text(again, R.id.round_title));
        assertTrue(BoxingWorkoutSession.getInstance().getCurrentRoundTick() < BoxingWorkoutSession.getInstance().getResults()[0].duration * 1000);

        // next round: the up-next stage starts
        again.findViewById(R.id.end_button).performClick();
        ConnectScreen.findText(again.findViewById(R.id.pause_overlay), Localized.get(R.string.android_app_live_boxing_recap_start_now_all_caps)).performClick();
        Activity next = phone.settle();
        assertTrue(next != again && next instanceof Practice3DActivity);
        assertEquals("Easy round 2", text(next, R.id.round_title));

        // back: to the difficulty screen, the aborted rounds in its summary
        next.findViewById(R.id.end_button).performClick();
        WorkoutSteps.pass(1);
        next.findViewById(R.id.back_to_difficulty).performClick();
        Activity summary = phone.settle();
        assertTrue(summary instanceof SelectDifficultyActivity);
        assertEquals(3, BoxingWorkoutSession.getInstance().getNumberOfRoundsInResult());
        assertTrue(BoxingWorkoutSession.getInstance().isRoundFinished());
        assertEquals(Localized.get(R.string.android_app_live_boxing_select_difficulty_last_round, "Easy round 2"), text(summary, R.id.last_round));
    }
}
