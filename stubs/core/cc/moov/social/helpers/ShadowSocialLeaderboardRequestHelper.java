/*
 * Stands in for the native core (not part of the project) behind SocialLeaderboardRequestHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.social.helpers;

import cc.moov.social.models.SocialArray;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialLeaderboardRequestHelper.class)
public class ShadowSocialLeaderboardRequestHelper {
    @Implementation
    protected static SocialArray nativeGetRequestList(long instance) {
        return NativeCore.make(SocialArray.class);
    }
}
