/*
 * Stands in for the native core (not part of the project) behind SocialFriendModel's native methods.
 * The friends are the people the social data (Firebase) brings onto the user's weekly boards (see
 * ShadowLeaderboardModel), each with the profile (name, gender) it last brought; the friends map
 * and isUserInFriendList read them by user id.
 */
package cc.moov.social.models;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialFriendModel.class)
public class ShadowSocialFriendModel {
    private static Map<Long, SocialFriendModel.Profile> friends() {
        Map<Long, SocialFriendModel.Profile> friends = NativeCore.setting("social.friends", null);
        if (friends == null) {
            friends = new ConcurrentHashMap<>();
            NativeCore.set("social.friends", friends);
        }
        return friends;
    }

    /** A friend's profile reaches the core. */
    static void hold(long userId, String name, int gender) {
        SocialFriendModel.Profile profile = new SocialFriendModel.Profile();
        profile.name = name;
        profile.gender = gender;
        friends().put(userId, profile);
    }

    @Implementation
    protected static SocialMap nativeGetFriends() {
        return ShadowSocialMap.over(friends());
    }

    @Implementation
    protected static boolean nativeIsUserInFriendList(long userId) {
        return friends().containsKey(userId);
    }
}
