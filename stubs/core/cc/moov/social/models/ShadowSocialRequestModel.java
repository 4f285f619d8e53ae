/*
 * Stands in for the native core (not part of the project) behind SocialRequestModel's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialRequestModel.class)
public class ShadowSocialRequestModel {
    @Implementation
    protected static SocialArray nativeGetOutgoingFriendRequests() {
        return NativeCore.make(SocialArray.class);
    }

    @Implementation
    protected static SocialArray nativeGetIncomingFriendRequests() {
        return NativeCore.make(SocialArray.class);
    }
}
