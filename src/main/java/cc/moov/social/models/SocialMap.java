/*
 * Wraps a native key-value map behind a long handle in mCppInstance. size, get and contains
 * forward that handle to native calls. release frees the handle once and zeroes it, and finalize
 * calls release, so freeing happens at most once. The first addListener creates the list and calls
 * nativeAttachListener, and notifyListeners passes an update type and the affected key to every
 * listener.
 */
package cc.moov.social.models;

import java.util.ArrayList;

public class SocialMap<KeyType, ValueType> {
    private long mCppInstance;

    /**
     * Private, so other Java classes cannot create maps.
     */
    private SocialMap(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public int size() {
        return nativeSize(mCppInstance);
    }

    /**
     * Keys are passed to native code as objects. With the Long keys of SocialFriendModel, a long
     * id is autoboxed before the call.
     */
    public ValueType get(KeyType id) {
        return nativeGet(mCppInstance, id);
    }

    public boolean contains(KeyType id) {
        return nativeContains(mCppInstance, id);
    }

    /**
     * Zero check makes this idempotent. Later get or contains calls pass a zero handle.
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

    private ArrayList<Listener<KeyType>> mListeners;
    public void addListener(Listener<KeyType> listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<Listener<KeyType>>();
            nativeAttachListener(mCppInstance);
        }
        mListeners.add(listener);
    }

    /**
     * Requires addListener to have created mListeners. Each listener gets the same type and key.
     */
    private void notifyListeners(int type, KeyType index) {
        for(Listener<KeyType> listener : mListeners) {
            listener.onUpdate(type, index);
        }
    }

    native private static int nativeSize(long instance);
    native private ValueType nativeGet(long instance, KeyType id);
    native private boolean nativeContains(long instance, KeyType id);
    native private static void nativeRelease(long instance);
    native private void nativeAttachListener(long instance);

    public interface Listener<KeyType> {
        void onUpdate(int type, KeyType id);
    }
}
