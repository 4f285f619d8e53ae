/*
 * Wraps a native sync instance made from a device manager holder, a device central id and a sync
 * data location. readOfflineData returns a Promise whose Result holds a WorkoutModel in ok or an
 * Integer in error, and setSyncProgressListener hands a ProgressListener to native code.
 */
package cc.moov.swimming.program;

import cc.moov.sharedlib.models.WorkoutModel;

public class SwimmingSyncManager {
    private long mCppInstance;

    private SwimmingSyncManager(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public static SwimmingSyncManager create(SwimmingDeviceManagerHolder managerHolder, int deviceCentralId, String syncDataLocation) {
        return new SwimmingSyncManager(nativeCreateInstance(managerHolder, deviceCentralId, syncDataLocation));
    }

    static public abstract class ProgressListener {
        public abstract void onProgress(float current, float final_number);
    }

    public Promise<Result<WorkoutModel, Integer>> readOfflineData() {
        return nativeReadOfflineData(mCppInstance);
    }

    public void setSyncProgressListener(ProgressListener textAndTotal) {
        nativeSetSyncProgressListener(mCppInstance, textAndTotal);
    }

    // frees the native instance
    public void release() {
        // Nothing else in this class frees the native instance, as there is no finalize here, so
        // callers call this when done; repeat calls do nothing.
        if (mCppInstance != 0) {
            nativeRelease(mCppInstance);
            mCppInstance = 0;
        }
    }

    // native
    private static native void nativeRelease(long cppInstance);
    private static native long nativeCreateInstance(SwimmingDeviceManagerHolder managerHolder, int deviceCentralId, String syncDataLocation);
    private static native Promise<Result<WorkoutModel, Integer>> nativeReadOfflineData(long cppInstance);
    private static native void nativeSetSyncProgressListener(long cppInstance, ProgressListener textAndTotal);
}
