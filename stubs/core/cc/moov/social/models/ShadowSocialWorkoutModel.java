/*
 * Stands in for the native core (not part of the project) behind SocialWorkoutModel's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialWorkoutModel.class)
public class ShadowSocialWorkoutModel {
    @Implementation
    protected static SocialArray nativeGetFriendsWorkoutOfWeekWithPhotos(int start_id, int end_id) {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetAllFriendsWorkoutsThisWeekWithPhotos() {
        return NativeCore.make(SocialArray.class);
    }
}
