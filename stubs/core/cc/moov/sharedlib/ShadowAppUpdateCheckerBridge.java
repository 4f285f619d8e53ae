/*
 * Stands in for the native core's settings of the app update check (not part of the project): what the app
 * sets reads back (kept in NativeCore's settings); a newer app is offered only when the settings
 * "update.shouldUpdate" and "update.remoteUrl" say so (what the core's check would have learnt).
 */
package cc.moov.sharedlib;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppUpdateCheckerBridge.class)
public class ShadowAppUpdateCheckerBridge {
    @Implementation
    protected static boolean nativeShouldUpdate() {
        return NativeCore.setting("update.shouldUpdate", false);
    }

    @Implementation
    protected static boolean nativeIsUserNotified() {
        return NativeCore.setting("update.userNotified", false);
    }

    @Implementation
    protected static String nativeRemoteAppUrl() {
        return NativeCore.setting("update.remoteUrl", "");
    }

    @Implementation
    protected static String nativeRemoteAppVersion() {
        return "";
    }

    @Implementation
    protected static void nativeSetUserNotified() {
        NativeCore.set("update.userNotified", true);
    }

    @Implementation
    protected static void nativeResetUserNotified() {
        NativeCore.set("update.userNotified", false);
    }
}
