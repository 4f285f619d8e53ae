/*
 * Wraps a single native value behind a long handle. ready reports on the value and get fetches it,
 * both through native calls. release frees the handle once and zeroes it, and finalize calls
 * release. The first addListener creates the listener list and calls nativeAttachListener, and
 * notifyListeners passes only an update type to each listener.
 */
package cc.moov.social.models;

import java.util.ArrayList;

public class SocialEntity<T> {
    private long mCppInstance;

    /**
     * Private, so instances never come from other Java classes.
     */
    private SocialEntity(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public boolean ready() {
        return nativeReady(mCppInstance);
    }

    public T get() {
        return nativeGet(mCppInstance);
    }

    /**
     * Idempotent because of the zero check. After release, ready and get pass a zero handle to
     * native code.
     */
    public void release() {
        if (mCppInstance != 0) {
            nativeRelease(mCppInstance);
            mCppInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    private ArrayList<Listener> mListeners;
    public void addListener(Listener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<Listener>();
            nativeAttachListener(mCppInstance);
        }
        mListeners.add(listener);
    }

    /**
     * mListeners is non-null only once addListener has run. Every registered listener receives the
     * same type.
     */
    private void notifyListeners(int type) {
        for(Listener listener : mListeners) {
            listener.onUpdate(type);
        }
    }

    native private void nativeAttachListener(long instance);

    native private static boolean nativeReady(long instance);
    native private T nativeGet(long instance);
    native private static void nativeRelease(long instance);

    public interface Listener {
        void onUpdate(int type);
    }
}
