/*
 * Stands in for the native core (not part of the project) behind LeaderboardModel's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LeaderboardModel.class)
public class ShadowLeaderboardModel {
    @Implementation
    protected static SocialArray nativeGetCurrentWeekWorkoutTimeLeaderboard() {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetCurrentWeekActiveTimeLeaderboard() {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetActiveTimeLeaderboard(int start, int end) {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetWorkoutTimeLeaderboard(int start, int end) {
        return NativeCore.make(SocialArray.class);
    }
}
