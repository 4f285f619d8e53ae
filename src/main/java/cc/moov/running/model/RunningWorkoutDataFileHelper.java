/*
 * Asks native code for the graph, stats and interval training file paths of one workout,
 * identified by its start time, user id and data folder, and returns them in a Paths holder.
 */
package cc.moov.running.model;

public class RunningWorkoutDataFileHelper {

    /**
     * Plain holder returned by the native lookup; toString quotes each path for logging.
     */
    public static class Paths {
        public String runningSessionGraphPath;
        public String runningSessionStatsPath;
        public String runningIntervalTrainingPath;

        @Override
        public String toString() {
            return "Paths{" +
                    "runningSessionGraphPath='" + runningSessionGraphPath + '\'' +
                    ", runningSessionStatsPath='" + runningSessionStatsPath + '\'' +
                    ", runningIntervalTrainingPath='" + runningIntervalTrainingPath + '\'' +
                    '}';
        }
    }

    public static Paths getWorkoutFilePath(long unixTime, long userId, String dataFolderPath) {
        return RunningWorkoutDataFileHelper.nativeGetWorkoutFilePath(unixTime, userId, dataFolderPath);
    }
    private static native Paths nativeGetWorkoutFilePath(long unixTime, long userId, String dataFolderPath);
}
