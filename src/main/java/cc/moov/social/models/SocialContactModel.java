/*
 * Moves contact data between Java and native code. It can read connected contacts, set or query a
 * scanned flag, send invitation emails and sync a contact list. syncContactFriends flattens a
 * ContactData array into two NUL-separated strings plus a parallel id array, then makes a single
 * native call.
 */
package cc.moov.social.models;

import cc.moov.OutputGlobals;

import java.util.Arrays;

public class SocialContactModel {

    public static class ContactData {
        public long    contact_id;
        public String  contact_email;
        public String  contact_name;
    }

    static public SocialArray<String> getConnectedContact() {
        return nativeGetConnectedContact();
    }

    static public void setContactScanned(boolean scanned) {
        nativeSetContactScanned(scanned);
    }

    static public boolean isContactScanned() {
        return nativeIsContactScanned();
    }

    //send invitation email to contact
    static public void sendInvitationEmails(String[] emails) {
        nativeSendInvitationEmails(emails);
    }

    /**
     * Returns an empty array if start is at or past the length, end is past the length, or start
     * exceeds end. Otherwise it copies the range [start, end). For example, with length 5, start 2
     * and end 4 give elements 2 and 3, while start 5 and end 5 give an empty array. A negative
     * start passes the check and makes copyOfRange throw.
     */
    private static ContactData[] getDataSubArray(ContactData[] data, int start, int end) {
        if (start >= data.length || end > data.length || start > end) {
            return new ContactData[0];
        };

        return Arrays.copyOfRange(data, start, end);
    }

    static public void syncContactFriends(ContactData[] data) {
        StringBuilder emails = new StringBuilder();
        StringBuilder names = new StringBuilder();
        long[] e_ids = new long[data.length];
        int index = 0;

        // Each email and name gets a trailing '\0', so two contacts yield "a\0b\0". Segment i of
        // each string lines up with e_ids[i]. A null email or name is appended as the text "null".
        // An empty input sends two empty strings and an empty id array.
        for (ContactData contactData : data) {
            emails.append(contactData.contact_email);
            emails.append('\0');

            names.append(contactData.contact_name);
            names.append('\0');

            e_ids[index] = contactData.contact_id;
            ++index;
        }

        // Logs the number of contacts before handing them to native code.
        OutputGlobals.outputMessage(49,
                "[Android] start: doSyncContactFriends with %d friends.", data.length);

        nativeSyncContactFriends(emails.toString(), names.toString(), e_ids);
    }

    native private static SocialArray<String> nativeGetConnectedContact();
    native private static void nativeSetContactScanned(boolean scanned);
    native private static boolean nativeIsContactScanned();
    native private static void nativeSendInvitationEmails(String[] emails);
    native private static void nativeSyncContactFriends(String emails, String names, long[] emailIds);
}
