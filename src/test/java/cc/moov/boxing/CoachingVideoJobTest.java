package cc.moov.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import cc.moov.boxing.program.BoxingCaptionSequence;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** K3: "basic training" plays the session's coach videos with their timed symbols and spoken prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CoachingVideoJobTest.ShadowShownSurfaceView.class)
public class CoachingVideoJobTest {
    /** The phone's display: a shown SurfaceView gets a surface and tells its callbacks. */
    @Implements(SurfaceView.class)
    public static class ShadowShownSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceCreated(holder);
            }
        }
    }

    /** A downloaded coach video of 4 s with its caption: symbols {tick, action, side}, a prompt. */
    private static BoxingWorkoutSession.CoachVideo video(String title, int[][] symbols, int promptTick, String word) {
        BoxingWorkoutSession.CoachVideo v = new BoxingWorkoutSession.CoachVideo();
        v.title = title;
        v.video_path = "/data/boxing/" + title + ".mp4";
        v.caption_path = "/data/boxing/" + title + ".caption";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(v.video_path)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        BoxingCaptionSequence.Symbol[] s = new BoxingCaptionSequence.Symbol[symbols.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = new BoxingCaptionSequence.Symbol();
            s[i].tick = symbols[i][0];
            s[i].action = symbols[i][1];
            s[i].side = symbols[i][2];
        }
        BoxingCaptionSequence.CoachPrompt prompt = new BoxingCaptionSequence.CoachPrompt();
        prompt.tick = promptTick;
        prompt.words = new String[]{word};
        NativeCore.set("boxing.caption/" + v.caption_path + "/symbols", s);
        NativeCore.set("boxing.caption/" + v.caption_path + "/prompts", new BoxingCaptionSequence.CoachPrompt[]{prompt});
        return v;
    }

    /** Lets the video play on for ms, the display drawing its frames. */
    private static void play(int ms) {
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void basicTrainingPlaysTheCoachVideos() throws Exception {
        // the display draws a frame each 16 ms as the clock moves (a frame loop run at once would never let the looper idle)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        WorkoutSteps.signUp("coach@example.com");
        Phone phone = new Phone();
        phone.launch();
        TextToSpeech tts = (TextToSpeech) NativeCore.field(TextToSpeechWrapper.getSingleton(), "mTextToSpeech");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);  // the phone's speech engine is ready
        BoxingWorkoutSession.CoachVideoSequence sequence = new BoxingWorkoutSession.CoachVideoSequence();
        sequence.videos = new BoxingWorkoutSession.CoachVideo[]{
                video("Jab", new int[][]{{1500, 0, 0}, {3000, 1, 1}}, 2500, "Jab"),
                video("Hook", new int[][]{{1000, 2, 0}, {2000, 2, 1}}, 500, "Hook")};
        NativeCore.set("boxing.coachVideos", sequence);

        Activity select = phone.start(new Intent(RuntimeEnvironment.getApplication(), SelectDifficultyActivity.class));
        select.findViewById(R.id.basic_training).performClick();
        Activity coach = phone.settle();  // the video starts as its surface shows
        assertTrue(String.valueOf(coach), coach instanceof CoachingVideoActivity);
        assertEquals("Jab", text(coach, R.id.title));
        assertEquals("1/2", text(coach, R.id.control_indicator));
        assertEquals(View.GONE, coach.findViewById(R.id.prev_button).getVisibility());
        ViewGroup left = coach.findViewById(R.id.symbols_left);
        assertEquals(1, left.getChildCount());
        assertEquals(1, ((ViewGroup) coach.findViewById(R.id.symbols_right)).getChildCount());

        // the jab symbol swells 200 ms after its tick (1.5 s) and settles again
        play(1700);
        assertTrue(String.valueOf(left.getChildAt(0).getScaleX()), left.getChildAt(0).getScaleX() > 1.3f);
        play(500);
        assertEquals(1f, left.getChildAt(0).getScaleX(), 0f);
        // the coach's prompt at 2.5 s is spoken
        play(500);
        assertEquals("Jab", shadowOf(tts).getLastSpokenText());

        // the video ends at 4 s: the next one plays; after the last the screen closes
        play(1500);
        assertEquals("Hook", text(coach, R.id.title));
        assertEquals("2/2", text(coach, R.id.control_indicator));
        assertEquals(View.GONE, coach.findViewById(R.id.next_button).getVisibility());
        play(4500);
        assertTrue(coach.isFinishing());
        assertEquals(select, phone.settle());
    }
}
