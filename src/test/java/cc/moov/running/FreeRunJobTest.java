package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** G3: a free run, live: its time, distance and pace, pause (the clock holds), resume, pause and slide to end, then the running report. */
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
        // the runner's name and height, as the profile screen takes them (the sensor counts steps of its length)
        UserProfile me = User.getCurrentUser().getUserProfile();
        me.setName("Runner");
        me.setHeight(1750f);
        me.save();
        Activity live = steps.tapStart(steps.startFromOverview(0, 4));
        assertEquals(FreeRunLiveScreenActivity.class, live.getClass());
        assertTrue(Phone.visibleTexts(live).contains("Slide to end workout"));
        // the time run and the distance along the phone's location fixes
        TextView time = live.findViewById(R.id.total_time);
        TextView distance = live.findViewById(R.id.total_distance);
        WorkoutSteps.passUntil(30, () -> time.getText().toString().equals(UnitHelper.timeFromSeconds(20)));
        RunningSteps.fix(37, -122);
        WorkoutSteps.pass(25);
        RunningSteps.fix(37.0009, -122); // 100 m north, 25 s later
        WorkoutSteps.pass(1);
        assertEquals(UnitHelper.distanceFromMeter(100, 2) + " " + UnitHelper.distanceUnitShort(), distance.getText().toString());
        // the Pace page: the pace over the last fixes
        TextView pace = live.findViewById(R.id.paceMetricTextView);
        float metres = NativeCore.metres(new double[]{37, -122}, new double[]{37.0009, -122});
        assertEquals(UnitHelper.paceFromSpeed(metres / 25, false), pace.getText().toString());
        View end = live.findViewById(R.id.end_button);
        end.performClick(); // pause: the clock holds
        steps.phone.settle();
        String at = time.getText().toString();
        WorkoutSteps.pass(30);
        assertEquals(at, time.getText().toString());
        end.performClick(); // resume: the clock goes on from there
        steps.phone.settle();
        WorkoutSteps.passUntil(50, () -> time.getText().toString().equals(UnitHelper.timeFromSeconds(90)));
        assertEquals("no fix for 30 s: standing still", UnitHelper.paceFromSpeed(0, false), pace.getText().toString());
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
