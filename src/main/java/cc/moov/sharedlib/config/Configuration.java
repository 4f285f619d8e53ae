/*
 * Loads feature switches once from a JSON raw resource with Gson and keeps the result as a
 * singleton. The build flag PUBLIC_RELEASE chooses between the public and internal resource. Gson
 * fills the private fields by name, so a flag that is missing from the JSON keeps its default
 * value of false.
 */
package cc.moov.sharedlib.config;

import android.content.res.Resources;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Configuration {
    /**
     * Needs ApplicationContextReference to hold a context. The first call parses the resource, and
     * later calls return the cached object.
     */
    public static Configuration getInstance() {
        if (sConfig == null) {
            Resources res = ApplicationContextReference.getContext().getResources();
            InputStream inputStream = res.openRawResource(
                    BuildConfiguration.PUBLIC_RELEASE ? R.raw.configuration
                            : R.raw.configuration_internal
            );
            Reader reader = new InputStreamReader(inputStream);
            Gson gson = new Gson();
            try {
                // If fromJson throws, sConfig stays null and the next call parses again; the
                // finally block still closes the reader.
                sConfig = gson.fromJson(reader, Configuration.class);
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to do once parsing is finished
                }
            }
        }
        return sConfig;
    }

    private static Configuration sConfig = null;

    public boolean isUseInternalHomeScreenConfig() {
        return useInternalHomeScreenConfig;
    }

    public boolean isEditDistanceInRunningEnabled() {
        return editDistanceInRunningEnabled;
    }

    public boolean isLoginToPreviouslyLoggedInEmailEnabled() {
        return loginToPreviouslyLoggedInEmailEnabled;
    }

    /**
     * These field names must match the JSON keys, because Gson maps values by field name.
     */
    private boolean useInternalHomeScreenConfig;
    private boolean editDistanceInRunningEnabled;
    private boolean loginToPreviouslyLoggedInEmailEnabled;
}
