/*
 * Runs the shared sign-up step, opens the prepare screen through startFromOverview(1, 0), and
 * checks that tapping Start reaches the live screen with program 0 in its intent.
 */
package cc.moov.cycling;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.running.RunningSteps;

/** H1: prepare a ride from its overview; Start (after the voice check this build asks for) opens the ride. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrepareRideJobTest {
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    @Test
    public void rideStartsFromItsOverview() throws Exception {
        Activity prepare = steps.startFromOverview(1, 0);
        assertEquals(PreWorkoutActivity.class, prepare.getClass());
        Activity live = steps.tapStart(prepare);
        assertEquals(LiveScreenActivity.class, live.getClass());
        // With -1 as the fallback, a missing "program" extra fails the check instead of passing as
        // 0.
        assertEquals(0, live.getIntent().getIntExtra("program", -1));
    }
}
