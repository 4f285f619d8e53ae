/*
 * Stands in for the native core's settings of SocialUtil (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings); an e-mail address is valid when it has a name, an @ and a dotted domain.
 */
package cc.moov.social.helpers;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialUtil.class)
public class ShadowSocialUtil {
    @Implementation
    protected static boolean nativeIsEmailValid(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    @Implementation
    protected static boolean nativeIsLeaderboardFTUEShown() {
        return NativeCore.setting("social.leaderboardFtueShown", false);
    }

    @Implementation
    protected static boolean nativeIsLeaderboardPreviewShown() {
        return NativeCore.setting("social.leaderboardPreviewShown", false);
    }

    @Implementation
    protected static void nativeResetLeaderboardFTUEShown() {
        NativeCore.set("social.leaderboardFtueShown", false);
    }

    @Implementation
    protected static void nativeResetLeaderboardPreviewShown() {
        NativeCore.set("social.leaderboardPreviewShown", false);
    }

    @Implementation
    protected static void nativeSetLeaderboardFTUEShown() {
        NativeCore.set("social.leaderboardFtueShown", true);
    }

    @Implementation
    protected static void nativeSetLeaderboardPreviewShown() {
        NativeCore.set("social.leaderboardPreviewShown", true);
    }
}
