/*
 * Stands in for the native core (not part of the project) behind CloudDirectorySyncBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CloudDirectorySyncBridge.class)
public class ShadowCloudDirectorySyncBridge {
    @Implementation
    protected static String nativeLocalSupportPath(String file_path) {
        return "";
    }

    @Implementation
    protected static String nativeOnDemandDownloadPath(String file_path) {
        return "";
    }
}
