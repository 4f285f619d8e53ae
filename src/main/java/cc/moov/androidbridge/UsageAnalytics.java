package cc.moov.androidbridge;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UsageAnalytics {

    private static FirebaseAnalytics sFirebaseAnalytics = null;

    /**
     * Created on first use from the bridge context, then reused.
     */
    private static FirebaseAnalytics getInstance() {
        if (sFirebaseAnalytics == null) {
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(AndroidBridge.getContext());
        }
        return sFirebaseAnalytics;
    }

    // Parameters:
    // eventName: name of the event to log
    // bundle: a key-value store for the event's parameters

    public static void customEvent(String eventName, Bundle bundle) {
        // When the build flag is off, events are dropped.
        if (BuildConfiguration.GENERAL_FIREBASE_ENABLED) {
            getInstance().logEvent(eventName, bundle);
        }
    }

    /**
     * Unlike customEvent, this ignores the build flag and always logs.
     */
    public static void logTestEvent() {
        // Logs a fixed test event with sample parameters
        final String testEventName = "TestEvent";
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "TestId");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TestName");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TestType");
        getInstance().logEvent(testEventName, bundle);
    }
}
