package cc.moov.sharedlib.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.connect.DeviceListRowView;

/**
 * What a user does on the connect screen (ConnectDeviceActivity) with the simulated sensors
 * (cc.moov.stubs.core.SimulatedSensor): wait for a sensor's row, tap it, name it, continue. Job
 * tests that go through the connect screen can use it.
 */
public final class ConnectScreen {
    private ConnectScreen() {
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
        click(dialog, "SAVE");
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
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    static View findText(View view, String text) {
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
