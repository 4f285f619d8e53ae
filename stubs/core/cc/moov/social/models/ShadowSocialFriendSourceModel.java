/*
 * Stands in for the native core's settings of friend suggestions (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings): the invitation and pending marks; no suggestions are found.
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialFriendSourceModel.class)
public class ShadowSocialFriendSourceModel {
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
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetFriendSourceInvite() {
        return NativeCore.make(SocialArray.class);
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
