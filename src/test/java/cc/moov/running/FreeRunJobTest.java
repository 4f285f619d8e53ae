package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.one.R;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** G3: a free run, live: pause, resume, pause and slide to end, then the running report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeRunJobTest {
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    @Test
    public void freeRunPausesResumesAndEndsInItsReport() throws Exception {
        Activity live = steps.tapStart(steps.startFromOverview(0, 4));
        assertEquals(FreeRunLiveScreenActivity.class, live.getClass());
        assertTrue(Phone.visibleTexts(live).contains("Slide to end workout"));
        View end = live.findViewById(R.id.end_button);
        end.performClick(); // pause
        steps.phone.settle();
        end.performClick(); // resume
        steps.phone.settle();
        end.performClick(); // pause again
        steps.phone.settle();
        RunningSteps.slide(live.findViewById(R.id.slide_to_end));
        Activity report = steps.phone.settle();

        assertEquals(ReportActivity.class, report.getClass());
        WorkoutModel[] saved = WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()));
        assertEquals(1, saved.length);
        assertEquals(4, saved[0].getProgram());
    }
}
