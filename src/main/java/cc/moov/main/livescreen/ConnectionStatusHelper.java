/*
 * Java side of a native connection-status object. The constructor creates the native instance with
 * the recording flag and header, and keeps its handle. get reads the native string and parses it
 * with SMLParser into styled text. fromNativeTriggerCallback tells the registered Callback to read
 * the value again.
 */
package cc.moov.main.livescreen;

import cc.moov.sharedlib.common.SMLParser;

public class ConnectionStatusHelper {

    private Callback mCallback;
    private long mCppInstance;

    public ConnectionStatusHelper(boolean isRecordingActivity, int[] header) {
        mCppInstance = nativeCreateInstance(this, isRecordingActivity, header);
    }

    public void release() {
        // The handle is reset to 0 after freeing, so a later call, including the one from
        // finalize, does not release it twice.
        if (mCppInstance != 0) {
            nativeRelease(mCppInstance);
            mCppInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public CharSequence get() {
        return SMLParser.parse(nativeGet(mCppInstance));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
        // Fires at once, so a newly set callback reads the current status without waiting for a
        // change.
        fromNativeTriggerCallback();
    }

    // Notifies the observer that the value might have changed
    private void fromNativeTriggerCallback() {
        if (mCallback != null) {
            mCallback.onCallback(this);
        }
    }

    public static abstract class Callback {

        public abstract void onCallback(ConnectionStatusHelper sender);

    }

    private static native long nativeCreateInstance(ConnectionStatusHelper observer,
                                                    boolean isRecordingActivity,
                                                    int[] header);

    private static native String nativeGet(long cppInstance);

    private static native void nativeRelease(long cppInstance);

}
