package cc.moov.androidbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Process-wide link between the Java side and the native core: the application context, the
 * core's media clock, the current workout session, and the events the Java side fires into the
 * core. The application sets the context before anything else runs.
 */
public class AndroidBridge {

    /**
     * The application context, set once by the application when the process starts. Null before
     * that.
     */
    private static Context sContext;

    private static Handler sMainThreadHandler;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Posts to the main looper; the runnable runs later even when called on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        synchronized (AndroidBridge.class) {
            if (sMainThreadHandler == null) {
                sMainThreadHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainThreadHandler.post(runnable);
    }

    /**
     * The core's media clock in milliseconds, the same clock as nativeGetMediaTimeMicroTick, which
     * stamps sensor samples. Truncated to int.
     */
    public static int getMediaTimeTick() {
        return (int) (nativeGetMediaTimeMicroTick() / 1000L);
    }

    /**
     * The session id of the workout the core is recording, or of the one it recorded last.
     */
    public static String getCurrentSessionId() {
        return nativeGetCurrentSessionId();
    }

    public static boolean isInWorkout() {
        return nativeIsInWorkout();
    }

    /**
     * The access token of the session last handed to the core through
     * fireCloudUserSessionChangedEvent; the core keeps it current.
     */
    public static String getCurrentUserAccessToken() {
        return nativeGetCurrentUserAccessToken();
    }

    public static void turnOnBoxingCoachVoices(boolean isOn) {
        nativeTurnOnBoxingCoachVoices(isOn);
    }

    public static void fireBoxingScriptWordEvent(String word) {
        nativeFireBoxingScriptWordEvent(word);
    }

    /**
     * A user id of 0 with a null access token ends the session.
     */
    public static void fireCloudUserSessionChangedEvent(long userId, float height, float weight, int gender, int unit,
                                                        String accessToken, String name, String email, String location,
                                                        int hrOffset, int birthday) {
        nativeFireCloudUserSessionChangedEvent(userId, height, weight, gender, unit, accessToken, name, email, location,
                hrOffset, birthday);
    }

    public static void fireCloudUserLoggedInEvent(long userId) {
        nativeFireCloudUserLoggedInEvent(userId);
    }

    /**
     * The core answers with UserProfileDataChanged to its registered handlers.
     */
    public static void fireUserProfileDataChangedEvent(float weight, float height, int gender, int unit, String name,
                                                       String location, int hrOffset, int birthday) {
        nativeFireUserProfileDataChangedEvent(weight, height, gender, unit, name, location, hrOffset, birthday);
    }

    public static void fireUserProfileImageChangedEvent() {
        nativeFireUserProfileImageChangedEvent();
    }

    /**
     * ISO 8601 week-numbering year of a Unix time (seconds), in the local time zone. Dec 31 2018
     * falls in week 1 of 2019, so it gives 2019.
     */
    public static int iso8601Year(int time) {
        return thursdayOfIsoWeek(time).get(Calendar.YEAR);
    }

    /**
     * ISO 8601 week of the year (1 to 53) of a Unix time (seconds), in the local time zone: weeks
     * start on Monday, and week 1 is the one holding the year's first Thursday.
     */
    public static int iso8601Week(int time) {
        return (thursdayOfIsoWeek(time).get(Calendar.DAY_OF_YEAR) - 1) / 7 + 1;
    }

    /**
     * The Thursday of the Monday-to-Sunday week holding time. Its year and day of the year decide
     * the ISO year and week.
     */
    private static Calendar thursdayOfIsoWeek(int time) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time * 1000L);
        // Monday = 1 ... Sunday = 7
        int isoDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        calendar.add(Calendar.DAY_OF_YEAR, 4 - isoDayOfWeek);
        return calendar;
    }

    /**
     * Microseconds on the core's media clock.
     */
    public static native long nativeGetMediaTimeMicroTick();

    /**
     * Maximum heart rate of the current user, including the user's own offset.
     */
    public static native int nativeGetMaxHeartRate();

    /**
     * Maximum heart rate of the current user with the given offset in place of the user's own.
     */
    public static native int nativeGetMaxHeartRateByOffset(int hrOffset);

    private static native String nativeGetCurrentSessionId();

    private static native boolean nativeIsInWorkout();

    private static native String nativeGetCurrentUserAccessToken();

    private static native void nativeTurnOnBoxingCoachVoices(boolean isOn);

    private static native void nativeFireBoxingScriptWordEvent(String word);

    private static native void nativeFireCloudUserSessionChangedEvent(long userId, float height, float weight, int gender,
                                                                      int unit, String accessToken, String name, String email,
                                                                      String location, int hrOffset, int birthday);

    private static native void nativeFireCloudUserLoggedInEvent(long userId);

    private static native void nativeFireUserProfileDataChangedEvent(float weight, float height, int gender, int unit,
                                                                     String name, String location, int hrOffset, int birthday);

    private static native void nativeFireUserProfileImageChangedEvent();
}
