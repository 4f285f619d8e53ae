/*
 * Resolves a workout data file path by parsing the session id string into a long and passing it,
 * with the start time and extra, to native code.
 */
package cc.moov.bodyweight.model;

public class BodyweightWorkoutDataFileHelper {
    public static String getWorkoutFilePath(String sessionId, long startTime, String extra) {
        // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id, before
        // any native call.
        long l_session_id = Long.parseLong(sessionId);
        return nativeGetWorkoutFilePath(l_session_id, startTime, extra);
    }

    public static native String nativeGetWorkoutFilePath(
            long session_id,
            long start_time,
            String extra
    );
}
