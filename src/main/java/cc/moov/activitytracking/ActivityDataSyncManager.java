/*
 * Exposes static entry points that start activity data sync from the server and set up the sync
 * service, each forwarding directly to a native method.
 */
package cc.moov.activitytracking;

/**
 *
 * Manages the activity tracking library's data synchronization.
 *
 */
public class ActivityDataSyncManager {

    public static void initiateActivityDataSyncFromServer() {
        nativeInitiateActivityDataSyncFromServer();
    }

    public static void initService() {
        nativeInitService();
    }

    private static native void nativeInitiateActivityDataSyncFromServer();
    private static native void nativeInitService();
}
