/*
 * Stands in for the native core (not part of the project) behind SocialEntity's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.social.models;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialEntity.class)
public class ShadowSocialEntity {
    @Implementation
    protected Object nativeGet(long instance) {
        return null;
    }
}
