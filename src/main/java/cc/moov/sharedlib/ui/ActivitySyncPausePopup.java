/*
 * Shows a popup while activity tracking on the selected device is paused, and hides it when
 * tracking resumes. attach shows the popup at once if tracking is already paused, then registers
 * for pause-change events. Each event queries the device manager again rather than reading the
 * event parameter. Tapping the popup opens MyDailyMoovActivity and dismisses the popup. detach
 * unregisters the handler and dismisses the popup, so it should be paired with each attach.
 */
package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.events.BleActivityTrackingPausedChangedEvent;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.setupdevice.MyDailyMoovActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;

/**
 * Popup to show Activity Tracking Sync is paused by the user
 */

public class ActivitySyncPausePopup {

    protected MoovPopup mPopupWindow;
    protected Activity mActivity;
    protected BleActivityTrackingPausedChangedEvent.Handler mBleActivityTrackingPausedChangedEventHandler;

    public ActivitySyncPausePopup(final Activity activity) {
        this.mActivity = activity;
        mPopupWindow = new MoovPopup(mActivity);

        mPopupWindow.setTitle(Localized.get(R.string.app_activity_sync_tracking_paused_title));
        mPopupWindow.setSubtitle(Localized.get(R.string.app_activity_sync_tap_to_resume));
        mPopupWindow.setButtonText(Localized.get(R.string.common_ok));
        mPopupWindow.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovPrimary));
        mPopupWindow.setViewOnTapCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyDailyMoovActivity.class);
                activity.startActivityForResult(intent, 0);
                mPopupWindow.dismiss();
            }
        });

        // The event parameter is ignored. A selected device of -1, or tracking that is not paused,
        // always dismisses the popup.
        mBleActivityTrackingPausedChangedEventHandler = new BleActivityTrackingPausedChangedEvent.Handler() {
            @Override
            public void onEvent(BleActivityTrackingPausedChangedEvent.Parameter parameter) {
                if (mPopupWindow != null) {
                    if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() != -1
                            && (DatDeviceManagerBridge.nativeIsTrackingPaused())) {
                        mPopupWindow.show();
                    } else {
                        mPopupWindow.dismiss();
                    }
                }
            }
        };
    }


    public void attach() {
        // The state is checked before registering because the handler reacts only to changes that
        // happen later.
        if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() != -1
                && (DatDeviceManagerBridge.nativeIsTrackingPaused())) {
            mPopupWindow.show();
        }

        if (mBleActivityTrackingPausedChangedEventHandler != null) {
            BleActivityTrackingPausedChangedEvent.registerHandler(mBleActivityTrackingPausedChangedEventHandler);
        }
    }

    public void detach() {
        // The handler is unregistered first so that no later event can reopen the popup after it
        // is dismissed.
        if (mBleActivityTrackingPausedChangedEventHandler != null) {
            BleActivityTrackingPausedChangedEvent.unregisterHandler(mBleActivityTrackingPausedChangedEventHandler);
        }

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
