/*
 * Stands in for the native core's URL table (not part of the project): every URL is built on
 * the server URL from the system property moov.server.url (see ServerConfig's shadow).
 */
package cc.moov.sharedlib.common;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UrlManager.class)
public class ShadowUrlManager {
    @Implementation
    protected static String getBaseURL() {
        return NativeCore.serverUrl() + "";
    }

    @Implementation
    protected static String getTermURL() {
        return NativeCore.serverUrl() + "/terms";
    }

    @Implementation
    protected static String getPrivacyURL() {
        return NativeCore.serverUrl() + "/privacy";
    }

    @Implementation
    protected static String getBuyMoovURL() {
        return NativeCore.serverUrl() + "/buy";
    }

    @Implementation
    protected static String getUpdateFirmwareFAQURL() {
        return NativeCore.serverUrl() + "/support/update-firmware";
    }

    @Implementation
    protected static String getHowToChangeBatteryURL() {
        return NativeCore.serverUrl() + "/support/change-battery";
    }

    @Implementation
    protected static String getAndroidSupportURL() {
        return NativeCore.serverUrl() + "/support/android";
    }

    @Implementation
    protected static String getLearnAboutMoovHrURL() {
        return NativeCore.serverUrl() + "/hr";
    }

    @Implementation
    protected static String getMoovHRSweatHowToWearURL() {
        return NativeCore.serverUrl() + "/hr/sweat/how-to-wear";
    }

    @Implementation
    protected static String getMoovHRBurnHowToWearURL() {
        return NativeCore.serverUrl() + "/hr/burn/how-to-wear";
    }

    @Implementation
    protected static String getHrSetupTutorialURL() {
        return NativeCore.serverUrl() + "/hr/setup";
    }

    @Implementation
    protected static String getAboutPageURL() {
        return NativeCore.serverUrl() + "/about";
    }

    @Implementation
    protected static String getOfflineHrHelpUrl() {
        return NativeCore.serverUrl() + "/support/offline-hr";
    }

    @Implementation
    protected static String getBlogURL() {
        return NativeCore.serverUrl() + "/blog";
    }

    @Implementation
    protected static String getSwimHelpURL() {
        return NativeCore.serverUrl() + "/support/swim";
    }

    @Implementation
    protected static String getLearnMoreURL() {
        return NativeCore.serverUrl() + "/learn-more";
    }
}
