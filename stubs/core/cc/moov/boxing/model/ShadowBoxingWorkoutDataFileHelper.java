/*
 * Stands in for the native core (not part of the project) behind BoxingWorkoutDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.boxing.model;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingWorkoutDataFileHelper.class)
public class ShadowBoxingWorkoutDataFileHelper {
    @Implementation
    protected static String nativeGetWorkoutFilePath(long start_time, long end_time, String suffix) {
        return "";
    }

    @Implementation
    protected static String nativeGetRoundResultPath(String workout_result_path, int round) {
        return "";
    }
}
