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

    /** The day the clock is moved on to, at 15:00. */
    private static Calendar sAfternoon;

    /**
     * Moves the clock on to tomorrow, 15:00 local time (the phone's clock, which moves only forward,
     * is at the real date and time), signs a user up and sets a tracker.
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
        afternoon.add(Calendar.DAY_OF_MONTH, 1);
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 0);
        afternoon.set(Calendar.SECOND, 0);
        afternoon.set(Calendar.MILLISECOND, 0);
        sAfternoon = afternoon;
        SystemClock.setCurrentTimeMillis(afternoon.getTimeInMillis());
    }

    /** The day that is `days` days after the clock's day, at the hour and minute, local time. */
    static Calendar day(int days, int hour, int minute) {
        Calendar c = (Calendar) sAfternoon.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** Seconds since 1970 of day(days, hour, minute). */
    static int at(int days, int hour, int minute) {
        return (int) (day(days, hour, minute).getTimeInMillis() / 1000);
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
