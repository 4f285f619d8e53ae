/*
 * Returns friends as a SocialMap from Long keys to Profile values. It also checks a user id for
 * membership, both through native calls.
 */
package cc.moov.social.models;

	public class SocialFriendModel {
    static public SocialMap<Long, Profile> getFriends() {
        return nativeGetFriends();
    }

    static public boolean isUserInFriendList(long userId) {
        return nativeIsUserInFriendList(userId);
    }

    static private native SocialMap<Long, Profile> nativeGetFriends();
    static  private native boolean nativeIsUserInFriendList(long userId);

/**
 * Value type of getFriends, holding name and gender.
 */
public static class Profile {
    public String name;
    public int gender;
}
    
} // class SocialFriendModel
