package cc.moov.main.livescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;
import cc.moov.stubs.server.CloudServer;

/** Steps the workout job tests share: a signed-up user, and the way from a program overview to a workout. */
public final class WorkoutSteps {
    private WorkoutSteps() {
    }

    /** Starts the server stand-in with an empty core and signs a new user up through the app's account code. */
    public static User signUp(String email) throws Exception {
        NativeCore.reset();
        CloudServer.start();
        final User[] user = new User[1];
        final int[] failed = {0};
        UserApiHelper.signUp(email, "secret123", "Sam", new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }

            @Override
            public void onFailed(int error) {
                failed[0] = error == 0 ? -1 : error;
            }
        });
        for (int i = 0; i < 200 && user[0] == null && failed[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (user[0] == null) {
            throw new AssertionError("sign-up failed: " + failed[0]);
        }
        // The profile the details screen completes after a sign-up, then the current user, as
        // the login screen sets it for a complete profile.
        UserProfile profile = user[0].getUserProfile();
        profile.setName("Sam");
        profile.setGender(UserProfile.GENDER_FEMALE);
        profile.setHeight(170f);
        profile.setWeight(60f);
        profile.setBirthday(new java.util.Date(631152000000L));
        profile.save();
        User.setCurrentUser(user[0]);
        return user[0];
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

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        v.performClick();
    }
}
