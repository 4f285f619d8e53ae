/*
 * Stands in for the native core (not part of the project) behind ConnectionStatusHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.main.livescreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConnectionStatusHelper.class)
public class ShadowConnectionStatusHelper {
    @Implementation
    protected static String nativeGet(long cppInstance) {
        return "";
    }
}
