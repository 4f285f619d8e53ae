/*
 * Wraps a native array held through a long handle in mCppInstance, and size and at forward that
 * handle to native calls. release frees the handle once and zeroes it, and finalize calls release,
 * so an explicit release followed by garbage collection frees only once. The listener list is
 * created lazily: the first addListener also calls nativeAttachListener, and later calls only
 * append.
 */
package cc.moov.social.models;

import java.util.ArrayList;

public class SocialArray<T> {
    private long mCppInstance;

    /**
     * Private, so no other Java class can build an instance. The handle arrives ready-made through
     * this constructor.
     */
    private SocialArray(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public int size() {
        return nativeSize(mCppInstance);
    }

    public T at(int i) {
        return nativeAt(mCppInstance, i);
    }

    /**
     * The zero check makes repeated calls harmless. After release, size and at pass a zero handle
     * to native code.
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
     * mListeners exists only after addListener has run. Each listener receives the same type,
     * index and count.
     */
    private void notifyListeners(int type, int index, int count) {
        for(Listener listener : mListeners) {
            listener.onUpdate(type, index, count);
        }
    }

    native private static int nativeSize(long instance);
    native private T nativeAt(long instance, int i);
    native private static void nativeRelease(long instance);
    native private void nativeAttachListener(long instance);

    public interface Listener {
        void onUpdate(int type, int index, int count);
    }
}
