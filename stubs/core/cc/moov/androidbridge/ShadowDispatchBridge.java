/*
 * Stands in for the native core (not part of the project) behind DispatchBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implements;

/** Holds the shadows of DispatchBridge's nested classes. */
public class ShadowDispatchBridge {
    @Implements(DispatchBridge.CallbackHolder.class)
    public static class ShadowCallbackHolder {
    }
}
