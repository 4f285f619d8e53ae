package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cc.moov.common.Localized;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectScreen;
import cc.moov.stubs.core.SimulatedSensor;

/** G1: prepare a run (volume slider, Start); the rules it rests on: which live screen a program gets, a lost sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrepareRunJobTest {
    private final RunningSteps steps = new RunningSteps();

    private SimulatedSensor first;

    @Before
    public void setUp() throws Exception {
        // two sensors near the phone before the app starts (a test may connect them on the connect screen)
        first = SimulatedSensor.switchOn();
        first.cloudName = "Lefty";
        SimulatedSensor.switchOn().cloudName = "Righty";
        steps.signedUpWithSensor();
    }

    @After
    public void tearDown() {
        steps.phone.close();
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

    /**
     * A sensor that went off: Start shows a toast and closes. Another sensor picked on the connect
     * screen replaces it (the one that went off is let go): Start runs.
     */
    @Test
    public void aSensorThatWentOffClosesPrepareUntilAnotherIsPicked() throws Exception {
        Activity prepare = startWithSensor("Lefty");
        first.off();
        ConnectScreen.wait(1);
        steps.tapStart(prepare);
        assertEquals(Localized.get(R.string.common_moov_disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(prepare.isFinishing());

        ShadowToast.reset();
        Activity live = steps.tapStart(startWithSensor("Righty"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(LiveScreenActivity.class, live.getClass());
    }

    /** Opens a coached run's overview, taps Start and picks the sensor of this name on the connect screen. */
    private Activity startWithSensor(String name) throws Exception {
        Activity poa = steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class)
                .putExtra("workout_type", 0).putExtra("program", 1));
        poa.findViewById(R.id.main_button).performClick();
        Activity connect = steps.phone.settle();
        ConnectScreen.tap(connect, name);
        ConnectScreen.proceed(connect);
        return steps.phone.settle();
    }
}
