/*
 * Gets and sets the coaching script language held by native code; both methods only pass the value
 * through.
 */
package cc.moov.androidbridge;

public class TTSEngineBridge {

    private native static void nativeSetCoachingScriptLanguage(String language);
    private native static String nativeCoachingScriptLanguage();

    @SuppressWarnings("unused")
    public static void setCoachingScriptLanguage(String language) {
        nativeSetCoachingScriptLanguage(language);
    }

    @SuppressWarnings("unused")
    public static String coachingScriptLanguage() {
        return nativeCoachingScriptLanguage();
    }
}
