/*
 * Stands in for the native core's session state (not part of the project): the user session
 * and profile the Java side fires in are kept in NativeCore and read back (access token, current
 * workout session id, whether a workout is live); profile changes are answered with
 * UserProfileDataChanged; the media clock is Robolectric's uptime clock counted from the moment
 * the phone set its date (Phone.clockSetAt), as an int of milliseconds holds it; the maximum heart
 * rate is 220 minus the user's age plus the offset; a boxing script word is spoken while the
 * boxing coach voices are on.
 */
package cc.moov.androidbridge;

import android.os.SystemClock;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import java.util.Calendar;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidBridge.class)
public class ShadowAndroidBridge {
    @Implementation
    protected static long nativeGetMediaTimeMicroTick() {
        return (SystemClock.uptimeMillis() - Phone.clockSetAt()) * 1000L;
    }

    @Implementation
    protected static int nativeGetMaxHeartRate() {
        return nativeGetMaxHeartRateByOffset(NativeCore.userHrOffset);
    }

    @Implementation
    protected static int nativeGetMaxHeartRateByOffset(int hrOffset) {
        Calendar now = Calendar.getInstance();
        Calendar born = NativeCore.calendar(NativeCore.userBirthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR) - (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
        return 220 - age + hrOffset;
    }

    @Implementation
    protected static String nativeGetCurrentSessionId() {
        return NativeCore.currentSessionId();
    }

    @Implementation
    protected static void nativeTurnOnBoxingCoachVoices(boolean isOn) {
        NativeCore.set("boxing.coachVoices", isOn);
    }

    /** A boxing script word is spoken (through TextToSpeechBridge) while the coach voices are on. */
    @Implementation
    protected static void nativeFireBoxingScriptWordEvent(String word) {
        if (NativeCore.setting("boxing.coachVoices", false)) {
            NativeCore.call(TextToSpeechBridge.class, "speak", word, NativeCore.make(TextToSpeechBridge.CallbackHolder.class));
        }
    }

    @Implementation
    protected static boolean nativeIsInWorkout() {
        return NativeCore.inWorkout();
    }

    @Implementation
    protected static String nativeGetCurrentUserAccessToken() {
        return NativeCore.accessToken;
    }

    @Implementation
    protected static void nativeFireCloudUserSessionChangedEvent(long userId, float height, float weight, int gender, int unit, String accessToken, String name, String email, String location, int hrOffset, int birthday) {
        NativeCore.userId = userId;
        NativeCore.accessToken = accessToken == null ? "" : accessToken;
        NativeCore.userName = name == null ? "" : name;
        NativeCore.userEmail = email == null ? "" : email;
        nativeFireUserProfileDataChangedEvent(weight, height, gender, unit, name, location, hrOffset, birthday);
    }

    @Implementation
    protected static void nativeFireUserProfileDataChangedEvent(float weight, float height, int gender, int unit, String name, String location, int hrOffset, int birthday) {
        NativeCore.userWeight = weight;
        NativeCore.userHeight = height;
        NativeCore.userGender = gender;
        NativeCore.userUnit = unit;
        NativeCore.userHrOffset = hrOffset;
        NativeCore.userBirthday = birthday;
        if (name != null) NativeCore.userName = name;
        NativeCore.relay("cc.moov.androidbridge.events.UserProfileDataChanged$Parameter",
                "gender", gender, "height", height, "weight", weight, "unitType", unit);
    }
}
