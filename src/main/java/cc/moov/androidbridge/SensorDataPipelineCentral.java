/*
 * Gives Java access to the native sensor data pipeline's outlet profiles and its reset. Each
 * getter wraps a native handle through SensorPipelineOutletProfile.getInstance. That call returns
 * null when the handle is 0 and reuses the wrapper when the same handle is asked for twice in a
 * row.
 */
package cc.moov.androidbridge;

public class SensorDataPipelineCentral {

    private native static long nativeGetActiveOutletProfile();

    private native static long nativeGetSingleOutletProfile();

    private native static long nativeGetLeftRightOutletProfile();

    private native static void nativeReset();

    public native static void nativeUseFixedMapping(int[] deviceIds);


    public static SensorPipelineOutletProfile getActiveOutletProfile() {
        return SensorPipelineOutletProfile.getInstance(nativeGetActiveOutletProfile());
    }

    public static void reset() {
        nativeReset();
    }

    public static SensorPipelineOutletProfile getSingleOutletProfile() {
        return SensorPipelineOutletProfile.getInstance(nativeGetSingleOutletProfile());
    }

    public static SensorPipelineOutletProfile getLeftRightOutletProfile() {
        return SensorPipelineOutletProfile.getInstance(nativeGetLeftRightOutletProfile());
    }
}
