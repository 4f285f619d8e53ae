/*
 * Sends user feedback, with or without a category, through the native bridge, tagged with the last
 * dot-separated segment of the app's package name.
 */
package cc.moov.sharedlib.cloud;

import cc.moov.androidbridge.UserFeedbackBridge;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class UserFeedback {

    private static final String TAG = UserFeedback.class.getSimpleName();

    public static void submit(String category, String text) {
        // A package a.b.one yields one; a name without dots is used whole.
        final String[] pathParts = ApplicationContextReference.getContext().getPackageName().split("\\.");
        final String appName = pathParts[pathParts.length - 1];
        UserFeedbackBridge.upload(category, text, appName);
    }

    public static void submit(String text) {
        final String[] pathParts = ApplicationContextReference.getContext().getPackageName().split("\\.");
        final String appName = pathParts[pathParts.length - 1];
        UserFeedbackBridge.upload(text, appName);
    }

}
