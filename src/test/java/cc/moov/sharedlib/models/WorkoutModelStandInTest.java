package cc.moov.sharedlib.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.running.program.RunningWorkout;
import cc.moov.stubs.core.NativeCore;

/**
 * A run started and stopped through RunningWorkout is saved by the native core stand-in and found
 * again through WorkoutModel; values set on it read back, and destroying it removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkoutModelStandInTest {
    @Before
    public void setUp() {
        NativeCore.reset();
        NativeCore.userId = 7;
    }

    @Test
    public void savedRunIsListedReadBackAndDeleted() {
        RunningWorkout.getInstance().start(1, true, 0);
        assertTrue(RunningWorkout.getInstance().stop(250f, 3000, 70f));

        WorkoutModel[] workouts = WorkoutModel.listByUserId(7);
        assertEquals(1, workouts.length);
        WorkoutModel run = WorkoutModel.getBySessionId(workouts[0].getSessionId());
        assertNotNull(run);
        assertEquals(WorkoutModel.RUNNING, run.getWorkoutType());
        assertEquals(1, run.getProgram());
        assertEquals(250f, run.getCalories(), 0f);

        new RunningWorkoutSpecificData(run).setUserSetDistance(5000f);
        assertEquals(5000f, new RunningWorkoutSpecificData(workouts[0]).getUserSetDistance(), 0f);

        run.destroy();
        assertEquals(0, WorkoutModel.listByUserId(7).length);
    }
}
