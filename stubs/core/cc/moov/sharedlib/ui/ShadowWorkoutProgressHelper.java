/*
 * Stands in for the native core (not part of the project) behind WorkoutProgressHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.ui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutProgressHelper.class)
public class ShadowWorkoutProgressHelper {
    @Implementation
    protected static WorkoutProgressHelper.WorkoutProgressInfo[] nativeGetWorkoutProgressInfo() {
        return new WorkoutProgressHelper.WorkoutProgressInfo[0];
    }

    @Implementation
    protected static int[] nativeGetTags() {
        return new int[0];
    }

    @Implementation
    protected static WorkoutProgressHelper.AchievementItem[] nativeGetAchievements() {
        return new WorkoutProgressHelper.AchievementItem[0];
    }
}
