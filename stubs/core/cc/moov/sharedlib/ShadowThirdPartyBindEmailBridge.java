/*
 * Stands in for the native core's settings of the third-party account e-mail (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings).
 */
package cc.moov.sharedlib;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ThirdPartyBindEmailBridge.class)
public class ShadowThirdPartyBindEmailBridge {
    @Implementation
    protected static void nativeBindEmailToUserId(int callbackId, String email, long userId) {
        NativeCore.set("account.boundEmail", email);
    }

    @Implementation
    protected static boolean nativeIsEmailBound() {
        return !NativeCore.setting("account.boundEmail", "").isEmpty();
    }
}
