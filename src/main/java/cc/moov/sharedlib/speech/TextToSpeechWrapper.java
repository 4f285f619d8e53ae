/*
 * Wraps one Android TextToSpeech engine behind a process-wide singleton that speaks strings and
 * reports when each utterance finishes. setupEngine replaces the engine, and only the engine's
 * asynchronous init sets mIsReady. That init installs a progress listener, applies the language
 * and resets the speed. Done, error and stop events are posted to the main thread, where the
 * callback for that utterance id is taken from mCallbacks, invoked once and removed. setupEngine
 * also registers a bridge handler so that native speak, stop, speed and language requests reach
 * whichever engine is current.
 */
package cc.moov.sharedlib.speech;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.TTSEngineBridge;
import cc.moov.androidbridge.TextToSpeechBridge;
import cc.moov.common.Localized;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.models.EnvInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Instance used to speak any strings that are passed.
 */
public class TextToSpeechWrapper {

    /**
     * Wrapper-level status codes returned by isLanguageAvailable. TTS_NOT_READY means the engine
     * has not finished init, and TTS_UNKNOWN_RESULT covers any other engine result.
     */
    public static final int TTS_LANG_AVAILABLE = 0;
    public static final int TTS_LANG_MISSING_DATA = 1;
    public static final int TTS_LANG_NOT_SUPPORTED = 2;
    public static final int TTS_UNKNOWN_RESULT = 998;
    public static final int TTS_NOT_READY = 999;
    /**
     * Each callback runs on the main thread, and at most once per registered utterance id, because
     * its entry is removed after it fires.
     */
    public interface TextToSpeechCallback
    {
        public void onDone(String utteranceId);
        public void onError(String utteranceId);
    }
    private static String TAG = TextToSpeechWrapper.class.getSimpleName();
    /**
     * Pending callbacks keyed by utterance id. Entries are added by speak and removed only when a
     * done, error or stop event arrives for that id. Putting an id that is already pending
     * replaces the earlier callback.
     */
    protected final Map<String, TextToSpeechCallback> mCallbacks;
    /**
     * Created eagerly when the class loads, which builds the first engine at once. The application
     * context must therefore be available before the class is first used.
     */
    protected static final TextToSpeechWrapper sInstance = new TextToSpeechWrapper();
    protected TextToSpeech mTextToSpeech;
    /**
     * Set to true only by a successful engine init. While it is false, every speak, stop, speed
     * and language call does nothing.
     */
    protected boolean mIsReady = false;
    protected boolean mSilentMode;
    /**
     * Main-looper handler, so utterance callbacks run on the main thread whichever thread the
     * engine reports from.
     */
    protected Handler mMainThreadHandler;
    /** Singleton Constructor */
    public TextToSpeechWrapper() {
        mCallbacks = new HashMap<>();
        mSilentMode = false;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        // mTextToSpeech is still null here, so defaultEnginePackageName returns null and the
        // engine is created without an explicit package.
        setupEngine(defaultEnginePackageName(), null, Localized.locale());
    }

    public static TextToSpeechWrapper getSingleton()
    {
        return sInstance;
    }

    public List<TextToSpeech.EngineInfo> engineInfos()
    {
        return mTextToSpeech.getEngines();
    }

    public String defaultEnginePackageName()
    {
        if (mTextToSpeech != null)
        {
            return mTextToSpeech.getDefaultEngine();
        }

        // mTextToSpeech is null until an engine has been set up.
        return null;
    }

    public void setSilentMode(boolean silent)
    {
        mSilentMode = silent;
    }

    public void setEngine(String enginePackageName)
    {
        // Uses the app's localized locale. setupEngine gives the locale precedence over the
        // language string, which is passed as null.
        setupEngine(enginePackageName, null, Localized.locale());
    }

    public void setEngine(String enginePackageName, String language)
    {
        // Passes a null locale, so after init setupEngine applies the language string instead. A
        // null language falls back to Localized.locale().
        setupEngine(enginePackageName, language, null);
    }

