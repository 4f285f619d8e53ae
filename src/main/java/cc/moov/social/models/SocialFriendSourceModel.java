/*
 * Supplies two friend-source lists, MooverRow and InviteRow arrays, and three families of mark,
 * clear and query calls. Invitation-sent marks and already-invite cache entries are keyed by
 * email, and pending cache entries are keyed by user id. Each public method only forwards to a
 * native method, so the marks are stored and looked up on the native side. A query reflects
 * whatever the matching set and clear calls last passed for the same key.
 */
package cc.moov.social.models;

	public class SocialFriendSourceModel {
    static public SocialArray<MooverRow> getFriendSourceMoov() {
        return nativeGetFriendSourceMoov();
    }

    static public SocialArray<InviteRow> getFriendSourceInvite() {
        return nativeGetFriendSourceInvite();
    }

    /**
     * Sets the mark that isInvitationSent reads. removeInvitationSentMark clears it for the same
     * email string.
     */
    static public void markAsInvitationAlreadySent(final String email) { nativeMarkAsInvitationAlreadySent(email); }

    static public void removeInvitationSentMark(final String email) { nativeRemoveInvitationSentMark(email); }

    static public boolean isInvitationSent(final String email) { return nativeIsInvitationSent(email); }

    /**
     * Reads the entry written by setAlreadyInviteCache and cleared by clearAlreadyInviteCache,
     * matched on the exact email string.
     */
    static public boolean isAlreadyInvite(final String email) { return nativeIsAlreadyInvite(email); }

    static public void setAlreadyInviteCache(final String email) { nativeSetAlreadyInviteCache(email); }

    static public void clearAlreadyInviteCache(final String email) { nativeClearAlreadyInviteCache(email); }

    /**
     * Reads the entry written by setPendingCache and cleared by clearPendingCache for this user
     * id.
     */
    static public boolean isPending(long user_id) { return nativeIsPending(user_id); }

    static public void setPendingCache(long user_id) { nativeSetPendingCache(user_id); }

    static public void clearPendingCache(long user_id) { nativeClearPendingCache(user_id); }

    static private native void nativeClearAlreadyInviteCache(final String email);

    static private native void nativeClearPendingCache(long user_id);

    static private native void nativeSetAlreadyInviteCache(final String email);

    static private native void nativeSetPendingCache(long user_id);

    static private native SocialArray<MooverRow> nativeGetFriendSourceMoov();
    static private native SocialArray<InviteRow> nativeGetFriendSourceInvite();
    static private native void nativeMarkAsInvitationAlreadySent(final String email);
    static private native void nativeRemoveInvitationSentMark(final String email);
    static private native boolean nativeIsInvitationSent(final String email);
    static private native boolean nativeIsAlreadyInvite(final String email);
    static  private native boolean nativeIsPending(long id);

/**
 * Element type of getFriendSourceInvite. It is also reused as
 * SocialSearchModel.Result.invite_data.
 */
public static class InviteRow {
    public String  name;
    public String  email;
    public boolean already_sent_invite;
}

/**
 * Element type of getFriendSourceMoov. It is also reused as SocialSearchModel.Result.moover_data.
 */
public static class MooverRow {
    public long    user_id;
    public String  name;
    public boolean is_follow_request_sent;
    public int     gender;
}
    
} // class SocialFriendSourceModel
