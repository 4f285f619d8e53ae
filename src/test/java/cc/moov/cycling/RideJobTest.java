/*
 * Drives rides through the RunningSteps helper. Each test signs up in setUp, starts
 * PreWorkoutActivity with a "program" extra and taps Start. The first test follows an outdoor ride
 * from the map's permission request, through simulated location readings and elapsed time, to the
 * saved report. The second counts the live pager's pages for outdoor rides with and without a
 * pressure sensor, and for an indoor ride.
 */
package cc.moov.cycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import cc.moov.main.livescreen.WorkoutSteps;
import cc.moov.one.R;
import cc.moov.running.RunningSteps;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;

/** H2: a ride, live, from its prepare screen (its time, distance and speed) to its report; the pages an outdoor and an indoor ride show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RideJobTest {
    private final RunningSteps steps = new RunningSteps();

    @Before
    public void setUp() throws Exception {
        steps.signedUpWithSensor();
    }

    /**
     * Opens the prepare screen for the given program and returns whatever activity tapping Start
     * leads to.
     */
    private Activity ride(int program) throws Exception {
        return steps.tapStart(steps.phone.start(new Intent(RuntimeEnvironment.getApplication(), PreWorkoutActivity.class)
                .putExtra("program", program)));
    }

    /**
     * Reads the count from the pager's adapter, so the pager must exist and have its adapter set.
     */
    private static int pages(Activity live) {
        return ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount();
    }

    @Test
    public void outdoorRideEndsInItsReport() throws Exception {
        Activity live = ride(0);
        assertEquals(LiveScreenActivity.class, live.getClass());
        assertNotNull(live.findViewById(R.id.pager_indicator));
        // the CN build's Baidu map also needs storage and phone access: the Map page asks for them
        live.findViewById(R.id.btn_go_to_settings).performClick();
        // The permission request goes out as an activity started for a result, and its extras name
        // the permissions asked for.
        Intent ask = shadowOf(live).getNextStartedActivityForResult().intent;
        String[] wanted = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // Answers as if every permission were granted: a new int[] is all zeros, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(live).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, wanted)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[wanted.length]));
        steps.phone.settle();
        assertNotNull("the map, not the message", live.findViewById(R.id.lock_button));
        // the ride's time, and its distance along the phone's location fixes: about 100 m north every 10 s
        TextView time = live.findViewById(R.id.total_time);
        TextView distance = live.findViewById(R.id.total_distance);
        String unit = " " + UnitHelper.distanceUnitShort();
        assertEquals(UnitHelper.distanceFromMeter(0) + unit, distance.getText().toString());
        // Five readings 0.0009 degrees of latitude and 10 s apart leave four gaps of about 100 m
        // each, which gives the 400 m checked after the loop.
        for (int i = 0; i < 5; i++) {
            RunningSteps.fix(37 + i * 0.0009, -122);
            WorkoutSteps.pass(10);
        }
        assertEquals(UnitHelper.distanceFromMeter(400) + unit, distance.getText().toString());
        // the speed over the last fixes: 100 m every 10 s
        assertEquals(UnitHelper.speedFromMeterPerSecond(10, 1) + " " + UnitHelper.speedUnit(),
                ((TextView) live.findViewById(R.id.current_speed)).getText().toString());
        // Waits for the shown time to reach two minutes instead of passing a fixed span, so the
        // check does not depend on how long the earlier steps took.
        WorkoutSteps.passUntil(90, () -> time.getText().toString().equals(UnitHelper.timeWithHourFromSeconds(120)));
        Activity report = steps.slideToEnd(live);
        assertEquals(ReportActivity.class, report.getClass());
        // A single saved workout for the current user shows that the ride was stored once, and
        // stored as cycling.
        WorkoutModel[] saved = WorkoutModel.listByUserId(Long.parseLong(User.getCurrentUser().getUserId()));
        assertEquals(1, saved.length);
        assertEquals(WorkoutModel.CYCLING, saved[0].getWorkoutType());
    }

    @Test
    public void outdoorPagesFollowTheAltimeterAndIndoorShowsCadenceOnly() throws Exception {
        // Without a pressure sensor an outdoor ride has two pages, and each ride is ended with
        // slideToEnd before the next one starts.
        assertEquals(2, pages(ride(0)));
        steps.slideToEnd(steps.phone.top());

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // With a pressure sensor registered, an outdoor ride gains a third page.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        assertEquals(3, pages(ride(0)));
        steps.slideToEnd(steps.phone.top());

        // An indoor ride has one page even while the pressure sensor is registered.
        assertEquals(1, pages(ride(1)));
    }
}
