/*
 * Stands in for the native core's check of an edited sleep range (not part of the project):
 * invalid when it does not end after it starts or ends in the future, too short or long outside
 * 15 minutes .. 24 hours, overlapping another sleep (other than the range being edited) or a
 * saved workout.
 */
package cc.moov.activitytracking;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActivityEditSleepHelper.class)
public class ShadowActivityEditSleepHelper {
    @Implementation
    protected static int nativeCalculateErrorState(int startTime, int endTime, int oldStartTime, int oldEndTime) {
        if (endTime <= startTime || endTime > NativeCore.now()) return ActivityEditSleepHelper.INVALID_TIME;
        if (endTime - startTime < 15 * 60 || endTime - startTime > 24 * 3600) return ActivityEditSleepHelper.TOO_SHORT_OR_TOO_LONG;
        for (int[] s : NativeCore.sleeps(startTime, endTime)) {
            if (s[0] != oldStartTime || s[1] != oldEndTime) return ActivityEditSleepHelper.OVERLAP_WITH_OTHER_SLEEP;
        }
        for (NativeCore.Workout w : NativeCore.workouts(NativeCore.userId, startTime, endTime, -1)) {
            if (w.endTime > startTime) return ActivityEditSleepHelper.OVERLAP_WITH_WORKOUT;
        }
        return ActivityEditSleepHelper.NO_ERROR;
    }
}
