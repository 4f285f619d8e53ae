/*
 * Static native queries of per-program history: highest level reached, suggested level, latest
 * workout time and workout count, each keyed by program id.
 */
package cc.moov.running.model;

public class RunningWorkoutStatsHelper {
    public static native int maxAchievedLevelForRunningProgram(int programId);
    public static native int suggestLevelForRunningProgram(int programId);
    public static native int latestWorkoutTimeForRunningProgram(int programId);
    public static native int workoutCountForRunningProgram(int programId);
}
