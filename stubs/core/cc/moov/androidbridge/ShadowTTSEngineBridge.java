/*
 * Stands in for the native core's settings of the coaching voice (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings); empty until set.
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TTSEngineBridge.class)
public class ShadowTTSEngineBridge {
    @Implementation
    protected static void nativeSetCoachingScriptLanguage(String language) {
        NativeCore.set("tts.language", language);
    }

    @Implementation
    protected static String nativeCoachingScriptLanguage() {
        return NativeCore.setting("tts.language", "");
    }
}
