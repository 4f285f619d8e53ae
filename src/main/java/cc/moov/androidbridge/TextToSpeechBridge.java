/*
 * Forwards text-to-speech calls to one static handler and ties each spoken request to a native
 * completion handle. Every forwarder does nothing when no handler is set, and isSpeaking then
 * reports false. CallbackHolder owns the handle: invoke passes a status to native code and then
 * releases the handle. release zeroes the handle, so a second release or the finalizer frees
 * nothing more.
 */
package cc.moov.androidbridge;

public class TextToSpeechBridge {

    public static class CallbackHolder {

        /**
         * Becomes zero once released; release skips the native call when it is zero.
         */
        long handle;

        private CallbackHolder(long handle) {
            this.handle = handle;
        }

        public void release() {
            if (handle != 0) {
                nativeRelease(handle);
                handle = 0;
            }
        }

        public void invoke(int status) {
            // Releases right after reporting, so the handle is freed as soon as the status is
            // delivered.
            nativeInvoke(handle, status);
            release();
        }

        public String utteranceId() {
            // Decimal text of the handle; for example, handle 42 gives "42", and after release the
            // result is "0".
            return String.format("%d", handle);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            release();
        }

        private static native void nativeInvoke(long handle, int status);
        private static native void nativeRelease(long handle);
    }

    public interface TextToSpeechBridgeHandler {
        void speak(final String str, final CallbackHolder completionHandler);
        void stopCurrent();
        void setLanguage(final String language);
        void setSpeed(final float speed);
        boolean isSpeaking();
    }

    /**
     * Null until setTextToSpeechBridgeHandler runs; replacing it sends all later calls to the new
     * handler.
     */
    private static TextToSpeechBridgeHandler sTextToSpeechBridgeHandler;

    public static void setTextToSpeechBridgeHandler(TextToSpeechBridgeHandler handler) {
        sTextToSpeechBridgeHandler = handler;
    }

    private static void speak(final String str, final CallbackHolder completionHandler) {
        if (sTextToSpeechBridgeHandler != null) {
            sTextToSpeechBridgeHandler.speak(str, completionHandler);
        }
    }

    private static void stopCurrent() {
        if (sTextToSpeechBridgeHandler != null) {
            sTextToSpeechBridgeHandler.stopCurrent();
        }
    }

    private static void setSpeed(final float speed) {
        if (sTextToSpeechBridgeHandler != null) {
            sTextToSpeechBridgeHandler.setSpeed(speed);
        }
    }

    private static void setLanguage(final String language) {
        if (sTextToSpeechBridgeHandler != null) {
            sTextToSpeechBridgeHandler.setLanguage(language);
        }
    }

    private static boolean isSpeaking() {
        return sTextToSpeechBridgeHandler != null ?
                sTextToSpeechBridgeHandler.isSpeaking() : false;
    }

    public static void initService() {
        nativeInitService();
    }

    private static native void nativeInitService();
}
