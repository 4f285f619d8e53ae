/*
 * Lists outgoing friend requests as Message rows and incoming ones as RequestRow rows. It also
 * sends a request to a user id. All three forward to native methods without Java-side checks. Both
 * lists come back as SocialArray handles, which their release method frees.
 */
package cc.moov.social.models;

	public class SocialRequestModel {
    static public SocialArray<Message> getOutgoingFriendRequests() {
        return nativeGetOutgoingFriendRequests();
    }

    static public SocialArray<RequestRow> getIncomingFriendRequests() {
        return nativeGetIncomingFriendRequests();
    }


    static public void sendRequestToId(long user_id) {
        nativeSendRequestToId(user_id);
    }

    static private native SocialArray<Message> nativeGetOutgoingFriendRequests();
    static private native SocialArray<RequestRow> nativeGetIncomingFriendRequests();
    static private native void nativeSendRequestToId(long user_id);

public static class Message {
    public long    sender_id;
    public long    receiver_id;
    public int     message_type;
    public int     message_status;
    public int     time_stamp;
}

/**
 * Carries the five Message fields plus the sender's name and gender. It is also reused as
 * SocialSearchModel.Result.request_data.
 */
public static class RequestRow {
    public long    sender_id;
    public long    receiver_id;
    public int     message_type;
    public int     message_status;
    public int     time_stamp;
    public String  name;
    public int     gender;
}

} // class SocialRequestModel
