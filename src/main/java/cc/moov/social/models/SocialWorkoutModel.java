/*
 * Fetches friends' workouts with photos for the week as SocialArray rows of WorkoutMetaData. One
 * method takes a start_id and end_id range, and the other returns all such workouts. Both forward
 * directly to native methods.
 */
package cc.moov.social.models;

	public class SocialWorkoutModel {
    static public SocialArray<WorkoutMetaData> getFriendsWorkoutOfWeekWithPhotos(int start_id, int end_id) {
        return nativeGetFriendsWorkoutOfWeekWithPhotos(start_id, end_id);
    }

    static public SocialArray<WorkoutMetaData> getAllFriendsWorkoutsThisWeekWithPhotos() {
        return nativeGetAllFriendsWorkoutsThisWeekWithPhotos();
    }

    static private native SocialArray<WorkoutMetaData> nativeGetFriendsWorkoutOfWeekWithPhotos(int start_id, int end_id);
    static private native SocialArray<WorkoutMetaData> nativeGetAllFriendsWorkoutsThisWeekWithPhotos();

/**
 * Plain holder with public fields only. It is also reused by LeaderboardModel.Row.latest_workout.
 */
public static class WorkoutMetaData {
    public String session_id;
    public int workout_type;
    public int workout_photo_last_updated_at;
    public long user_id;
    public float calories;
    public float magnitude;
    public int program;
    public int duration;
    public boolean has_workout_photo;
    public int start_time;
    public int end_time;
}

    
} // class SocialWorkoutModel
