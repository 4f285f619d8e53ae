/*
 * Stands in for the native core (not part of the project) behind BodyweightWorkoutDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.bodyweight.model;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightWorkoutDataFileHelper.class)
public class ShadowBodyweightWorkoutDataFileHelper {
    @Implementation
    protected static String nativeGetWorkoutFilePath(long session_id, long start_time, String extra) {
        return "";
    }
}
