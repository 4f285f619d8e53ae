/*
 * Stands in for the native core's settings of friend suggestions (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings): the invitation and pending marks; the suggested
 * users and the invitations are the core's lists that a sync of contacts fills (ShadowSocialContactModel).
 */
package cc.moov.social.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialFriendSourceModel.class)
public class ShadowSocialFriendSourceModel {
    /** The core's list kept under the setting's name (made empty on first use; safe across threads). */
    public static <T> List<T> list(String name) {
        List<T> list = NativeCore.setting(name, null);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<T>());
            NativeCore.set(name, list);
        }
        return list;
    }

    @Implementation
    protected static void nativeClearAlreadyInviteCache(String email) {
        NativeCore.mark("social.alreadyInvite", email, false);
    }

    @Implementation
    protected static void nativeClearPendingCache(long user_id) {
        NativeCore.mark("social.pending", user_id, false);
    }

    @Implementation
    protected static void nativeSetAlreadyInviteCache(String email) {
        NativeCore.mark("social.alreadyInvite", email, true);
    }

    @Implementation
    protected static void nativeSetPendingCache(long user_id) {
        NativeCore.mark("social.pending", user_id, true);
    }

    @Implementation
    protected static SocialArray nativeGetFriendSourceMoov() {
        return ShadowSocialArray.over(list("social.moovers"));
    }

    @Implementation
    protected static SocialArray nativeGetFriendSourceInvite() {
        return ShadowSocialArray.over(list("social.invites"));
    }

    @Implementation
    protected static void nativeMarkAsInvitationAlreadySent(String email) {
        NativeCore.mark("social.invitationSent", email, true);
    }

    @Implementation
    protected static void nativeRemoveInvitationSentMark(String email) {
        NativeCore.mark("social.invitationSent", email, false);
    }

    @Implementation
    protected static boolean nativeIsInvitationSent(String email) {
        return NativeCore.marked("social.invitationSent", email);
    }

    @Implementation
    protected static boolean nativeIsAlreadyInvite(String email) {
        return NativeCore.marked("social.alreadyInvite", email);
    }

    @Implementation
    protected static boolean nativeIsPending(long id) {
        return NativeCore.marked("social.pending", id);
    }
}
