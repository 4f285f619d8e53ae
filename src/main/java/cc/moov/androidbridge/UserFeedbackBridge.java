package cc.moov.androidbridge;

/**
 * The native core sends user feedback to the server, tagged with the app name.
 */
public class UserFeedbackBridge {
    public static native void upload(String category, String text, String appName);

    public static native void upload(String text, String appName);
}
