/*
 * Stands in for the native core's settings of contact friends (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings); no contact is connected.
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialContactModel.class)
public class ShadowSocialContactModel {
    @Implementation
    protected static SocialArray nativeGetConnectedContact() {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static void nativeSetContactScanned(boolean scanned) {
        NativeCore.set("social.contactScanned", scanned);
    }

    @Implementation
    protected static boolean nativeIsContactScanned() {
        return NativeCore.setting("social.contactScanned", false);
    }
}
