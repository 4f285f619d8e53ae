/*
 * Wraps a native instance through the handle mCppInstance: createWithDevices makes it, and each
 * public operation passes the handle to its matching native method. release frees the instance
 * once and zeroes the handle, and finalize calls release too. checkforData hands back a Promise
 * carrying a CheckForDataResult, and the two device getters return SwimmingDeviceManagerHolder
 * objects produced by native code.
 */
package cc.moov.swimming.program;

public class SwimmingPrepareManager {

    /**
     * Native handle; 0 means no instance, which release sets.
     */
    long mCppInstance;


    //
    // Can't instantiate from Java
    //

    private SwimmingPrepareManager(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public static SwimmingPrepareManager createWithDevices(int[] preselected, int deviceCount) {
        return new SwimmingPrepareManager(nativeCreateInstance(preselected, deviceCount));
    }

    protected void finalize() throws Throwable {
        super.finalize();

        release();
    }

    private static native long nativeCreateInstance(int[] preselected, int deviceCount);

    /**
     * Zeroing the handle makes a second call, including the one from finalize, do nothing instead
     * of freeing twice.
     */
    public void release() {
        if (mCppInstance != 0) {
            nativeRelease(mCppInstance);
            mCppInstance = 0;
        }
    }

    public static class CheckForDataResult {
        public int    use_case;
        public int    fail_type;
        public String error_title;
        public String error_message;

        /**
         * Both flags start false; the other fields start at 0 or null.
         */
        public boolean can_start_immediately = false;
        public boolean can_sync              = false;
    }

    // operations
    public Promise<CheckForDataResult> checkforData(boolean isMultiPad) {
        // Results arrive through listeners registered with then on the returned Promise.
        return nativeCheckForData(mCppInstance, isMultiPad);
    }

    public void ignoreAllData() {
        nativeIgnoreAllData(mCppInstance);
    }

    public boolean allDevicesCanStartWorkout() {
        return nativeAllDevicesCanStartWorkout(mCppInstance);
    }

    public void putDevicesOffline(int centralId, String name) {
        nativePutDevicesOffline(mCppInstance, centralId, name);
    }

    public SwimmingDeviceManagerHolder getDevicesForSync() {
        return nativeGetDevicesForSync(mCppInstance);
    }

    public SwimmingDeviceManagerHolder getDevicesForRecord() {
        return nativeGetDevicesForRecord(mCppInstance);
    }

     // native
     private static native void                          nativeRelease(long cppInstance);
     private static native SwimmingDeviceManagerHolder   nativeGetDevicesForRecord(long cppInstance);
     private static native SwimmingDeviceManagerHolder   nativeGetDevicesForSync(long cppInstance);
     private static native boolean                       nativeAllDevicesCanStartWorkout(long cppInstance);
     private static native void                          nativePutDevicesOffline(long cppInstance, int deviceCentralId, String displayName);
     private static native Promise<CheckForDataResult>   nativeCheckForData(long cppInstance, boolean isMultiPad);
     private static native void                          nativeIgnoreAllData(long cppInstance);
}
