/*
 * Thin Java entry point to a native routine that returns one of the listed error codes for a
 * proposed sleep range, in epoch seconds, given the range it replaces.
 */
package cc.moov.activitytracking;

public class ActivityEditSleepHelper {
    private native static int nativeCalculateErrorState(int startTime, int endTime, int oldStartTime, int oldEndTime);

    public static final int NO_ERROR = 0;
    public static final int INVALID_TIME = 1;
    public static final int TOO_SHORT_OR_TOO_LONG = 2;
    public static final int OVERLAP_WITH_OTHER_SLEEP = 3;
    public static final int OVERLAP_WITH_WORKOUT = 4;

    public static int calculateErrorState(int startTime, int endTime, int oldStartTime, int oldEndTime) {
        return nativeCalculateErrorState(startTime, endTime, oldStartTime, oldEndTime);
    }
}
