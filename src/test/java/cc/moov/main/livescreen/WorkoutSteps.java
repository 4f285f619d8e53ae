package cc.moov.main.livescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.common.network.ApiHelper;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

/** Steps the workout job tests share: a signed-up user, and the way from a program overview to a workout. */
public final class WorkoutSteps {
    private WorkoutSteps() {
    }

    /**
     * Starts the server stand-in with an empty core, signs a new user up
     * through the app's account code, completes the profile as the details screen does (saved and
     * synced to the server) and makes the user current, as the login screen does then.
     */
    public static User signUp(String email) throws Exception {
        CloudServer.start();
        NativeCore.reset();
        if (sUser != null) {
            // one account for the run (a second sign-up in the same sandbox is refused its profile)
            User.setCurrentUser(sUser);
            return sUser;
        }
        ApiHelper.getSingleton().clearCookies(); // the last test's session
        // the server stand-in keeps its accounts for the whole run: a new address each time
        email = java.util.UUID.randomUUID().toString().substring(0, 8) + "." + email;
        final AtomicReference<Object> signedUp = new AtomicReference<>();
        UserApiHelper.signUp(email, "secret123", "Sam", new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(User u) {
                signedUp.set(u);
            }

            @Override
            public void onFailed(int error) {
                signedUp.set(error);
            }
        });
        waitUntil("sign-up", () -> signedUp.get() != null);
        if (!(signedUp.get() instanceof User)) {
            throw new AssertionError("sign-up failed: " + signedUp.get());
        }
        final User user = (User) signedUp.get();
        UserProfile profile = user.getUserProfile() != null ? user.getUserProfile() : new UserProfile();
        profile.setUserId(user.getUserId());
        profile.setAccessToken(user.getAccessToken());
        profile.setName("Sam");
        profile.setGender(UserProfile.GENDER_FEMALE);
        profile.setHeight(1700f);
        profile.setHeightUnit(1);
        profile.setWeight(60000f);
        profile.setWeightUnit(1);
        profile.setBirthday(new java.util.GregorianCalendar(1990, java.util.Calendar.MARCH, 1).getTime());
        profile.setUnit(1);
        profile.forceNeedSyncFullProfile();
        profile.save();
        final AtomicReference<Object> synced = new AtomicReference<>();
        profile.syncChangesToServer(user, new UserProfile.SyncChangesToServerCompletionHandler() {
            @Override
            public void onFinish(boolean success, UserProfile updated, int errorCode) {
                if (success) {
                    user.setUserProfile(updated);
                }
                synced.set(success ? Boolean.TRUE : errorCode);
            }
        });
        waitUntil("profile sync", () -> synced.get() != null);
        User.setCurrentUser(user);
        sUser = user;
        return user;
    }

    private static User sUser;

    /** Runs the looper in short steps (Volley deliveries) until the condition holds; fails after a minute. */
    public static void waitUntil(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited for " + what);
        }
    }

    /** A view's background colour (transparent without one). */
    public static int background(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : Color.TRANSPARENT;
    }

    /** The colour on the screen behind a view: its background and its parents', laid over the white window. */
    public static int behind(View view) {
        int under = view.getParent() instanceof View ? behind((View) view.getParent()) : Color.WHITE;
        return ColorUtils.compositeColors(background(view), under);
    }

    /** The contrast ratio (1 to 21) of a colour drawn over an opaque one. */
    public static double contrast(int color, int behind) {
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(color, behind), behind);
    }

    /** Opens the overview of a workout program and taps Start; returns the screen the app lands on. */
    public static Activity startFromOverview(Phone phone, int workoutType, int program) throws Exception {
        if (phone.top() == null) {
            phone.launch();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class);
        intent.putExtra("workout_type", workoutType);
        intent.putExtra("program", program);
        Activity overview = phone.start(intent);
        overview.findViewById(R.id.main_button).performClick();
        return phone.settle();
    }

    /** Has the connect screen answer, as it does when the user continues with these devices. */
    public static void connectWith(Phone phone, int[] motionTags, int hrm) {
        Intent data = new Intent();
        data.putExtra("selectedMotionTagIds", motionTags);
        data.putExtra("theSelectedHrmId", hrm);
        phone.answer(ConnectDeviceActivity.class, Activity.RESULT_OK, data);
    }

    /** Answers the voice selection screen (China builds, when no voice is ready) with "silent". */
    public static Activity silentVoice(Phone phone) throws Exception {
        if (phone.top() instanceof cc.moov.main.TTSSelectionActivity) {
            android.app.AlertDialog list = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            ListView items = list.getListView();
            shadowOf(items).performItemClick(items.getCount() - 2);
            return phone.settle();
        }
        return phone.top();
    }

    /** Lets the phone's time pass a second at a time until the condition holds (at most the seconds given). */
    public static boolean passUntil(int seconds, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < seconds; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not within " + seconds + " s");
        }
        return true;
    }

    /** Lets the phone's time pass. */
    public static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first view of the class on the activity's screen. */
    public static <T extends View> T find(Activity activity, Class<T> cls) {
        T found = find(activity.getWindow().getDecorView(), cls);
        if (found == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " on " + activity);
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        v.performClick();
    }
}
