/*
 * Forwards initService to a static native method, with no Java state or checks.
 */
package cc.moov.sharedlib.models;

public class WorkoutSyncScheduler {

    public static void initService() {
        nativeInitService();
    }

    private static native void nativeInitService();
}
