/*
 * Stores per-user and per-device flags and integers in one private SharedPreferences file named
 * after the app package, opened on first use and then cached. Each public method turns the
 * caller's key and user id into one composite preference key, so one key name holds separate
 * values per user. Device-wide settings reuse the user methods with the user id "-1". Writes use
 * commit, so they are saved synchronously before the method returns.
 */
package cc.moov.sharedlib.config;

import android.content.Context;
import android.content.SharedPreferences;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class AppConfig {
    private static SharedPreferences sSharedPreferences;

    /**
     * Requires ApplicationContextReference to already hold a context on the first call; later
     * calls reuse the cached instance.
     */
    static private SharedPreferences getSharedPreferences() {
        if (sSharedPreferences == null) {
            Context context = ApplicationContextReference.getContext();
            sSharedPreferences = context.getSharedPreferences(
                    context.getApplicationInfo().packageName + ".AppConfig", Context.MODE_PRIVATE
            );
        }
        return sSharedPreferences;
    }

    /**
     * Example: key "HRFTUECompleted" with user "42" becomes "key=HRFTUECompleted;userId=42". A
     * null user id is concatenated as the text "null".
     */
    static private String getKeyWithKeyForUser(String key, String userId) {
        return "key=" + key + ";userId=" + userId;
    }

    static public void setKeyForUser(String key, String userId) {
        getSharedPreferences().edit().putBoolean(getKeyWithKeyForUser(key, userId), true).commit();
    }

    /**
     * getIntForUser reads this value back and returns 0 when it is absent.
     */
    static public void setKeyForUser(String key, String userId, int value) {
        getSharedPreferences().edit().putInt(getKeyWithKeyForUser(key, userId), value).commit();
    }

    /**
     * After removal, isKeySetForUser returns false and getIntForUser returns 0 for this key and
     * user.
     */
    static public void resetKeyForUser(String key, String userId) {
        getSharedPreferences().edit().remove(getKeyWithKeyForUser(key, userId)).commit();
    }

    static public boolean isKeySetForUser(String key, String userId) {
        return getSharedPreferences().getBoolean(getKeyWithKeyForUser(key, userId), false);
    }

    static public int getIntForUser(String key, String userId) {
        return getSharedPreferences().getInt(getKeyWithKeyForUser(key, userId), 0);
    }

    /**
     * "-1" stands for the device-wide user id; isKeySetForDevice reads from the same slot.
     */
    static public void setKeyForDevice(String key) {
        setKeyForUser(key, "-1");
    }

    static public boolean isKeySetForDevice(String key) {
        return isKeySetForUser(key, "-1");
    }

    public final static String HR_FTUE_COMPLETED_KEY = "HRFTUECompleted";
    public final static String HR_HELP_VIDEO_SHOWN_KEY = "HrHelpVideoShown";
    public final static String LAST_THIRD_PARTY_HRM_ALERT_TIME_KEY = "LastThridPartyHrmAlertTime";
}
