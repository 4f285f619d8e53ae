package cc.moov.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/** Steps shared by the main-tab job tests: picking a tab, finding its page and the views on it. */
public final class MainTabsSteps {
    private MainTabsSteps() {
    }

    /**
     * A new phone with a user signed up through the app's account code and the server stand-in,
     * with a complete profile, logged in (the onboarding tests' steps).
     */
    public static Phone signedUp(String name) throws Exception {
        Phone phone = Onboarding.newPhone();
        String email = Onboarding.newEmail(name.toLowerCase());
        User.setCurrentUser(Onboarding.signUp(email, "secret1", name, true));
        return phone;
    }

    /** Starts the app from the launcher and follows it, past the first start's medical alert. */
    public static Activity start(Phone phone) throws Exception {
        return Onboarding.pastMedicalAlert(phone, phone.launch());
    }

    /** Taps the tab at the index, as the user does, and lets the app settle. */
    public static void selectTab(Activity tabs, int index) {
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Fragment> T page(Activity tabs, Class<T> type) {
        for (Fragment f : tabs.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Lays the view tree out at the screen's size, so lists bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views under a view, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
