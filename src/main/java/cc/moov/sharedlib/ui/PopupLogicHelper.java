/*
 * Keeps two popups on an activity in step with Bluetooth state. One asks the user to turn
 * Bluetooth on while it is off, and the other prompts a sync when Bluetooth is on and the last
 * sync is old. attach stores the activity, registers for adapter state events on the default bus
 * and checks at once; onEvent rechecks on each change. detach unregisters, dismisses and drops
 * both popups and forgets the activity. The popups are built lazily against the stored activity,
 * so they belong between attach and detach.
 */
package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.view.View;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.ble.BleManager;
import cc.moov.ble.event.BleAdapterStateChangeEvent;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.Truss;

public class PopupLogicHelper {

    private Activity mActivity;
    private MoovPopup mSyncPopup;
    private MoovPopup mBluetoothPopup;

    /**
     * Built on first use and kept until detach. It needs mActivity to be set first.
     */
    protected MoovPopup getBluetoothPopup() {
        if(mBluetoothPopup == null) {
            MoovPopup popup = new MoovPopup(mActivity);
            popup.setSubtitle(Localized.get(R.string.app_home_screen_toast_logic_bluetooth_is_off));
            popup.setButtonText(Truss.moovStyleText(Localized.get(R.string.android_app_home_screen_toast_logic_turn_on_all_caps), R.style.Text_Button, R.color.MoovActivity));
            popup.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovBlack));
            popup.setOnTapCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap asks the adapter to turn on and logs whether that request was
                    // accepted. The popup closes at once instead of waiting for the state event.
                    OutputGlobals.ble("BluetoothAdapter.enable() returned %b", BleManager.getInstance().getBluetoothAdapter().enable());
                    mBluetoothPopup.dismiss();
                }
            });
            popup.enableCloseButton(null);
            mBluetoothPopup = popup;
        }
        return mBluetoothPopup;
    }

    protected MoovPopup getSyncPopup() {
        if(mSyncPopup == null) {
            MoovPopup popup = new MoovPopup(mActivity);
            popup.setSubtitle(Localized.get(R.string.app_home_screen_toast_logic_press_to_sync_activity));
            popup.setButtonText(Localized.get(R.string.common_done_all_caps));
            popup.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovBlack));
            popup.enableAutoDismissOnAction();
            popup.setDurationInMilliseconds(5000);
            mSyncPopup = popup;
        }
        return mSyncPopup;
    }

    public void attach(Activity activity) {
        // Attaching the same activity again does nothing, so registration and the first check
        // happen once per activity.
        if(mActivity != activity) {
            mActivity = activity;
            EventBusFactory.getDefaultBus().register(this);
            showPopupIfNeeded(BleManager.getInstance().isEnabled());
        }
    }

    public void detach() {
        EventBusFactory.getDefaultBus().unregister(this);
        // Clearing the popups makes the next attach build fresh ones against the new activity.
        if(mBluetoothPopup != null) {
            mBluetoothPopup.dismiss();
            mBluetoothPopup = null;
        }
        if(mSyncPopup != null) {
            mSyncPopup.dismiss();
            mSyncPopup = null;
        }
        mActivity = null;
    }

    public void onEvent(BleAdapterStateChangeEvent event) {
        // An on event counts only when permissions are granted. An on event without them, or any
        // other state, changes nothing.
        if(event.isOn() && event.getPermissionsGranted()) {
            showPopupIfNeeded(true);
        } else if(event.isOff()) {
            showPopupIfNeeded(false);
        }
    }

    protected void showPopupIfNeeded(boolean bluetoothOn) {
        // Sanity checks
        if(DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) return;
        if(DatDeviceManagerBridge.nativeIsTrackingPaused()) return;

        MoovPopup syncPopup = getSyncPopup();
        MoovPopup bluetoothPopup = getBluetoothPopup();
        // Each branch first dismisses the other popup, so after this call at most one of the two
        // is showing.
        if(!bluetoothOn) {
            if(syncPopup.isShowing()) {
                syncPopup.dismiss();
            }
            if(!bluetoothPopup.isShowing()) {
                bluetoothPopup.show();
            }
        } else {
            if(bluetoothPopup.isShowing()) {
                bluetoothPopup.dismiss();
            }
            int lastSyncTime = DatDeviceManagerBridge.nativeGetLastSyncTime();
            // The sync prompt appears only if no sync is running, more than 7200 s have passed
            // since the last sync, and the prompt is not already up. A last sync 8000 s ago shows
            // it; one 3600 s ago does not.
            if(!ActivitySyncProgress.getIsSyncing() && TimeHelper.curTime() - lastSyncTime > 7200 /* 2 hours */ && !syncPopup.isShowing()) {
                syncPopup.show();
            }
        }
    }
}