    /**
     * Builds a new engine each call; mIsReady is cleared first and set again only on a
     * successful init.
     */
    private void setupEngine(String enginePackageName, final String language, final Locale locale)
    {
        // Cleared before the old engine shuts down, so no call reaches an engine between its
        // shutdown and the new engine's init.
        mIsReady = false;
        if (mTextToSpeech != null)
        {
            mTextToSpeech.shutdown();
        }
        // Construction is asynchronous. The listener, language and speed are applied only later,
        // in onInit, and only when status is SUCCESS.
        mTextToSpeech = new TextToSpeech(ApplicationContextReference.getContext(), new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit(int status)
            {
                // On a failed init nothing is set, so mIsReady stays false.
                if (status == TextToSpeech.SUCCESS)
                {
                    mIsReady = true;

                    mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener()
                    {
                        @Override
                        public void onStart(String s)
                        {
                        }

                        @Override
                        public void onStop(String utteranceId, boolean interrupted)
                        {
                            // A stopped or interrupted utterance is reported to its caller as an
                            // error.
                            onError(utteranceId);
                        }

                        @Override
                        public void onError(final String utteranceId)
                        {
                            if (utteranceId != null)
                            {
                                // Posted to the main thread so that the mCallbacks lookup and the
                                // caller's callback run there. An id with no stored callback, or
                                // one already served, does nothing.
                                mMainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        TextToSpeechCallback callback = mCallbacks.get(utteranceId);

                                        if (callback != null) {
                                            callback.onError(utteranceId);
                                            mCallbacks.remove(utteranceId);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDone(final String utteranceId)
                        {
                            if (utteranceId != null)
                            {
                                mMainThreadHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        TextToSpeechCallback callback = mCallbacks.get(utteranceId);
                                        if (callback != null)
                                        {
                                            callback.onDone(utteranceId);
                                            mCallbacks.remove(utteranceId);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // The locale branch serves the constructor and setEngine(String); the language
                    // branch serves setEngine(String, String). Either way the coaching script
                    // receives only the language code, so a locale of fr_CA becomes "fr".
                    if (locale != null)
                    {
                        setLocale(locale);
                        TTSEngineBridge.setCoachingScriptLanguage(locale.getLanguage());
                    }
                    else
                    {
                        setLanguage(language);
                        TTSEngineBridge.setCoachingScriptLanguage(language == null ? Localized.locale().getLanguage() : language);
                    }

                    // Each new engine starts at the normal speech rate.
                    setSpeed(1.0f);
                }
            }
        }, enginePackageName);


        // Registered again on every setup. Each method calls back into this wrapper, so bridge
        // requests always use the current engine and its readiness checks.
        TextToSpeechBridge.setTextToSpeechBridgeHandler(new TextToSpeechBridge.TextToSpeechBridgeHandler() {
            @Override
            public void speak(String text, final TextToSpeechBridge.CallbackHolder callback) {
                // Turns the outcome into integer codes for the bridge: 0 when the utterance is
                // done, 1 when it errors or is stopped.
                TextToSpeechWrapper.this.speak(text, callback.utteranceId(), new TextToSpeechCallback() {
                    @Override
                    public void onDone(String utteranceId) {
                        callback.invoke(0);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        callback.invoke(1);
                    }
                });
            }

            @Override
            public void stopCurrent() {
                TextToSpeechWrapper.this.stopCurrent();
            }

            @Override
            public void setSpeed(float speed) {
                TextToSpeechWrapper.this.setSpeed(speed);
            }

            @Override
            public void setLanguage(String language) {
                TextToSpeechWrapper.this.setLanguage(language);
            }

            @Override
            public boolean isSpeaking() {
                return mTextToSpeech != null ? mTextToSpeech.isSpeaking() : false;
            }
        });

    }

    /**
     * The callback is stored before speaking so that a fast done event can find it. In silent mode
     * an empty string is spoken under the same id. When the engine is not ready, the call is
     * dropped and the callback is neither stored nor invoked.
     */
    public void speak(String text, String utteranceId, TextToSpeechCallback callback)
    {
        if (mIsReady && mTextToSpeech != null)
        {
            mCallbacks.put(utteranceId, callback);
            speakIt(mSilentMode ? "" : text, utteranceId);
        }
    }

    /**
     * Speaks without an utterance id, so no callback is tracked. Does nothing in silent mode.
     */
    public void speak(String text)
    {
        if (mIsReady && mTextToSpeech != null && !mSilentMode)
        {
            speakIt(mSilentMode ? "" : text, null);
        }
    }

    /**
     * Any stop event the engine then reports for a tracked utterance reaches its callback through
     * onError.
     */
    public void stopCurrent()
    {
        if (mIsReady && mTextToSpeech != null)
        {
            mTextToSpeech.stop();
        }
    }

    public void setSpeed(float speed)
    {
        if (mIsReady && mTextToSpeech != null)
        {
            // 1.0 is the normal rate, which setupEngine applies after every init.
            mTextToSpeech.setSpeechRate(speed);
        }
    }

    public void setLanguage(String language)
    {
        // Builds a locale with a language only. For example, "de" becomes new Locale("de") with no
        // country, and null uses the app locale's language.
        Locale locale = new Locale(language == null ? Localized.locale().getLanguage() : language);
        setLocale(locale);
    }

    private void setLocale(Locale locale) {
        if (mIsReady && mTextToSpeech != null) {
            // Languages that are missing data or unsupported are skipped, so the engine keeps its
            // current language.
            if (TextToSpeechWrapper.this.isLanguageAvailable(locale) == TTS_LANG_AVAILABLE) {
                // Some engines throw NullPointerException from setLanguage. The failure is only
                // logged with the phone model, and the previous language remains.
                try {
                    int result = mTextToSpeech.setLanguage(locale);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        OutputGlobals.outputMessage(23, "Failed to set TTS language = %s", locale.toString());
                    } else {
                        OutputGlobals.outputMessage(23, "IA-12773 Setting TTS language = %s, %d", locale.toString(), result);
                    }
                } catch (NullPointerException e) {
                    // Some engines throw when asked for a language they don't actually support
                    OutputGlobals.outputMessage(23, "IA-11893: Samsung phone should not set locale %s, (default locale is %s) because it doesn't support it, ignore setting tts language step",
                            locale.getLanguage(),
                            locale == null ? "unknown" : Locale.getDefault().getLanguage());
                    OutputGlobals.outputMessage(23, "IA-11893: Phone Envinfo = %s", EnvInfo.getInfo().getPhoneModel());
                }
            }
        }
    }

    /**
     * True only when the app locale's language is available on the engine. In a CN build it also
     * requires the coaching script language to start with "zh", so a coaching language of "en"
     * yields false. Before init, isLanguageAvailable returns TTS_NOT_READY, so the result is
     * false.
     */
    public boolean isTTSReady() {
        boolean result = false;

        if (BuildConfiguration.VERSION_CN) {
            final String coachingScriptLanguage = TTSEngineBridge.coachingScriptLanguage();
            if (coachingScriptLanguage != null && coachingScriptLanguage.startsWith("zh")) {
                // we need to speak chinese, always check chinese language
                result = isLanguageAvailable(Localized.locale()) == TTS_LANG_AVAILABLE;
            }
        } else {
            // we need to speak system language, always check system language
            result = isLanguageAvailable(Localized.locale()) == TTS_LANG_AVAILABLE;
        }

        return result;
    }

    /**
     * Folds the engine's language, country and variant availability levels into
     * TTS_LANG_AVAILABLE.
     */
    public int isLanguageAvailable(Locale locale) {
        int result = TTS_NOT_READY;
        if (mIsReady && mTextToSpeech != null)
        {
            int res = mTextToSpeech.isLanguageAvailable(locale);
            switch(res)
            {
                case TextToSpeech.LANG_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                    result = TTS_LANG_AVAILABLE;
                    break;
                case TextToSpeech.LANG_MISSING_DATA:
                    result = TTS_LANG_MISSING_DATA;
                    break;
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    result = TTS_LANG_NOT_SUPPORTED;
                    break;
                default:
                    result = TTS_UNKNOWN_RESULT;
                    break;
            }
        }
        return result;
    }

    /**
     * Pre-Lollipop path. The utterance id travels in a params map, which stays null when there is
     * no id.
     */
    private void speakDeprecated(String text, String utteranceId)
    {
        HashMap<String, String> myHashAlarm = null;
        if (utteranceId != null)
        {
            myHashAlarm = new HashMap<>();
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        }
        // QUEUE_FLUSH drops whatever is playing or queued, so each speak replaces the previous
        // utterance.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speak21(String text, String utteranceId)
    {
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    /**
     * Cleans text before speaking. For example, He said "go" -- now (quickly) becomes He said go ,
     * now quickly. Parentheses and double quotes are removed, a curly apostrophe becomes a
     * straight one, and only runs of two or more dashes become a comma, so a single dash is kept.
     */
    private void speakIt(String text, String utteranceId) {
        // filter out (), ’ and " characters, and turn runs of dashes into a pause
        text = text.replaceAll("[()]", "");
        text = text.replaceAll("’", "'");
        text = text.replaceAll("-{2,}", ",");
        text = text.replaceAll("\"", "");


        // API 21 and later use the overload that takes the utterance id directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            speak21(text, utteranceId);
        } else {
            speakDeprecated(text, utteranceId);
        }
    }
}
