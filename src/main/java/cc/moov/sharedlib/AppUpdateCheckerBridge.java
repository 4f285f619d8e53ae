/*
 * Exposes static native hooks for update checking: init, whether an update is due, the remote app
 * URL and version, and a user-notified flag that can be read, set or reset.
 */
package cc.moov.sharedlib;

public class AppUpdateCheckerBridge
{
    public static native void nativeInit();

    public static native boolean nativeShouldUpdate();

    public static native boolean nativeIsUserNotified();

    public static native String nativeRemoteAppUrl();

    public static native String nativeRemoteAppVersion();

    public static native void nativeSetUserNotified();

    public static native void nativeResetUserNotified();
}
