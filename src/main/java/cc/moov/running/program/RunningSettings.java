/*
 * Stores per-user, per-program running flags in a private SharedPreferences file named after the
 * app package with a ".RunningSettings" suffix.
 */
package cc.moov.running.program;

import android.content.Context;
import android.content.SharedPreferences;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class RunningSettings {

    private static SharedPreferences sSharedPreferences;

    private static SharedPreferences getSharedPreferences() {
        // Created once on first use, which needs ApplicationContextReference to hold a context by
        // then.
        if (sSharedPreferences == null) {
            Context context = ApplicationContextReference.getContext();
            sSharedPreferences = context.getSharedPreferences(context.getApplicationInfo().packageName + ".RunningSettings",
                    Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    private static String getKeyWithKeyForUser(String key, String userId) {
        // For example, key "needReducedCoaching:2" and user "42" give
        // "key=needReducedCoaching:2;userId=42".
        return "key=" + key + ";userId=" + userId;
    }

    public static void setNeedReducedCoachingForUser(String userId, int program, boolean value) {
        getSharedPreferences().edit().putBoolean(getKeyWithKeyForUser("needReducedCoaching:" + program, userId), value).commit();
    }

    public static boolean getNeedReducedCoachingForUser(String userId, int program) {
        // Returns false when nothing was stored for this user and program.
        return getSharedPreferences().getBoolean(getKeyWithKeyForUser("needReducedCoaching:" + program, userId), false);
    }
}
