/*
 * Stands in for the native core (not part of the project) behind OnDemandDownloadBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OnDemandDownloadBridge.class)
public class ShadowOnDemandDownloadBridge {
    @Implementation
    protected static String nativeGetFileDescriptionFileName(String zipFileName, int index) {
        return "";
    }

    @Implementation
    protected static String nativeGetFileDescriptionPathName(String zipFileName, int index) {
        return "";
    }

    @Implementation
    protected static String nativeGetFileDescriptionMD5(String zipFileName, int index) {
        return "";
    }
}
