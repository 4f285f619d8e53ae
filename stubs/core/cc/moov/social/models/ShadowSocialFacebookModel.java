/*
 * Stands in for the native core's settings of Facebook friends (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings); connected once a connection is set.
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialFacebookModel.class)
public class ShadowSocialFacebookModel {
    @Implementation
    protected static void nativeSetFacebookConnection(String facebookToken) {
        NativeCore.set("social.facebookConnection", facebookToken);
    }

    @Implementation
    protected static boolean nativeIsFacebookConnected() {
        return !NativeCore.setting("social.facebookConnection", "").isEmpty();
    }

    @Implementation
    protected static SocialArray nativeGetConnectedFacebookId() {
        return NativeCore.make(SocialArray.class);
    }
}
