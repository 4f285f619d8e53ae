package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cc.moov.one.R;

/** G1: prepare a run (volume slider, Start); the rules it rests on: which live screen a program gets, a lost sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrepareRunJobTest {
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    @Test
    public void coachedRunStartsFromItsOverview() throws Exception {
        Activity prepare = steps.startFromOverview(0, 1);
        assertEquals(PreWorkoutActivity.class, prepare.getClass());
        SeekBar slider = prepare.findViewById(R.id.slider);
        slider.setProgress(3);
        AudioManager audio = (AudioManager) prepare.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Activity live = steps.tapStart(prepare);
        assertEquals(LiveScreenActivity.class, live.getClass());
        assertEquals(1, live.getIntent().getIntExtra("program", -1));
    }

    @Test
    public void programFourOpensTheFreeRunScreen() throws Exception {
        Activity live = steps.tapStart(steps.startFromOverview(0, 4));
        assertEquals(FreeRunLiveScreenActivity.class, live.getClass());
    }

    @Test
    public void aDisconnectedSensorShowsAToastAndClosesPrepare() throws Exception {
        Activity prepare = steps.startFromOverview(0, 1);
        steps.setSensorConnected(false);
        steps.tapStart(prepare);
        assertEquals(prepare.getString(R.string.common_moov_disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(prepare.isFinishing());
    }
}
