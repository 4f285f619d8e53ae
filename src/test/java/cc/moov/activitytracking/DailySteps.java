package cc.moov.activitytracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.main.MainTabbedActivity;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** Steps shared by the daily-activity job tests. */
final class DailySteps {
    private DailySteps() {
    }

    /**
     * Moves the clock on to 11 January 1970, 15:00 local time (a short step from where the test
     * clock starts), signs a user up and sets a tracker.
     */
    static Phone signedUpWithTracker(String name) throws Exception {
        clockAtAfternoon();
        Phone phone = Onboarding.newPhone();
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail(name), "secret1", name, true));
        DatDeviceManagerBridge.nativeUseDevice(5);
        return phone;
    }

    static void clockAtAfternoon() {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(1970, Calendar.JANUARY, 11, 15, 0, 0);
        SystemClock.setCurrentTimeMillis(afternoon.getTimeInMillis());
    }

    /** Local time of the day that is `days` days after 11 January 1970, at the hour and minute. */
    static int at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(1970, Calendar.JANUARY, 11 + days, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** Starts the app on the main tabs and taps the home tab's daily-activity card. */
    static Activity openDaily(Phone phone) throws Exception {
        Activity home = Onboarding.pastMedicalAlert(phone, phone.launch());
        assertTrue(String.valueOf(home), home instanceof MainTabbedActivity);
        View card = home.findViewById(R.id.dat_block);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity daily = phone.settle();
        assertTrue(String.valueOf(daily), daily instanceof ActivityDailyActivity);
        return daily;
    }

    /** The day page of the daily screen for the day starting at the midnight. */
    static ActivityDailyFragment page(Activity daily, int midnight) {
        for (Fragment f : daily.getFragmentManager().getFragments()) {
            if (f instanceof ActivityDailyFragment && ((ActivityDailyFragment) f).mTimeInMidnight == midnight
                    && f.getView() != null && !f.isRemoving()) {
                return (ActivityDailyFragment) f;
            }
        }
        throw new AssertionError("no page for " + midnight);
    }

    /** Taps the view and lets the app run (ButterKnife's click handlers take one tap per looper turn). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
