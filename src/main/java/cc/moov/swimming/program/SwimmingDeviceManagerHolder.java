package cc.moov.swimming.program;

public class SwimmingDeviceManagerHolder {

    //
    // single stored instance, kept so it can be handed over between callers
    //

    private static SwimmingDeviceManagerHolder sHolder;

    /**
     * Replaces the stored holder without releasing the previous one.
     */
    public static void storeInstance(SwimmingDeviceManagerHolder holder) { sHolder = holder; }
    public static SwimmingDeviceManagerHolder getInstance() { return sHolder; }
    /**
     * From Java, this is the only path that frees the native instance, since release is private
     * and finalize does not call it.
     */
    public static void clearInstance() {
        if (sHolder != null) {
            sHolder.release();
            sHolder = null;
        }
    }

    //
    // cpp instance
    //

    long mCppInstance = 0; // handle of the native instance

    public int [] getDeviceCentralIds() {
        return nativeGetDeviceCentralIds(mCppInstance);
    }

    // constructor - we don't allow direct instantiation from Java side
    private SwimmingDeviceManagerHolder(long cppInstance) {
        mCppInstance = cppInstance;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    // hands over the native handle without releasing it
    private long steal() {
        // Later native calls on this holder receive handle 0.
        long x = mCppInstance;
        mCppInstance = 0;
        return x;
    }

    // use this with care
    private void release() {
        if (mCppInstance != 0) {
            nativeRelease(mCppInstance);
            mCppInstance = 0;
        }
    }

    public boolean allConnected() {
        return nativeAllConnected(mCppInstance);
    }

    // native
    private static native void nativeRelease(long cppInstance);
    private static native int [] nativeGetDeviceCentralIds(long cppInstance);
    private static native boolean nativeAllConnected(long cppInstance);
}
