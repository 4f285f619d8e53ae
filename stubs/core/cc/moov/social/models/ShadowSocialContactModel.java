/*
 * Stands in for the native core's contact friends (not part of the project): what the app sets
 * reads back (kept in NativeCore's settings). A sync of the phone's contacts makes them the
 * connected contacts (their emails); a contact whose email is a user the social data knows
 * ("social.user:<email>", see ShadowSocialSearchModel) becomes a suggested user, any other an
 * invitation (ShadowSocialFriendSourceModel); the arrays hear of a change. Invitation emails the
 * app sends are kept in order ("social.invitationEmails") and their rows show them sent.
 */
package cc.moov.social.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialContactModel.class)
public class ShadowSocialContactModel {
    private static List<String> connected() {
        return ShadowSocialFriendSourceModel.list("social.connectedContacts");
    }

    @Implementation
    protected static SocialArray nativeGetConnectedContact() {
        return ShadowSocialArray.over(connected());
    }

    @Implementation
    protected static void nativeSetContactScanned(boolean scanned) {
        NativeCore.set("social.contactScanned", scanned);
    }

    @Implementation
    protected static boolean nativeIsContactScanned() {
        return NativeCore.setting("social.contactScanned", false);
    }

    /** Emails and names come each ended by '\0', in the same order. */
    @Implementation
    protected static void nativeSyncContactFriends(String emails, String names, long[] emailIds) {
        List<String> emailList = emails.isEmpty() ? new ArrayList<>() : Arrays.asList(emails.split("\0", -1)).subList(0, emailIds.length);
        if (emailList.equals(connected())) {
            return;
        }
        String[] nameList = names.split("\0", -1);
        List<SocialFriendSourceModel.MooverRow> moovers = ShadowSocialFriendSourceModel.list("social.moovers");
        List<SocialFriendSourceModel.InviteRow> invites = ShadowSocialFriendSourceModel.list("social.invites");
        moovers.clear();
        invites.clear();
        for (int i = 0; i < emailList.size(); i++) {
            Object user = NativeCore.setting("social.user:" + emailList.get(i).toLowerCase(), null);
            if (user instanceof SocialFriendSourceModel.MooverRow) {
                moovers.add((SocialFriendSourceModel.MooverRow) user);
            } else {
                SocialFriendSourceModel.InviteRow invite = new SocialFriendSourceModel.InviteRow();
                invite.email = emailList.get(i);
                invite.name = nameList[i];
                invite.already_sent_invite = NativeCore.marked("social.invitationSent", invite.email);
                invites.add(invite);
            }
        }
        connected().clear();
        connected().addAll(emailList);
        ShadowSocialArray.changed(moovers);
        ShadowSocialArray.changed(invites);
        ShadowSocialArray.changed(connected());
    }

    @Implementation
    protected static void nativeSendInvitationEmails(String[] emails) {
        List<String> sent = ShadowSocialFriendSourceModel.list("social.invitationEmails");
        sent.addAll(Arrays.asList(emails));
        List<SocialFriendSourceModel.InviteRow> invites = ShadowSocialFriendSourceModel.list("social.invites");
        for (SocialFriendSourceModel.InviteRow invite : invites) {
            invite.already_sent_invite |= sent.contains(invite.email);
        }
        ShadowSocialArray.changed(invites);
    }
}
