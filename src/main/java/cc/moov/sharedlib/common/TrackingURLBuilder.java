/*
 * Builds link Uris by appending utm_source, utm_medium, utm_content and utm_campaign query
 * parameters to a base URL, taking the source from the running app's package name. The shorter
 * overloads and the article helpers all route into the four-argument buildURL.
 */
package cc.moov.sharedlib.common;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import cc.moov.androidbridge.ServerConfig;

import java.net.URLEncoder;

/**
 * Provides utility methods to create the required url's with Tracking information
 */
public class TrackingURLBuilder
{
    // Common
    public static Uri buildURL(String baseUrl)
    {
        return buildURL(baseUrl, "android_app", "setting_page", "app");
    }

    public static Uri buildURL(String baseUrl, String utmContent)
    {
        return buildURL(baseUrl, "android_app", utmContent, "app");
    }

    public static Uri buildURL(String baseUrl, String utmMedium, String utmContent, String utmCampaign)
    {
        // Uses '&' when the base already has a query and '?' otherwise, so a base ending in ?id=3
        // becomes ...?id=3&utm_source=...; only the parameter values are encoded, not the base.
        return Uri.parse(String.format("%s%cutm_source=%s&utm_medium=%s&utm_content=%s&utm_campaign=%s", baseUrl, baseUrl.contains("?") ? '&' : '?', source(), urlEncode(utmMedium), urlEncode(utmContent), urlEncode(utmCampaign)));
    }

    //region Static Methods

    // How to Articles
    public static Uri howToChangeBatteryURL()
    {
        return buildURL(UrlManager.getHowToChangeBatteryURL(), "firmware_intro");
    }

    // Integrations
    public static Uri getConnectThirdPartiesURL()
    {
        return buildURL(String.format("%s/third_party_connect", ServerConfig.getServerUrl()));
    }
    //endregion

    //region Helper Methods
    private static String source()
    {
        ApplicationInfo info = ApplicationContextReference.getContext().getApplicationInfo();
        // Dots become underscores before encoding, so a package named a.b.c is sent as a_b_c.
        return urlEncode(info.packageName.replace('.', '_'));
    }

    private static String urlEncode(String url)
    {
        try
        {
            String result = URLEncoder.encode(url, "UTF-8");

            return result;
        }
        catch(Exception ex)
        {
            // On an encoding failure the value goes into the URL unencoded.
            return url;
        }
    }
    //endregion
}
