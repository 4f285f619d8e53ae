package cc.moov.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.social.models.SocialFriendSourceModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.NativeCore;
import cc.moov.stubs.core.Phone;

/** Steps of the social job tests: a signed-up user on the main tabs, the friends screen, users of the app, apps it sends to. */
final class SocialSteps {
    private SocialSteps() {
    }

    /** A user signed up through the app's account code and the server stand-in, on the main tabs. */
    static Activity mainTabs(Phone phone, String name) throws Exception {
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail(name), "secret1", name, true));
        return Onboarding.pastMedicalAlert(phone, phone.launch());
    }

    /** The overflow's friends item. */
    static FollowActivity openFollow(Phone phone, Activity tabs) throws Exception {
        shadowOf(tabs).clickMenuItem(R.id.action_friends);
        return (FollowActivity) phone.settle();
    }

    /** A user of the app the social data knows by the email "<name in lower case>@example.com". */
    static void moover(long userId, String name) {
        SocialFriendSourceModel.MooverRow user = new SocialFriendSourceModel.MooverRow();
        user.user_id = userId;
        user.name = name;
        NativeCore.set("social.user:" + name.toLowerCase() + "@example.com", user);
    }

    /** An app on the phone whose activity takes what the filter says (a messaging or mail app). */
    static void installHandler(IntentFilter filter, String packageName) {
        ComponentName app = new ComponentName(packageName, packageName + ".Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }
}
