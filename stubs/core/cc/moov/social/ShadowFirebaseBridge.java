/*
 * Stands in for the native core's social data link (not part of the project): the Firebase
 * address is the server stand-in's (nothing there answers Firebase, so the social screens stay
 * empty); no callbacks reach the core.
 */
package cc.moov.social;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseBridge.class)
public class ShadowFirebaseBridge {
    @Implementation
    protected static String nativeGetFirebaseServerAddress() {
        return NativeCore.serverUrl();
    }
}
