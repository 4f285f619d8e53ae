/*
 * Bridges Facebook data to native code. It passes an access token, syncs a friend list, reports
 * the connection state and returns connected Facebook ids as a SocialArray. Every method forwards
 * to a private native method. syncFriendsFromFacebook is the only one that reshapes its input
 * first.
 */
package cc.moov.social.models;

import java.util.ArrayList;

public class SocialFacebookModel {

	public static class FacebookFriend {
        public String facebookId;
        public String facebookName;
    }
	
    static public void setFacebookConnection(final String facebookToken) {
		nativeSetFacebookConnection(facebookToken);
	}
	
	/**
	 * Splits the friends into two parallel lists in input order, so names[i] and ids[i] describe
	 * the same friend. An empty input sends two empty arrays. Null fields are kept as null
	 * elements.
	 */
	static public void syncFriendsFromFacebook(final FacebookFriend[] friends)
	{
		ArrayList<String> names = new ArrayList<>();
		ArrayList<String> ids  = new ArrayList<>();
		
		for (FacebookFriend f : friends)
		{
			names.add(f.facebookName);
			ids.add(f.facebookId);
		}
		
		// The presized arrays have the list's length, so toArray fills them in place.
		nativeSyncFriendsFromFacebook(names.toArray(new String[names.size()]), ids.toArray(new String[ids.size()]));
	}
	
    static public boolean isFacebookConnected() {
        return nativeIsFacebookConnected();
    }

    static public SocialArray<String> getConnectedFacebookId() {
        return nativeGetConnectedFacebookId();
    }

    static private native void nativeSetFacebookConnection(String facebookToken);

	static private native void nativeSyncFriendsFromFacebook(String[] facebookNames, String[] facebookIds);
	
    static private native boolean nativeIsFacebookConnected();

    static private native SocialArray<String> nativeGetConnectedFacebookId();

} // class SocialFacebookModel
