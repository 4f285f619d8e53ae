/*
 * Holds a native handle and a list of listeners; onResolved passes one value to each listener in
 * the order then added them, and release frees the handle once.
 */
package cc.moov.swimming.program;

import java.util.ArrayList;

public class Promise<T> {
    private long mCppInstance = 0;

    /**
     * Only appends; nothing replays a value already delivered, so a listener added afterwards is
     * not called for it.
     */
    public void then(Listener<T> listener) {
        mListeners.add(listener);
    }

    private void onResolved(T data) {
        for (Listener<T> listener : mListeners) {
            listener.onResolved(data);
        }
    }

    public void release() {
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

    private static native void nativeRelease(long cppInstance);

    // private, no instantiation from Java
    private Promise(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public interface Listener<T> {
        void onResolved(T data);
    }

    // listeners
    private ArrayList<Listener<T>> mListeners = new ArrayList<>();
}
