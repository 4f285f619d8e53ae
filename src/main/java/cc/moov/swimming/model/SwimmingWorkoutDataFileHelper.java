/*
 * Asks native code for the file paths of a workout's data, given its id, a timestamp and a root
 * directory, and returns them in a Paths holder with two string fields.
 */
package cc.moov.swimming.model;

public class SwimmingWorkoutDataFileHelper {
    public static class Paths {
        public String resultPath;
        public String postAnalysisResultPath;

        @Override
        public String toString() { return "Paths{" +
                "resultPath='" + resultPath + '\'' +
                '}'; }
    }

    public static Paths getWorkoutFilePath(long workoutId, long timestamp, String rootDirectory) {
        return nativeGetWorkoutFilePath(workoutId, timestamp, rootDirectory);
    }

    private static native Paths nativeGetWorkoutFilePath(long workoutId, long timestamp, String rootDirectory);
}
