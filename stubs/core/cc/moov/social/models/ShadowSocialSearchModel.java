/*
 * Stands in for the native core (not part of the project) behind SocialSearchModel's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.social.models;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialSearchModel.class)
public class ShadowSocialSearchModel {
    @Implementation
    protected static SocialEntity nativeGetSearchResult(long instance) {
        return NativeCore.make(SocialEntity.class);
    }
}
