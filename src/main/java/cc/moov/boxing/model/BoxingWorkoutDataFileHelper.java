/*
 * Static wrappers that pass start and end times, a suffix or a round number to native code and
 * return the workout data or per-round result file path it builds.
 */
package cc.moov.boxing.model;

public class BoxingWorkoutDataFileHelper {
    private static native String nativeGetWorkoutFilePath(long start_time, long end_time, String suffix);
    private static native String nativeGetRoundResultPath(String workout_result_path, int round);

    public static String getWorkoutFilePath(long startTime, long endTime, String suffix) {
        return nativeGetWorkoutFilePath(startTime, endTime, suffix);
    }

    public static String getRoundResultPath(String workoutResultPath, int round) {
        return nativeGetRoundResultPath(workoutResultPath, round);
    }
}
