/*
 * Each test builds a phone through Onboarding.newPhone, signs up a user and makes it current, then
 * starts MainTabbedActivity one or more times. Between starts it changes state through
 * NativeCore.set, the Bluetooth adapter's shadow or the device bridge. Notices are read back as
 * Robolectric's latest dialog or latest popup window. A notice that must not appear again is
 * checked by getting back the same object as before. tearDown closes the phone.
 */
package cc.moov.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.ble.BleManager;
import cc.moov.common.Localized;
import cc.moov.main.onboarding.Onboarding;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.MedicalAlertActivity;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.stubs.core.NativeCore;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.stubs.core.Phone;

/**
 * C3: the notices the main tabs show when they come up, each when its condition holds and not
 * otherwise: the medical alert (until confirmed once), the app update prompt (while a newer app is
 * offered and the user was not told yet), the Bluetooth-off and sync-overdue popups (with a tracker).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartNoticesTest {
    /**
     * Created in setUp; it stays null if setUp fails before assigning it, which tearDown allows
     * for.
     */
    private Phone mPhone;

    @Before
    public void setUp() throws Exception {
        mPhone = Onboarding.newPhone();
        User.setCurrentUser(Onboarding.signUp(Onboarding.newEmail("ben"), "secret1", "Ben", true));
    }

    /**
     * Starts the tab activity directly, as a later launch would; what appears depends on the state
     * left by the earlier steps.
     */
    private Activity tabsAgain() throws Exception {
        return mPhone.start(new Intent(RuntimeEnvironment.getApplication(), MainTabbedActivity.class));
    }

    /**
     * The first start of the tabs, through the same MainTabsSteps.start entry that the other
     * main-tab tests use.
     */
    private Activity tabsAfterTheMedicalAlert() throws Exception {
        return MainTabsSteps.start(mPhone);
    }

    @After
    public void tearDown() {
        if (mPhone != null) {
            mPhone.close();
        }
    }

    @Test
    public void medicalAlertShowsUntilConfirmedOnce() throws Exception {
        // The launch lands on the medical alert, and Back must not finish it, so the alert cannot
        // be skipped that way.
        Activity alert = mPhone.launch();
        assertEquals(MedicalAlertActivity.class, alert.getClass());
        alert.onBackPressed();
        assertFalse(alert.isFinishing());

        // Only Done moves on. After it, the settled activity and a later start are both the tabs,
        // and shouldShow reports false.
        alert.findViewById(R.id.btn_done).performClick();
        assertEquals(MainTabbedActivity.class, mPhone.settle().getClass());
        assertEquals(MainTabbedActivity.class, tabsAgain().getClass());
        assertFalse(MedicalAlertActivity.shouldShow());
    }

    @Test
    public void updatePromptShowsWhileANewerAppIsOfferedUntilAnswered() throws Exception {
        tabsAfterTheMedicalAlert();
        assertNull(ShadowDialog.getLatestDialog());

        // Makes the native core offer an update with a store link, so the next start of the tabs
        // must show the prompt.
        NativeCore.set("update.shouldUpdate", true);
        NativeCore.set("update.remoteUrl", "https://example.com/app");
        Activity tabs = tabsAgain();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // the title, the message and the two buttons; the line above the buttons has no text
        assertEquals(Arrays.asList(Localized.get(R.string.app_home_screen_check_app_update_title),
                Localized.get(R.string.app_home_screen_check_app_update_description),
                Localized.get(R.string.app_home_screen_check_app_update_checkout_store),
                Localized.get(R.string.app_home_screen_check_app_update_next_time)), Phone.visibleTexts(prompt.getWindow().getDecorView()));
        // The store button must start an ACTION_VIEW intent on exactly the remote URL, and it must
        // dismiss the prompt.
        clickText(prompt.getWindow().getDecorView(), Localized.get(R.string.app_home_screen_check_app_update_checkout_store));
        Intent store = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/app", store.getDataString());
        assertFalse(prompt.isShowing());

        tabsAgain();
        // Getting back the same dialog means the next start showed no new prompt once it had been
        // answered.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void popupsShowWithATrackerWhenBluetoothIsOffOrTheSyncIsOverdue() throws Exception {
        // Bluetooth is turned off after this start, yet no popup may appear while no tracker is in
        // use.
        tabsAfterTheMedicalAlert();   // no tracker: no popup
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        shadowOf(adapter).setEnabled(false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Selects a device through the bridge, after which the next start shows the Bluetooth-off
        // popup.
        DatDeviceManagerBridge.nativeUseDevice(3);
        tabsAgain();
        PopupWindow bluetoothOff = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(bluetoothOff.getContentView()).contains(Localized.get(R.string.app_home_screen_toast_logic_bluetooth_is_off)));

        shadowOf(adapter).setEnabled(true);
        // A last sync 3 * 3600 = 10800 s before now has to count as overdue.
        NativeCore.set("dat.syncTime", (int) TimeHelper.curTime() - 3 * 3600);
        tabsAgain();
        PopupWindow sync = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A different popup object shows that the sync notice is a new popup, not the Bluetooth
        // one shown again.
        assertNotSame(bluetoothOff, sync);
        assertTrue(texts(sync.getContentView()).toString(), texts(sync.getContentView()).contains(Localized.get(R.string.app_home_screen_toast_logic_press_to_sync_activity)));

        // A sync 600 s ago is not overdue, so the latest popup stays the sync one.
        NativeCore.set("dat.syncTime", (int) TimeHelper.curTime() - 600);
        tabsAgain();
        assertSame(sync, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Gathers every TextView's text under the view, depth first in child order, keeping empty
     * texts as empty strings.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the first TextView, depth first, whose text equals the string, and returns
     * performClick's result. If that click returns false, the search goes on to later siblings,
     * and it returns false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
