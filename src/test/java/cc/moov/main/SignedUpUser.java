package cc.moov.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.server.CloudServer;

/**
 * Test setup shared by the main-tab job tests: signs a new user up on the server stand-in through
 * the app's own account code (register, then login), completes the profile and syncs it, the way
 * the sign-up screens leave a user before the main tabs open.
 */
public final class SignedUpUser {
    private static int sCount;

    private SignedUpUser() {
    }

    public static User create(String name) throws Exception {
        CloudServer.start();
        NativeCore.reset();
        final AtomicReference<Object> result = new AtomicReference<>();
        String email = name.toLowerCase() + (++sCount) + System.nanoTime() + "@example.com";
        UserApiHelper.signUp(email, "secret1", name, new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onFailed(int errorCode) {
                result.set(errorCode);
            }
        });
        waitFor(result);
        assertTrue("signed up: " + result.get(), result.get() instanceof User);
        final User user = (User) result.get();
        UserProfile profile = user.getUserProfile() != null ? user.getUserProfile() : new UserProfile();
        profile.setUserId(user.getUserId());
        profile.setAccessToken(user.getAccessToken());
        profile.setName(name);
        profile.setGender(UserProfile.GENDER_MALE);
        profile.setHeight(170f);
        profile.setWeight(60000f);
        profile.setBirthday(new Date(90, 0, 1));
        profile.forceNeedSyncFullProfile();
        profile.save();
        final AtomicReference<Object> synced = new AtomicReference<>();
        profile.syncChangesToServer(user, new UserProfile.SyncChangesToServerCompletionHandler() {
            @Override
            public void onFinish(boolean success, UserProfile updated, int errorCode) {
                if (success) {
                    user.setUserProfile(updated);
                    User.setCurrentUser(user);
                }
                synced.set(success);
            }
        });
        waitFor(synced);
        assertNotNull("profile synced", User.getCurrentUser());
        return user;
    }

    /** Idles the main looper, with short sleeps for Volley's threads, until the answer arrives. */
    public static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
