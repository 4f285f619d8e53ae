/*
 * Stands in for the native core (not part of the project) behind SocialWorkoutModel's native methods:
 * the friends' workouts that have a photo (has_workout_photo), of the ISO week the app hands in or
 * of now's week, newest first, as they reached the core (see ShadowLeaderboardModel.workout). The
 * photos themselves reach the cloud through the core's upload queue (CloudServer.putWorkoutPhoto).
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialWorkoutModel.class)
public class ShadowSocialWorkoutModel {
    @Implementation
    protected static SocialArray nativeGetFriendsWorkoutOfWeekWithPhotos(int start_id, int end_id) {
        return ShadowSocialArray.over(ShadowLeaderboardModel.board("photos", start_id, end_id));
    }

    @Implementation
    protected static SocialArray nativeGetAllFriendsWorkoutsThisWeekWithPhotos() {
        return ShadowSocialArray.over(ShadowLeaderboardModel.board("photos", NativeCore.now()));
    }
}
