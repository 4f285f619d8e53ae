package cc.moov.main.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.MedicalAlertActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

/**
 * Steps of the onboarding job tests: typing into the screens' fields, pressing the action bar's
 * Go, and waiting for the server stand-in's answers (Volley answers on its own threads, then on the
 * main looper, so the looper is run in short steps with short sleeps until the app reacts).
 */
public final class Onboarding {
    private Onboarding() {
    }

    /**
     * An account made the way the sign-up screens make it, through the app's account code and the
     * server stand-in: register and log in (UserApiHelper.signUp); with a profile, DetailsActivity's
     * steps follow (fill, save, sync to the server). The user is not made current.
     */
    public static User signUp(String email, String password, String name, boolean withProfile) throws Exception {
        final AtomicReference<Object> signedUp = new AtomicReference<>();
        UserApiHelper.signUp(email, password, name, new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                signedUp.set(user);
            }

            @Override
            public void onFailed(int error) {
                signedUp.set(error);
            }
        });
        waitUntil("sign-up", () -> signedUp.get() != null);
        assertTrue("signed up: " + signedUp.get(), signedUp.get() instanceof User);
        final User user = (User) signedUp.get();
        if (!withProfile) {
            return user;
        }
        UserProfile profile = user.getUserProfile() != null ? user.getUserProfile() : new UserProfile();
        profile.setUserId(user.getUserId());
        profile.setAccessToken(user.getAccessToken());
        profile.setName(name);
        profile.setGender(UserProfile.GENDER_FEMALE);
        profile.setHeight(1700f);
        profile.setHeightUnit(1);
        profile.setWeight(60000f);
        profile.setWeightUnit(1);
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MARCH, 1);
        profile.setBirthday(birthday.getTime());
        profile.setUnit(1);
        profile.forceNeedSyncFullProfile();
        profile.save();
        final AtomicReference<Object> synced = new AtomicReference<>();
        assertTrue(profile.syncChangesToServer(user, new UserProfile.SyncChangesToServerCompletionHandler() {
            @Override
            public void onFinish(boolean success, UserProfile updated, int errorCode) {
                if (success) {
                    user.setUserProfile(updated);
                }
                synced.set(success ? Boolean.TRUE : errorCode);
            }
        }));
        waitUntil("profile sync", () -> synced.get() != null);
        assertEquals(Boolean.TRUE, synced.get());
        return user;
    }

    /** A new address, so that each test signs up afresh on the shared server stand-in. */
    public static String newEmail(String name) {
        // the sandbox's clock (nanoTime) starts alike in every test: a random part keeps the address new
        return name + java.util.UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** A new phone, as a user without an account: no one logged in, the core empty. */
    public static Phone newPhone() throws Exception {
        CloudServer.start();
        NativeCore.reset();
        User.clearLoginState();
        return new Phone();
    }

    static void type(Activity activity, int floatLabelId, String text) {
        ((MoovFloatLabel) activity.findViewById(floatLabelId)).getEditText().setText(text);
    }

    static String text(Activity activity, int floatLabelId) {
        return ((MoovFloatLabel) activity.findViewById(floatLabelId)).getEditText().getText().toString();
    }

    /** A tap, and the moment after it (the screens' bound click handlers take one tap at a time). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Go action of the screen's action bar. */
    static View go(Activity activity) {
        return activity.getActionBar().getCustomView().findViewById(R.id.action_go);
    }

    /**
     * Runs the looper in short steps (animations, Volley deliveries) until the condition holds;
     * fails after a minute (a loaded machine is slow to answer, the looper's clock moves on slowly).
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (!condition.call() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("waited for " + what, condition.call());
    }

    /** Waits until the app asks for another screen, then follows it. */
    public static Activity next(Phone phone) throws Exception {
        waitUntil("a new screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return phone.settle();
    }

    /** Waits for the app to open the main tabs (see pastMedicalAlert). */
    public static Activity mainTabs(Phone phone) throws Exception {
        return pastMedicalAlert(phone, next(phone));
    }

    /**
     * On a user's first start the main tabs open the medical alert over them (MedicalAlertActivity,
     * confirmed once per user): it is confirmed, as the user must, and the screen under it returned.
     */
    public static Activity pastMedicalAlert(Phone phone, Activity top) throws Exception {
        if (top instanceof MedicalAlertActivity) {
            top.findViewById(R.id.btn_done).performClick();
            top = phone.settle();
        }
        return top;
    }

    /** Waits until the screen shows one of the app's own dialogs (not the spinner) and returns it. */
    static BasicDialog dialog() throws Exception {
        waitUntil("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof BasicDialog && d.isShowing();
        });
        BasicDialog dialog = (BasicDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }
}
