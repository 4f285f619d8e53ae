/*
 * Stands in for the native core (not part of the project) behind WorkoutInformation's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutInformation.class)
public class ShadowWorkoutInformation {
    @Implementation
    protected static String nativeWorkoutPastTenseVerb(int workoutType, boolean imperative) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutCountText(int workoutType, int count) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutTitle(int workoutType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutTitleByTypeOnly(int workoutType) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutTagline(int workoutType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutToken(int workoutType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutDescription(int workoutType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutDetails(int workoutType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutLevels(int workoutType, int program) {
        return "";
    }

    @Implementation
    protected static String nativeWorkoutIconSMLString(int workoutType, int workoutProgram, int textSize, boolean embedded) {
        return "";
    }
}
