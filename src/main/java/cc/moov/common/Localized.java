/*
 * Looks up localized strings from Android resources. Keys that native code reports as pluralized
 * take a different path: a format string is picked natively from the numeric arguments. A static
 * receiver, created when the class is first initialized, listens for locale-change broadcasts on
 * the bridge context and tells native code to reset its locale.
 */
package cc.moov.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import cc.moov.androidbridge.AndroidBridge;

import java.util.Locale;

public class Localized {
    /**
     * Class initialization needs AndroidBridge.getContext() to return a usable context.
     * Registration happens once per class load and is not undone here.
     */
    private static LocalizationChangeBroadcastReceiver mBroadcastReceiver = new LocalizationChangeBroadcastReceiver(AndroidBridge.getContext());

    private static native void nativeResetLocale();

    private static class LocalizationChangeBroadcastReceiver extends BroadcastReceiver {
        LocalizationChangeBroadcastReceiver(Context context) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                nativeResetLocale();
            }
        }
    }

    public static Locale locale() {
        return Locale.getDefault();
    }

    public static String get(int stringId, Object... formatArgs) {
        String key = AndroidBridge.getContext().getResources().getResourceEntryName(stringId);
        String string = null;
        // On the pluralized path, each format argument must be a Number or null, otherwise the
        // cast throws ClassCastException, and null maps to a count of -1. For example, arguments
        // (3, null) give counts [3, -1]. The native format chosen for those counts is then filled
        // with the original arguments.
        if (nativeHasPluralization(key)) {
            int pluralizationCounts[] = new int[formatArgs.length];
            int index = 0;
            for (Object i : formatArgs) {
                Number n = (Number) i;
                if (n != null) {
                    pluralizationCounts[index] = n.intValue();
                } else {
                    pluralizationCounts[index] = -1;
                }
                index++;
            }

            String formatString = nativeGetPluralizationFormat(key, pluralizationCounts);

            string = String.format(formatString, formatArgs);
        } else {
            string = AndroidBridge.getContext().getString(stringId, formatArgs);
        }
        return string;
    }

    public static String get(int stringId) {
        return AndroidBridge.getContext().getString(stringId);
    }

    public static String getStringResourceByName(String aString) {
        int stringID = 0;
        try {
            // getIdentifier returns 0 when no string resource matches, and get(0) then throws
            // Resources.NotFoundException. In public releases the catch logs it and returns an
            // empty string; in other builds mrAssertError throws AssertionError instead.
            stringID = AndroidBridge.getContext().getResources().getIdentifier(aString, "string", AndroidBridge.getContext().getPackageName());
            return get(stringID);
        } catch (Resources.NotFoundException e) {
            MrAssert.mrAssertError(e, "Localization resource error: key is %s but no resource found", aString);
            return "";
        }
    }

    private static native boolean nativeHasPluralization(String key);

    private static native String nativeGetPluralizationFormat(String key, int[] data);
}
