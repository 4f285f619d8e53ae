/*
 * Runs the firmware update intro screen and, when the user taps Next, settles on a ready central
 * device before opening FirmwareUpdateActivity. Without a ready designated device it opens
 * ConnectDeviceActivity for a result. When a device comes back and an update is available for it,
 * the same checks continue. Before the handoff, a low battery blocks the update with a dialog,
 * except on hardware version 3. Native code may also ask for a foreground sync first, and the
 * sync's finished event on the event bus then finishes the handoff.
 */
package cc.moov.sharedlib.firmware;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.FirmwareManagerBridge;
import cc.moov.annotation.SaveStateInMemory;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BleDevice;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.setupdevice.ActivityForegroundSyncFlow;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class FirmwareIntroActivity extends BaseActivity {
    /**
     * onActivityResult uses this code to recognize the result of the connection screen.
     */
    private static final int DEVICE_CONNECTION_REQUEST_CODE = 1;
    /**
     * Intent extra with a device id to use directly; when it is absent, -1 means no designated
     * device.
     */
    public static final String INTENT_KEY_DESIGNATED_CENTRAL_DEVICE_ID = "designatedCentralDeviceId";

    private static final long FOREGROUND_SYNC_OBJ_KEY = 1;

    private BasicDialog mCurrentDialog;
    @SaveStateInMemory(FOREGROUND_SYNC_OBJ_KEY)
    private ActivityForegroundSyncFlow mDatForegroundSync;
    /**
     * The device the update targets; it stays -1 until next() or a connection result picks one.
     */
    private int mCentralDeviceId = -1;

    private int mDesignatedCentralDeviceId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the application has to go back to its launch activity, this screen closes before
        // any setup.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        // Points an already existing sync flow at this instance, so the flow works with the
        // current activity.
        if (mDatForegroundSync != null) {
            mDatForegroundSync.setActivity(this);
        }

        setContentView(R.layout.activity_firmware_intro);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mDesignatedCentralDeviceId = intent.getIntExtra(INTENT_KEY_DESIGNATED_CENTRAL_DEVICE_ID,
                -1);
        setupToolbar();
        ((Button) ButterKnife.findById(this, R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNextOnClick();
            }
        });
        setupEvents();

        // dismiss() makes the same native call with false when the user leaves through back or the
        // toolbar.
        FirmwareManagerBridge.nativeTurnOffL4Services(true);
    }

    private void setupToolbar() {
        MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.app_settings_firmware_update_intro_page_title_all_caps));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void btnNextOnClick() {
        next();
    }

    /**
     * Back is ignored while a dialog is open; each dialog's onDismiss clears mCurrentDialog.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentDialog == null) {
            dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the flow so it keeps no reference to this destroyed activity.
        if (mDatForegroundSync != null) {
            mDatForegroundSync.setActivity(null);
        }

        super.onDestroy();
        clearEvents();
    }

    private void dismiss() {
        // doMoveOn does not make this call, so the true setting from onCreate is not reverted when
        // moving on to the update screen.
        FirmwareManagerBridge.nativeTurnOffL4Services(false);
        finish();
    }

    private void setupEvents() {
        EventBusFactory.getDefaultBus().register(this);
    }

    private void clearEvents() {
        EventBusFactory.getDefaultBus().unregister(this);
    }

    /**
     * With a designated id, the connection screen is skipped only if that device reports ready.
     * Otherwise the user connects through a screen limited to that id.
     */
    private void next() {
        if (mDesignatedCentralDeviceId == -1) {
            showConnectionScreen();
        } else {
            BleDevice bleDevice = BluetoothLeServiceCore.getInstance().findBleDevice(mDesignatedCentralDeviceId);
            if (bleDevice.getMoreInfo().ready) {
                mCentralDeviceId = mDesignatedCentralDeviceId;
                moveOn();
            } else {
                showConnectionScreen();
            }
        }
    }

    private void moveOn() {
        // With no chosen device (-1) the checks are skipped and doMoveOn runs directly.
        if (mCentralDeviceId != -1) {
            BleDevice bleDevice = BluetoothLeServiceCore.getInstance().findBleDevice(mCentralDeviceId);
            // Example: a ready device with low battery and hardware_version 2 gets the dialog and
            // no update, while the same device with hardware_version 3 passes this check.
            if (bleDevice.getMoreInfo().ready &&
                    bleDevice.getMoreInfo().isBatteryLow() &&
                    bleDevice.getMoreInfo().hardware_version != 3) {

                BasicDialog dlg = new BasicDialog(this);
                dlg.setTitle(
                        Localized.get(R.string.app_connection_error_low_battery_title)
                );
                dlg.setMessage(
                        Localized.get(R.string.app_settings_firmware_update_status_low_battery_message)
                );
                dlg.setOKButtonText(Localized.get(R.string.common_ok));
                dlg.setCancelButtonText(Localized.get(R.string.common_learn_more_all_caps));

                dlg.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                    @Override
                    public void onOK(BasicDialog dialog) {
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {
                        // The cancel button is labelled "learn more", so cancel opens the battery
                        // help page in a viewer.
                        Uri uri = TrackingURLBuilder.howToChangeBatteryURL();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onDismiss(BasicDialog dialog) {
                        mCurrentDialog = null;
                    }
                });

                mCurrentDialog = dlg;
                dlg.show();
                SoundEffect.getInstance().playSystemSound(1);
                // Clears the connection whitelist with both flags false, the same call used when
                // the connection screen is cancelled.
                DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
                return;
            }

            // When native code requires a sync first, this method returns here, and onEvent calls
            // doMoveOn once ForeGroundSyncFinishedEvent arrives.
            if (DatDeviceManagerBridge.nativeShouldSyncBeforeFirmwareUpdate(mCentralDeviceId)) {
                mDatForegroundSync = new ActivityForegroundSyncFlow();
                mDatForegroundSync.setActivity(this);
                mDatForegroundSync.show(false);
                return;
            }
        }
        doMoveOn();
    }

    /**
     * Passes the chosen id as "centralDeviceId" and finishes, so going back from the update screen
     * skips this intro.
     */
    private void doMoveOn() {
        Intent intent = new Intent(this, FirmwareUpdateActivity.class);
        intent.putExtra("centralDeviceId", mCentralDeviceId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != DEVICE_CONNECTION_REQUEST_CODE) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // Prefers the selected motion tag and falls back to the selected HRM. If both are -1,
            // nothing more happens.
            int motionTagId = data.getIntExtra("theSelectedMotionTagId", -1);
            if (motionTagId == -1) {
                motionTagId = data.getIntExtra("theSelectedHrmId", -1);
            }
            if (motionTagId != -1) {
                // Restricts connections to the selected device before checking for an update.
                DeviceManagerBridge.nativeWhitelistConnect(
                        new int[]{motionTagId}, true, false);
                mCentralDeviceId = motionTagId;

                // With no update available, an up-to-date dialog appears instead, and closing it
                // calls the whitelist with no ids and the first flag true.
                if (FirmwareManagerBridge.nativeIsUpdateAvailable(motionTagId)) {
                    moveOn();
                } else {
                    BasicDialog dlg = new BasicDialog(this);
                    dlg.setTitle(
                            Localized.get(R.string.app_settings_firmware_update_status_up_to_date_title)
                    );
                    dlg.setMessage(
                            Localized.get(R.string.app_settings_firmware_update_status_up_to_date_message)
                    );
                    dlg.setOKButtonText(Localized.get(R.string.common_ok));

                    dlg.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                        @Override
                        public void onOK(BasicDialog dialog) {
                        }

                        @Override
                        public void onCancel(BasicDialog dialog) {
                        }

                        @Override
                        public void onDismiss(BasicDialog dialog) {
                            mCurrentDialog = null;

                            DeviceManagerBridge.nativeWhitelistConnect(null, true, false);
                        }
                    });
                    mCurrentDialog = dlg;
                    dlg.show();
                }
            }
        } else {
            // Any non-OK result, such as a cancel, resets the whitelist and leaves this screen
            // open.
            DeviceManagerBridge.nativeWhitelistConnect(null, false, false);

        }
    }

    private void showConnectionScreen() {
        Intent intent = new Intent(this, ConnectDeviceActivity.class);
        intent.putExtra("dontShowFirmwareUpdate", true);
        intent.putExtra("updatingFirmware", true);
        // When no device was designated, both id extras are -1.
        intent.putExtra("onlyAllowSpecificCentralDeviceId", mDesignatedCentralDeviceId);
        intent.putExtra("autoConnectCentralDeviceId", mDesignatedCentralDeviceId);
        // The HRM choice is offered only in builds with HR workouts enabled.
        if (BuildConfiguration.HR_WORKOUT_ENABLED) {
            intent.putExtra("showHrm", true);
            intent.putExtra("hrmUsecase", 4);
        }
        intent.putExtra("motionTagUsecase", 4);
        intent.putExtra("minMotionTagCount", 0);
        intent.putExtra("swimRequiresJustOneDevice", true);
        startActivityForResult(intent, DEVICE_CONNECTION_REQUEST_CODE);
    }

    /**
     * Called through the event bus registration made in setupEvents. The screen moves on only if
     * an update is still available for the chosen device; otherwise it stays open.
     */
    public void onEvent(ActivityForegroundSyncFlow.ForeGroundSyncFinishedEvent event) {
        if (FirmwareManagerBridge.nativeIsUpdateAvailable(mCentralDeviceId)) {
            doMoveOn();
        }
    }
}
