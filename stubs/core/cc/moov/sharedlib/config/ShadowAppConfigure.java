/*
 * Stands in for the native core (not part of the project) behind AppConfigure's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.config;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppConfigure.class)
public class ShadowAppConfigure {
    @Implementation
    protected static String nativeGetAppConfigurePath() {
        return "";
    }
}
