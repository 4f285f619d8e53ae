/*
 * Stands in for the native core (not part of the project) behind SocialLeaderboardRequestHelper's
 * native methods. A helper's list holds the core's incoming follow requests (see
 * ShadowSocialRequestModel) and, until its reset, the ones answered through it, which show their
 * answer; it follows each change of the incoming requests. The original count is the number of
 * requests not answered yet.
 */
package cc.moov.social.helpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialRequestModel.RequestRow;
import cc.moov.social.models.ShadowSocialArray;
import cc.moov.social.models.ShadowSocialFriendSourceModel;
import cc.moov.social.models.ShadowSocialRequestModel;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialLeaderboardRequestHelper.class)
public class ShadowSocialLeaderboardRequestHelper {
    private static List<Long> helpers() {
        return ShadowSocialFriendSourceModel.list("social.requestHelpers");
    }

    /** The incoming requests changed: each helper's list drops the rows answered elsewhere and takes the new ones. */
    public static void incomingChanged() {
        for (long instance : new ArrayList<>(helpers())) {
            List<RequestRow> rows = rows(instance);
            List<RequestRow> incoming = ShadowSocialRequestModel.incoming();
            rows.removeIf(r -> !incoming.contains(r) && !answered(instance, r.sender_id));
            for (RequestRow r : incoming) {
                if (!rows.contains(r)) {
                    rows.add(r);
                }
            }
            ShadowSocialArray.changed(rows);
        }
    }

    private static List<RequestRow> rows(long instance) {
        return NativeCore.value(instance, "rows", null);
    }

    private static Set<Long> answers(long instance, boolean accepted) {
        return NativeCore.value(instance, accepted ? "accepted" : "declined", null);
    }

    private static boolean answered(long instance, long senderId) {
        return answers(instance, true).contains(senderId) || answers(instance, false).contains(senderId);
    }

    @Implementation
    protected static long nativeGetInstance() {
        long instance = NativeCore.newHandle("rows", new ArrayList<>(ShadowSocialRequestModel.incoming()),
                "accepted", new HashSet<Long>(), "declined", new HashSet<Long>());
        helpers().add(instance);
        return instance;
    }

    @Implementation
    protected static void nativeRelease(long instance) {
        helpers().remove(Long.valueOf(instance));
    }

    /** Answered rows leave the list. */
    @Implementation
    protected static void nativeReset(long instance) {
        answers(instance, true).clear();
        answers(instance, false).clear();
        incomingChanged();
    }

    @Implementation
    protected static SocialArray nativeGetRequestList(long instance) {
        return ShadowSocialArray.over(rows(instance));
    }

    @Implementation
    protected static void nativeAcceptRequest(long instance, long sender_id, long receiver_id, int message_type,
            int message_status, int time_stamp, String name, int gender) {
        answers(instance, true).add(sender_id);
        ShadowSocialRequestModel.answer(sender_id, true);
    }

    @Implementation
    protected static void nativeDeclineRequest(long instance, long sender_id, long receiver_id, int message_type,
            int message_status, int time_stamp, String name, int gender) {
        answers(instance, false).add(sender_id);
        ShadowSocialRequestModel.answer(sender_id, false);
    }

    @Implementation
    protected static int nativeOriginalRequestListCount(long instance) {
        return ShadowSocialRequestModel.incoming().size();
    }

    @Implementation
    protected static boolean nativeIsRequestAccepted(long instance, long sender_id) {
        return answers(instance, true).contains(sender_id);
    }

    @Implementation
    protected static boolean nativeIsRequestDeclined(long instance, long sender_id) {
        return answers(instance, false).contains(sender_id);
    }
}
