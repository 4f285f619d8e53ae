/*
 * Collects the device brand, model, OS release, SDK level, Java runtime and VM versions, and
 * supported ABIs, and logs them as a single "phone_information" event through
 * OutputGlobals.logEvent, with the arguments after the event name alternating key and value.
 */
package cc.moov.sharedlib.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.moov.OutputGlobals;

public class PhoneInfo {
    public static void recordPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationContextReference.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String modelNumber = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String versionName = android.os.Build.VERSION.RELEASE;
        int versionNumber = android.os.Build.VERSION.SDK_INT;

        String abis;
        // Build.SUPPORTED_ABIS exists from Lollipop on; older releases expose only the two CPU_ABI
        // fields.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            abis = TextUtils.join(", ", Build.SUPPORTED_ABIS);
        } else {
            abis = android.os.Build.CPU_ABI + ", " + android.os.Build.CPU_ABI2;
        }

        // System.getProperty returns null when a property is not set, and that null is passed to
        // the log call unchanged.
        String jreVersion = System.getProperty("java.runtime.version");
        String jvmVersion = System.getProperty("java.vm.version");

        OutputGlobals.logEvent(44,
                "phone_information",
                "brand", brand,
                "model", modelNumber,
                "os", versionName,
                "sdk", String.format("%d", versionNumber),
                "jre", jreVersion,
                "jvm", jvmVersion,
                "abis", abis);
    }
}
