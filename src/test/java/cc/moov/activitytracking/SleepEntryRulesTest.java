package cc.moov.activitytracking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.moov.stubs.core.NativeCore;

/** E4: the checks of an entered sleep range (ActivityEditSleepHelper), each branch, at 15:00 on the day of the test clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SleepEntryRulesTest {

    @Test
    public void sleepRangesAreCheckedAgainstTimeLengthSleepsAndWorkouts() throws Exception {
        NativeCore.reset();
        NativeCore.userId = 7;
        DailySteps.clockAtAfternoon();
        int sleepStart = DailySteps.at(-2, 23, 0), sleepEnd = DailySteps.at(-1, 7, 0);
        ActivityBarHelper.getSingleton().addUserSleep(sleepStart, sleepEnd, true);
        NativeCore.addWorkout(0, 1, DailySteps.at(0, 8, 0), DailySteps.at(0, 9, 0));

        // invalid: ends before it starts, ends when it starts, ends in the future
        assertEquals(ActivityEditSleepHelper.INVALID_TIME, check(DailySteps.at(0, 6, 0), DailySteps.at(0, 5, 0)));
        assertEquals(ActivityEditSleepHelper.INVALID_TIME, check(DailySteps.at(0, 6, 0), DailySteps.at(0, 6, 0)));
        assertEquals(ActivityEditSleepHelper.INVALID_TIME, check(DailySteps.at(0, 14, 0), DailySteps.at(0, 16, 0)));
        // too short (under 15 minutes) or too long (over 24 hours)
        assertEquals(ActivityEditSleepHelper.TOO_SHORT_OR_TOO_LONG, check(DailySteps.at(0, 1, 0), DailySteps.at(0, 1, 14)));
        assertEquals(ActivityEditSleepHelper.NO_ERROR, check(DailySteps.at(0, 1, 0), DailySteps.at(0, 1, 15)));
        assertEquals(ActivityEditSleepHelper.TOO_SHORT_OR_TOO_LONG, check(DailySteps.at(-5, 0, 0), DailySteps.at(-4, 1, 0)));
        // overlapping another sleep, but not the one being edited
        assertEquals(ActivityEditSleepHelper.OVERLAP_WITH_OTHER_SLEEP, check(DailySteps.at(-1, 6, 0), DailySteps.at(-1, 9, 0)));
        assertEquals(ActivityEditSleepHelper.NO_ERROR, ActivityEditSleepHelper.calculateErrorState(
                DailySteps.at(-2, 23, 30), sleepEnd, sleepStart, sleepEnd));
        assertEquals(ActivityEditSleepHelper.NO_ERROR, check(sleepEnd, DailySteps.at(-1, 8, 0)));
        // overlapping a workout, not one that ends when the sleep starts
        assertEquals(ActivityEditSleepHelper.OVERLAP_WITH_WORKOUT, check(DailySteps.at(0, 7, 30), DailySteps.at(0, 8, 30)));
        assertEquals(ActivityEditSleepHelper.NO_ERROR, check(DailySteps.at(0, 9, 0), DailySteps.at(0, 10, 0)));
    }

    private static int check(int start, int end) {
        return ActivityEditSleepHelper.calculateErrorState(start, end, 0, 0);
    }
}
