/*
 * Wraps a native outlet profile handle, and each query passes mCppInstance to a native function.
 * Instances come only from getInstance, which caches a single wrapper.
 */
package cc.moov.androidbridge;

public class SensorPipelineOutletProfile {
    private native static int nativeGetAttachedCentralDeviceId(long instance, int sensorIndex);

    private native static int nativeGetSensorCount(long instance);

    private native static boolean nativeIsFullyAttachedAndWorking(long instance);

    private native static boolean nativeIsFullyAttached(long instance);

    private native static void nativeUpdateConfigurationOfSensorPipeline(long instance, int configIdentifier);

    /**
     * Holds only the most recent wrapper. Asking for handle A, then B, then A creates a new object
     * for the second A, so wrappers cannot be compared by identity.
     */
    static SensorPipelineOutletProfile sProfile = null;
    /**
     * Native handle; 0 is never wrapped because getInstance returns null for it.
     */
    final long mCppInstance;

    static SensorPipelineOutletProfile getInstance(long cppInstance) {
        if (cppInstance == 0)
            return null;

        if (sProfile != null && cppInstance == sProfile.mCppInstance)
            return sProfile;

        sProfile = new SensorPipelineOutletProfile(cppInstance);
        return sProfile;
    }

    private SensorPipelineOutletProfile(long cppInstance) {
        mCppInstance = cppInstance;
    }

    public int getSensorCount() {
        return nativeGetSensorCount(mCppInstance);
    }

    public boolean isFullyAttachedAndWorking() {
        return nativeIsFullyAttachedAndWorking(mCppInstance);
    }

    public boolean isFullyAttached() {
        return nativeIsFullyAttached(mCppInstance);
    }

    public int getAttachedCentralDeviceId(int sensorIndex) {
        return nativeGetAttachedCentralDeviceId(mCppInstance, sensorIndex);
    }

    public void updateConfigurationOfSensorPipeline(int configIdentifier) {
        nativeUpdateConfigurationOfSensorPipeline(mCppInstance, configIdentifier);
    }
}
