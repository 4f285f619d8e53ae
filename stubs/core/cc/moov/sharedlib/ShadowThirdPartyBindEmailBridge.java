/*
 * Stands in for the native core's settings of the third-party account e-mail (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings), and a bind is answered, later on the main thread as the core does,
 * through the bridge's callback.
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
        NativeCore.post(() -> NativeCore.call(ThirdPartyBindEmailBridge.class, "bindEmailToUserIdCallbackFromCppCode",
                callbackId, true, 0));
    }

    @Implementation
    protected static boolean nativeIsEmailBound() {
        return !NativeCore.setting("account.boundEmail", "").isEmpty();
    }
}
