/*
 * Stands in for the native core (not part of the project) behind Localized's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Localized.class)
public class ShadowLocalized {
    @Implementation
    protected static String nativeGetPluralizationFormat(String key, int[] data) {
        return "";
    }
}
