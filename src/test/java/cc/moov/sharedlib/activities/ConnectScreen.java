package cc.moov.sharedlib.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cc.moov.androidbridge.CentralBus;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.connect.DeviceListRowView;
import cc.moov.stubs.core.Phone;

/**
 * What a user does on the connect screen (ConnectDeviceActivity) with the simulated sensors
 * (cc.moov.stubs.core.SimulatedSensor): wait for a sensor's row, tap it, name it, continue. Job
 * tests that go through the connect screen can use it.
 */
public final class ConnectScreen {
    private ConnectScreen() {
    }

    /**
     * A phone with a signed-up user (the onboarding tests' steps) and the app started from the
     * launcher, as the user has it before going to a screen that connects sensors.
     */
    public static Phone phoneWithUser(String name) throws Exception {
        newProcess();
        Phone phone = Onboarding.newPhone();
        String email = Onboarding.newEmail(name);
        User.setCurrentUser(Onboarding.signUp(email, "secret1", name, true));
        phone.launch();
        return phone;
    }

    /**
     * The app's static event registries outlive a test in Robolectric's class loader, holding
     * handlers of the screens earlier tests left open. Before this test's first screen opens, every
     * handler owned by a screen (an activity, fragment or view) is such a leftover: drop them, as a
     * new process starts without them.
     */
    @SuppressWarnings("unchecked")
    private static void newProcess() throws ReflectiveOperationException {
        Field handlers = CentralBus.class.getDeclaredField("mHandlerMap");
        handlers.setAccessible(true);
        Map<Class<?>, List<WeakReference<?>>> map = (Map<Class<?>, List<WeakReference<?>>>) handlers.get(null);
        if (map != null) {
            for (List<WeakReference<?>> list : map.values()) {
                list.removeIf(ref -> ref.get() == null || ownedByScreen(ref.get()));
            }
        }
        EventBus bus = EventBusFactory.getDefaultBus();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(bus)).keySet())) {
            if (ownedByScreen(subscriber)) {
                bus.unregister(subscriber);
            }
        }
    }

    private static boolean ownedByScreen(Object o) {
        for (int depth = 0; o != null && depth < 4; depth++) {
            if (o instanceof Activity || o instanceof View || o instanceof android.app.Fragment
                    || o instanceof android.support.v4.app.Fragment) {
                return true;
            }
            Object outer = null;
            for (Field f : o.getClass().getDeclaredFields()) {
                if (f.getName().startsWith("this$")) {
                    f.setAccessible(true);
                    try {
                        outer = f.get(o);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            o = outer;
        }
        return false;
    }

    /** The connect screen's intent with the extras a workout's overview (ProgramOverviewActivity) gives it. */
    public static Intent forWorkout(int maxMotionTags, boolean requiresHrm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceActivity.class);
        intent.putExtra("maxMotionTagCount", maxMotionTags);
        intent.putExtra("showHrm", true);
        intent.putExtra("showMotionTags", true);
        intent.putExtra("buttonText", Localized.get(R.string.app_connection_proceed_button_continue_to_workout_all_caps));
        intent.putExtra("motionTagUsecase", 3);
        intent.putExtra("hrmUsecase", 3);
        intent.putExtra("autoConnectCentralDeviceId", -1);
        intent.putExtra("requiresHRM", requiresHrm);
        return intent;
    }

    /** Runs the phone's clock (the screen checks once a second) for the given seconds. */
    public static void wait(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** The row showing a device of this name, waiting up to 10 s for it to be listed. */
    public static DeviceListRowView row(Activity screen, String name) {
        for (int i = 0; i < 10; i++) {
            DeviceListRowView row = find(screen.findViewById(R.id.device_recycler_view), name);
            if (row != null) {
                return row;
            }
            wait(1);
        }
        throw new AssertionError("no row " + name + " on the connect screen");
    }

    private static DeviceListRowView find(View view, String name) {
        if (view instanceof DeviceListRowView) {
            TextView main = view.findViewById(R.id.main_text_view);
            return main.getText().toString().equals(name) ? (DeviceListRowView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DeviceListRowView row = find(group.getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Taps the device of this name and waits until its link is up (a few seconds). */
    public static void tap(Activity screen, String name) {
        row(screen, name).findViewById(R.id.device_container).performClick();
        wait(3);
    }

    /** Types a name into the naming dialog on top and saves it. */
    public static void name(String newName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no naming dialog");
        }
        EditText edit = findEdit(dialog.getWindow().getDecorView());
        edit.setText(newName);
        click(dialog, Localized.get(R.string.common_save_all_caps));
        wait(1);
    }

    /** Clicks the view showing this text in a dialog. */
    public static void click(Dialog dialog, String text) {
        View v = findText(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the continue button (shown once the required devices are ready). */
    public static void proceed(Activity screen) {
        View start = screen.findViewById(R.id.btn_start);
        if (start.getVisibility() != View.VISIBLE) {
            throw new AssertionError("the continue button is not shown");
        }
        // ButterKnife ignores a click until the last one's re-enable, posted on that view, has run;
        // a view whose screen closed never runs it (seconds apart, as a user taps, it has).
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button of the dialog on top that shows this text. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog for " + text);
        }
        click(dialog, text);
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText e = findEdit(group.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The view showing this text under view (a screen's or a dialog's decor view). */
    public static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = findText(group.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
