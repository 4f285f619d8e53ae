/*
 * Stands in for the native core (not part of the project) behind WorkoutGoal's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.running.ui.livescreen;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutGoal.class)
public class ShadowWorkoutGoal {
    @Implementation
    protected static WorkoutGoal nativeGetGoalForLevel(int level) {
        return NativeCore.make(WorkoutGoal.class);
    }
}
