/*
 * Stands in for the native core's workout recovery check (not part of the project): there is
 * never an interrupted workout to recover, since the stand-in keeps no recording across starts.
 */
package cc.moov.sharedlib.models;

import org.robolectric.annotation.Implements;

@Implements(WorkoutRecovery.class)
public class ShadowWorkoutRecovery {
}
