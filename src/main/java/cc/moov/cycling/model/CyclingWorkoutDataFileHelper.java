/*
 * Asks native code for the file paths of one workout's stored data, keyed by workout id, creator
 * id and creation timestamp string, and returns them in a Paths holder.
 */
package cc.moov.cycling.model;

public class CyclingWorkoutDataFileHelper {

    /**
     * Filled in by the native side; its single field holds the path of the session graph file.
     */
    public static class Paths {
        public String runningSessionGraphPath;

        @Override
        public String toString() {
            return "Paths{" +
                    "runningSessionGraphPath='" + runningSessionGraphPath + '\'' +
                    '}';
        }
    }

    public static CyclingWorkoutDataFileHelper.Paths getWorkoutFilePath(long id, long creatorId, String createdAt) {
        return nativeGetWorkoutFilePath(id, creatorId, createdAt);
    }

    private static native CyclingWorkoutDataFileHelper.Paths nativeGetWorkoutFilePath(long id, long creatorId, String createdAt);
}
