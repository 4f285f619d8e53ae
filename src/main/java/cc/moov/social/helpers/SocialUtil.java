/*
 * Gives Java callers one static entry point each for checking an email address and for reading,
 * setting and clearing two leaderboard flags (FTUE and preview). Every public method forwards
 * directly to a private native method with the same shape, so the logic and the flag storage live
 * in the native library bound through JNI.
 */
package cc.moov.social.helpers;

public class SocialUtil {
    /**
     * The result comes entirely from the native check; no validation or null handling happens on
     * the Java side.
     */
    public static boolean isEmailValid(String email) {
        return nativeIsEmailValid(email);
    }

    public static boolean isLeaderboardFTUEShown() {
        return nativeIsLeaderboardFTUEShown();
    }

    public static void setLeaderboardFTUEShown() {
        nativeSetLeaderboardFTUEShown();
    }

    public static void resetLeaderboardFTUEShown() {
        nativeResetLeaderboardFTUEShown();
    }

    public static boolean isLeaderboardPreviewShown() { return nativeIsLeaderboardPreviewShown(); }

    public static void setLeaderboardPreviewShown() { nativeSetLeaderboardPreviewShown(); }

    public static void resetLeaderboardPreviewShown() { nativeResetLeaderboardPreviewShown(); }

    private static native boolean nativeIsEmailValid(String email);

    private static native boolean nativeIsLeaderboardFTUEShown();

    private static native boolean nativeIsLeaderboardPreviewShown();

    private static native void nativeResetLeaderboardFTUEShown();

    private static native void nativeResetLeaderboardPreviewShown();

    private static native void nativeSetLeaderboardFTUEShown();

    private static native void nativeSetLeaderboardPreviewShown();
}
