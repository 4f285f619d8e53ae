/*
 * Stands in for the native core (not part of the project) behind WorkoutModelChanged's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.models.events;

import org.robolectric.annotation.Implements;

@Implements(WorkoutModelChanged.class)
public class ShadowWorkoutModelChanged {
}
