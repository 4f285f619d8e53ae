/*
 * Owns one native workout instance through a pointer stored as a long. create allocates the
 * instance, the other methods forward calls to it, and destroy frees it once and zeroes the
 * pointer so finalize will not free it again.
 */
package cc.moov.bodyweight.program;

/**
 * Bodyweight workout C++ instance wrapper.
 */
public class BodyweightWorkout {
    /**
     * Zero means no native instance. Only create sets this and only destroy clears it.
     */
    private long mCppInstancePointer = 0;

    public static BodyweightWorkout create() {
        BodyweightWorkout ret = new BodyweightWorkout();
        ret.mCppInstancePointer = nativeCreateCppInstance();
        return ret;
    }

    /**
     * The zero check and reset make repeated destroy calls harmless.
     */
    public void destroy() {
        if (mCppInstancePointer != 0) {
            nativeDestroyCppInstance(mCppInstancePointer);
            mCppInstancePointer = 0;
        }
    }

    /**
     * Neither this method nor the other forwarders check for zero, so after destroy they pass
     * pointer 0 to native code.
     */
    public void start(int programType, float warmup) {
        nativeStart(mCppInstancePointer, programType, warmup);
    }

    public void interruptStop() {
        nativeInterruptStop(mCppInstancePointer);
    }

    public void stop() {
        nativeStop(mCppInstancePointer);
    }

    public boolean isGood() {
        return nativeIsGood(mCppInstancePointer);
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native instance only if destroy was never called, because destroy leaves the
        // pointer at zero.
        if (mCppInstancePointer != 0) {
            nativeDestroyCppInstance(mCppInstancePointer);
        }
        super.finalize();
    }

    private static native void nativeDestroyCppInstance(long cppInstancePointer);
    private static native long nativeCreateCppInstance();
    private static native void nativeStart(long cppInstancePointer, int programType, float warmup);
    private static native void nativeInterruptStop(long cppInstancePointer);
    private static native void nativeStop(long cppInstancePointer);
    private static native boolean nativeIsGood(long cppInstancePointer);
}
