/*
 * Stands in for the native core (not part of the project) behind SocialRequestModel's native methods.
 * The follow requests other users sent the user are the core's list of incoming requests: the
 * social data (Firebase) would bring them, which no server feeds here, so a test puts them in
 * (receive); the incoming arrays read that list and hear of each change. An answered request
 * leaves the list and the answer is kept (marks "social.accepted" / "social.declined" by sender).
 * No outgoing requests are kept.
 */
package cc.moov.social.models;

import java.util.List;

import cc.moov.social.helpers.ShadowSocialLeaderboardRequestHelper;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialRequestModel.class)
public class ShadowSocialRequestModel {
    /** The requests not answered yet, oldest first. */
    public static List<SocialRequestModel.RequestRow> incoming() {
        return ShadowSocialFriendSourceModel.list("social.incomingRequests");
    }

    /** Another user's follow request reaches the core, as the social data brings it. */
    public static void receive(long senderId, String name, int gender) {
        SocialRequestModel.RequestRow request = new SocialRequestModel.RequestRow();
        request.sender_id = senderId;
        request.receiver_id = NativeCore.userId;
        request.time_stamp = (int) NativeCore.now();
        request.name = name;
        request.gender = gender;
        incoming().add(request);
        changed();
    }

    /** The user answered the sender's request. */
    public static void answer(long senderId, boolean accept) {
        NativeCore.mark(accept ? "social.accepted" : "social.declined", senderId, true);
        incoming().removeIf(r -> r.sender_id == senderId);
        changed();
    }

    private static void changed() {
        ShadowSocialLeaderboardRequestHelper.incomingChanged();
        ShadowSocialArray.changed(incoming());
    }

    @Implementation
    protected static SocialArray nativeGetOutgoingFriendRequests() {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetIncomingFriendRequests() {
        return ShadowSocialArray.over(incoming());
    }
}
