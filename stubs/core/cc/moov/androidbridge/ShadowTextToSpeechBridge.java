/*
 * Stands in for the native core (not part of the project) behind TextToSpeechBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implements;

@Implements(TextToSpeechBridge.class)
public class ShadowTextToSpeechBridge {
    @Implements(TextToSpeechBridge.CallbackHolder.class)
    public static class ShadowCallbackHolder {
    }
}
