/*
 * Stands in for the native core (not part of the project) behind FileSyncBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implements;

@Implements(FileSyncBridge.class)
public class ShadowFileSyncBridge {
}
