/*
 * Stands in for the native core (not part of the project) behind LeaderboardModel's native methods.
 * A week's boards are the core's sums of what the social data (Firebase) brings about friends,
 * which no server feeds here, so a test puts it in: a friend's active time (active) and workouts
 * (workout, counted as active and as workout time), each in the ISO week (Monday to Sunday, local
 * time) holding its time. A board lists the friends with data in that week, highest score
 * (seconds) first, each with the latest workout of the week (workout_type -1: none yet); the
 * friends' workouts of a week that have a photo are kept newest first (SocialWorkoutModel). The app
 * hands in the ISO year and week of a past week (LeaderboardPageFragment); the current-week boards
 * are those of now's week. Arrays read the board as it is and hear of each change. Each friend's
 * name and gender are kept as the friend's profile (ShadowSocialFriendModel).
 */
package cc.moov.social.models;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LeaderboardModel.class)
public class ShadowLeaderboardModel {
    /** A friend's active time (seconds) at a time reaches the core. */
    public static void active(long userId, String name, int gender, int time, int seconds) {
        add(board("active", time), userId, name, gender, time, seconds, null);
        add(board("workout", time), userId, name, gender, time, 0, null);
    }

    /** A friend's workout reaches the core, in the week it ended. */
    public static void workout(long userId, String name, int gender, SocialWorkoutModel.WorkoutMetaData workout) {
        workout.user_id = userId;
        add(board("active", workout.end_time), userId, name, gender, workout.end_time, workout.duration, workout);
        add(board("workout", workout.end_time), userId, name, gender, workout.end_time, workout.duration, workout);
        if (workout.has_workout_photo) {
            List<SocialWorkoutModel.WorkoutMetaData> photos = board("photos", workout.end_time);
            photos.add(workout);
            photos.sort((a, b) -> Integer.compare(b.end_time, a.end_time));
            ShadowSocialArray.changed(photos);
        }
    }

    private static void add(List<LeaderboardModel.Row> board, long userId, String name, int gender, int time,
            int seconds, SocialWorkoutModel.WorkoutMetaData workout) {
        ShadowSocialFriendModel.hold(userId, name, gender);
        LeaderboardModel.Row row = board.stream().filter(r -> r.user_id == userId).findFirst().orElse(null);
        if (row == null) {
            row = new LeaderboardModel.Row();
            row.user_id = userId;
            row.latest_workout = new SocialWorkoutModel.WorkoutMetaData();
            row.latest_workout.workout_type = -1;
            board.add(row);
        }
        row.name = name;
        row.gender = gender;
        row.score += seconds;
        row.updated_at = Math.max(row.updated_at, time);
        if (workout != null && workout.end_time >= row.latest_workout.end_time) {
            row.latest_workout = workout;
        }
        board.sort((a, b) -> Float.compare(b.score, a.score));
        ShadowSocialArray.changed(board);
    }

    static <T> List<T> board(String kind, int isoYear, int isoWeek) {
        return ShadowSocialFriendSourceModel.list("social.board." + kind + ":" + isoYear + "-" + isoWeek);
    }

    static <T> List<T> board(String kind, long time) {
        GregorianCalendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        c.setTimeInMillis(time * 1000);
        return board(kind, c.getWeekYear(), c.get(Calendar.WEEK_OF_YEAR));
    }

    @Implementation
    protected static SocialArray nativeGetCurrentWeekWorkoutTimeLeaderboard() {
        return ShadowSocialArray.over(board("workout", NativeCore.now()));
    }

    @Implementation
    protected static SocialArray nativeGetCurrentWeekActiveTimeLeaderboard() {
        return ShadowSocialArray.over(board("active", NativeCore.now()));
    }

    @Implementation
    protected static SocialArray nativeGetActiveTimeLeaderboard(int isoYear, int isoWeek) {
        return ShadowSocialArray.over(board("active", isoYear, isoWeek));
    }

    @Implementation
    protected static SocialArray nativeGetWorkoutTimeLeaderboard(int isoYear, int isoWeek) {
        return ShadowSocialArray.over(board("workout", isoYear, isoWeek));
    }
}
