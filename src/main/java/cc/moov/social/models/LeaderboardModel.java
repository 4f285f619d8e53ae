/*
 * Exposes leaderboards as SocialArray results that come entirely from native methods. Each public
 * static method forwards its arguments unchanged to a private native counterpart, so no range
 * checking or caching happens in Java. Every returned SocialArray holds a native handle that is
 * freed by its release method or when it is finalized.
 */
package cc.moov.social.models;

public class LeaderboardModel {
    static public SocialArray<Row> getCurrentWeekWorkoutTimeLeaderboard() {
        return nativeGetCurrentWeekWorkoutTimeLeaderboard();
    }

    static public SocialArray<Row> getCurrentWeekActiveTimeLeaderboard() {
        return nativeGetCurrentWeekActiveTimeLeaderboard();
    }


    static public SocialArray<Row> getActiveTimeLeaderboard(int start, int end) {
        return nativeGetActiveTimeLeaderboard(start, end);
    }

    static public SocialArray<Row> getWorkoutTimeLeaderboard(int start, int end) {
        return nativeGetWorkoutTimeLeaderboard(start, end);
    }
 
    static private native SocialArray<Row> nativeGetCurrentWeekWorkoutTimeLeaderboard();
    static private native SocialArray<Row> nativeGetCurrentWeekActiveTimeLeaderboard();
 
    static private native SocialArray<Row> nativeGetActiveTimeLeaderboard(int start, int end);
    static private native SocialArray<Row> nativeGetWorkoutTimeLeaderboard(int start, int end);

/**
 * One leaderboard entry, read through SocialArray.at. latest_workout reuses the
 * SocialWorkoutModel.WorkoutMetaData holder.
 */
public static class Row {
    public long      user_id;
    public String    name;
    public int       gender;
    public float      score;
    public int       updated_at;
    public SocialWorkoutModel.WorkoutMetaData latest_workout;
}
    
} // class LeaderboardModel
