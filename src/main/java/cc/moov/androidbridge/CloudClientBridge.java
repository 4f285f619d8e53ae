/*
 * Lazily builds one shared object holding the app's package name, version name, a client API
 * version string and a per-install identifier, and exposes them through static getters that each
 * go through getInstance. The first getInstance call reads AndroidBridge.getContext(), so that
 * context must be available before any getter is used. The identifier is a random UUID kept in
 * private SharedPreferences and reused on later launches.
 */
package cc.moov.androidbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class CloudClientBridge {
    private static final String PREF_KEY = "cloud_client";
    private static final String UNIQUE_ID_KEY = "unique_id";

    private static final String TAG = CloudClientBridge.class.getSimpleName();

    // Lazy-singleton pattern with double-checked locking
    private static volatile CloudClientBridge sInstance;

    /**
     * Stays empty until setClientApiVersion is called.
     */
    private String mClientApiVersion = "";
    private String mAppName;
    private String mAppVersionName;
    private String mAppInstanceUniqueString;

    public static CloudClientBridge getInstance() {
        if (null == sInstance) {
            synchronized (CloudClientBridge.class) {
                if (null == sInstance) {
                    // The volatile field lets the unsynchronized first check see a fully built
                    // instance.
                    sInstance = new CloudClientBridge();
                }
            }
        }

        return sInstance;
    }

    /**
     * Constructor. Initializes members with basic app version information.
     */
    private CloudClientBridge() {
        // Runs first, so the identifier is loaded or created even when the version lookup below
        // fails and leaves the version name as "?".
        setupAppInstanceUniqueString();

        Context context = AndroidBridge.getContext();
        String versionName = "?";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to read versionCode or versionName " + e);
        }

        mAppName = context.getPackageName();
        mAppVersionName = versionName;
    }

    private void setupAppInstanceUniqueString() {
        Context context = AndroidBridge.getContext();
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        mAppInstanceUniqueString = sharedPref.getString(UNIQUE_ID_KEY, null);

        if (null == mAppInstanceUniqueString) {
            mAppInstanceUniqueString = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(UNIQUE_ID_KEY, mAppInstanceUniqueString);
            // apply() writes to disk asynchronously, but later reads of these preferences in this
            // process already see the new value.
            editor.apply();
        }
    }

    /**
     * Sets the version of the Cloud API that the client is using.
     */
    public void setClientApiVersion(String clientApiVersion) {
        mClientApiVersion = clientApiVersion;
    }

    public static String getAppName() {
        return getInstance().mAppName;
    }

    public static String getAppVersionName() {
        return getInstance().mAppVersionName;
    }

    public static String getClientApiVersion() {
        return getInstance().mClientApiVersion;
    }

    public static String getAppInstanceUniqueString() {
        return getInstance().mAppInstanceUniqueString;
    }
}
