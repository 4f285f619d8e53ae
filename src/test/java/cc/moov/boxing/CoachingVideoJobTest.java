package cc.moov.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.common.Localized;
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
        // the phone's decoder reads the downloaded coach videos: one a stage, as long as its round
        BoxingWorkoutSession.Stage[] stages = BoxingWorkoutSession.getInstance().getAllStages();
        BoxingWorkoutSession.CoachVideo[] videos = BoxingWorkoutSession.getInstance().getCurrentVideoSequence().videos;
        for (int i = 0; i < videos.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(videos[i].video_path)),
                    new ShadowMediaPlayer.MediaInfo(stages[i].duration * 1000, 0));
        }

        Activity select = phone.start(new Intent(RuntimeEnvironment.getApplication(), SelectDifficultyActivity.class));
        select.findViewById(R.id.basic_training).performClick();
        Activity coach = phone.settle();  // the video starts as its surface shows
        assertTrue(String.valueOf(coach), coach instanceof CoachingVideoActivity);
        assertEquals("Easy round 1", text(coach, R.id.title));
        assertEquals("1/6", text(coach, R.id.control_indicator));
        assertFalse(Phone.visibleTexts(coach).contains(Localized.get(R.string.app_name)));  // no app bar over the title
        assertEquals(View.GONE, coach.findViewById(R.id.prev_button).getVisibility());
        // the stage's targets: jab and hook on the left, cross and uppercut on the right
        ViewGroup left = coach.findViewById(R.id.symbols_left);
        ViewGroup right = coach.findViewById(R.id.symbols_right);
        assertEquals(2, left.getChildCount());
        assertEquals(2, right.getChildCount());

        // the first jab (3 s) swells 200 ms after its tick as the coach calls it, and settles again
        play(3200);
        assertTrue(String.valueOf(left.getChildAt(0).getScaleX()), left.getChildAt(0).getScaleX() > 1.3f);
        assertEquals("Jab", shadowOf(tts).getLastSpokenText());
        play(500);
        assertEquals(1f, left.getChildAt(0).getScaleX(), 0f);
        // then the cross on the right (4 s)
        play(500);
        assertTrue(String.valueOf(right.getChildAt(0).getScaleX()), right.getChildAt(0).getScaleX() > 1.3f);
        assertEquals("Cross", shadowOf(tts).getLastSpokenText());

        // the video ends with its round (60 s): the next one plays; after the last the screen closes
        play(57000);
        assertEquals("Easy round 2", text(coach, R.id.title));
        assertEquals("2/6", text(coach, R.id.control_indicator));
        for (int i = 0; i < 4; i++) {
            coach.findViewById(R.id.next_button).performClick();
            play(100);
        }
        assertEquals("Hard round 2", text(coach, R.id.title));
        assertEquals("6/6", text(coach, R.id.control_indicator));
        assertEquals(View.GONE, coach.findViewById(R.id.next_button).getVisibility());
        play(60500);
        assertTrue(coach.isFinishing());
        assertEquals(select, phone.settle());
    }
}
