/*
 * Runs a firmware update for one connected device by driving a native firmware manager and showing
 * its progress. onCreate asks the native layer to prepare updates and continues only when exactly
 * one update is pending. In that case it takes the firmware from the loader's cache or downloads
 * it, starts the update, and polls every 500 ms to re-read the update list from native code and
 * redraw the screen. Completion is detected either by that polling or by the device-offline event,
 * and then leads to the result screen. bailout ends the native session at most once, and the
 * mWeAreDone flag it sets also stops all later refreshes.
 */
package cc.moov.sharedlib.firmware;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.FirmwareManagerBridge;
import cc.moov.androidbridge.events.BleDeviceDidGetOfflineAndCollectDataEvent;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BleDevice;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.common.Localized;
import cc.moov.common.hardware.FirmwareUpdate;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.setupdevice.FirmwareUpdateDoneActivity;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.ui.MoovAlertView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressDATSync
public class FirmwareUpdateActivity extends BaseActivity {

    @BindView(R.id.txt_status)
    TextView mTxtStatus;
    @BindView(R.id.img_illus)
    ImageView mImgIllus;

    @BindView(R.id.img_illus_hr)
    ImageView mImgIllusHr;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.txt_progress)
    TextView mTxtProgress;
    @BindView(R.id.start_button)
    Button mStartButton;

    /**
     * Snapshot of the native update list, rebuilt in full by refreshUpdatesFromCpp. Every reader
     * uses element 0, so the screen relies on the single-update case that setup checks.
     */
    private List<FirmwareUpdate> mFirmwareUpdates = new ArrayList<FirmwareUpdate>();

    /**
     * Alert now on screen. While it is non-null, back presses are ignored. Alert callbacks clear
     * it only if it still points at their own alert, so a newer alert is not cleared by an older
     * one's button.
     */
    private MoovAlertView mCurrentAlert;
    /**
     * Set once by bailout. It makes bailout run its native calls only once and turns refresh into
     * a no-op.
     */
    private boolean mWeAreDone;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Makes the automatic quit alert in updateView appear at most once per screen.
     */
    private boolean mQuitAlertAutoShown;
    /**
     * Keeps nativeStartRecording to a single call, even though refresh ticks every 500 ms.
     */
    private boolean mStartRecordingCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If we're being resurrected, just close straight away.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_firmware_update);
        ButterKnife.bind(this);
        setupToolbar();

        mProgressBar.setProgress(0);

        // On success, refresh draws the current state before the update starts, and polling begins
        // only afterwards. On failure no timer is created, which stopTimer tolerates through its
        // null checks.
        if (setup()) {
            refresh();
            startUpdate();
            startTimer();
        } else {
            showNoMoovAlert();
            // Hides the content so only the alert is visible over the blank screen.
            findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        }

        // Registered on both paths and paired with unregisterHandler in onDestroy.
        BleDeviceDidGetOfflineAndCollectDataEvent.registerHandler(mDidGetOfflineHandler);

        // keep the screen on while we're there
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping the timer first means no event or tick reaches refresh after
        // destruction. bailout then returns at once if it has already run.
        BleDeviceDidGetOfflineAndCollectDataEvent.unregisterHandler(mDidGetOfflineHandler);
        stopTimer();
        bailout();
    }

    // Prepares the updates of the connected devices. Returns true if
    // exactly one update is pending and this screen can proceed.
    private boolean setup() {
        FirmwareManagerBridge.nativePrepareToUpdateConnectedDevices();
        refreshUpdatesFromCpp();
        // For example, zero or two connected devices needing updates give false.
        return mFirmwareUpdates.size() == 1;
    }

    private void showNoMoovAlert() {
        final MoovAlertView alert = new MoovAlertView(this);
        alert.setTitle(Localized.get(R.string.app_settings_firmware_update_update_page_not_connected_title));
        alert.setMessage(Localized.get(R.string.app_settings_firmware_update_update_page_not_connected_message));
        alert.setButtonTexts(new CharSequence[]{Localized.get(R.string.common_ok)});
        alert.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex) {
                // The OK button leaves the screen. goBack calls bailout again, but that second
                // call returns early because mWeAreDone is already set.
                bailout();
                goBack();
            }
        });
        alert.show();
        mCurrentAlert = alert;
    }

    /**
     * Informational only: the single OK button just dismisses the alert and does not leave the
     * screen.
     */
    private void showQuitAlert() {
        String title = Localized.get(R.string.app_settings_firmware_update_update_page_in_progress_title);
        String message = Localized.get(R.string.app_settings_firmware_update_update_page_in_progress_message);
        // Extra message for the HR
        if (mFirmwareUpdates.get(0).hardware_version == 3) {
            message = String.format(
                    "%s\n\n%s",
                    message,
                    Localized.get(R.string.app_settings_firmware_update_update_page_in_progress_additional_message_for_moov_hr)
            );
        }
        final MoovAlertView alert = new MoovAlertView(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButtonTexts(new CharSequence[]{Localized.get(R.string.common_ok)});
        alert.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex) {
                if (mCurrentAlert == alert) {
                    mCurrentAlert = null;
                }
            }
        });
        alert.show();
        mCurrentAlert = alert;
    }

    private BleDeviceDidGetOfflineAndCollectDataEvent.Handler mDidGetOfflineHandler = new BleDeviceDidGetOfflineAndCollectDataEvent.Handler() {
        @Override
        public void onEvent(BleDeviceDidGetOfflineAndCollectDataEvent.Parameter param) {
            // The event can arrive after the activity is destroyed, in which case it is ignored.
            if (! mDestroyed) {
                // When the device being updated goes offline, check
                // whether all updates are done.
                refreshUpdatesFromCpp();
                FirmwareUpdate update = mFirmwareUpdates.get(0);
                // Only the device being updated matters; offline events from other devices are
                // dropped after the list is refreshed.
                if (param.central_device_id == update.central_device_id) {
                    OutputGlobals.oad("Firmware update DAT Moov did_get_offline. _central_device_id:%d", Integer.valueOf(update.central_device_id));
                    gotoResultIfAllDone();
                }
            }
        }
    };

    private void startTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, while refresh touches views, so each
                // tick is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        };

        mTimer = new Timer();
        // The first tick comes after 500 ms and later ticks follow every 500 ms.
        mTimer.scheduleAtFixedRate(mTimerTask, 500, 500);
    }

    private void stopTimer() {
        // Tolerates being called when the timer never started or was already stopped, and nulls
        // both fields afterwards.
        if (mTimerTask != null) mTimerTask.cancel();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        mTimerTask = null;
        mTimer = null;
    }

    private void setupToolbar() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_firmware_update, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_quit) {
            // The quit menu item goes through onBackPressed, so it obeys the same alert and status
            // checks.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an alert is showing. Statuses 3, 4, 7 and 9 show the quit alert
        // instead of leaving. Every other status leaves through goBack, which ends the native
        // session first. super.onBackPressed is not called; finish in goBack closes the screen.
        if (mCurrentAlert == null) {
            FirmwareUpdate update = mFirmwareUpdates.get(0);
            switch (update.status) {
                case 3:
                case 4:
                case 7:
                case 9:
                    showQuitAlert();
                    break;

                default:
                    goBack();
            }
        }
    }

    private void goBack() {
        bailout();
        finish();
    }

    /**
     * Returns true only if every update has status 6 or 11. For example, statuses [6, 11] give
     * true, [6, 3] give false, and an empty list gives true.
     */
    private boolean allDone() {
        for (FirmwareUpdate update : mFirmwareUpdates) {
            switch (update.status) {
                case 6:
                case 11:
                    continue;
            }
            return false;
        }
        return true;
    }

    private void refreshUpdatesFromCpp() {
        mFirmwareUpdates.clear();
        // Each element from the native bridge is cast to FirmwareUpdate.
        for (Object obj : FirmwareManagerBridge.nativeGetUpdates()) {
            mFirmwareUpdates.add((FirmwareUpdate) obj);
        }
    }

    private void gotoResult(boolean successful) {
        Intent intent = new Intent(this, FirmwareUpdateDoneActivity.class);
        // The result screen reads "successful", and finishing here removes this screen from the
        // back stack.
        intent.putExtra("successful", successful);
        startActivity(intent);
        finish();
    }

    private void gotoResultIfAllDone() {
        FirmwareUpdate update = mFirmwareUpdates.get(0);
        if (allDone()) {
            // Success depends only on the first update's update_error being 0. bailout runs before
            // leaving so the native session is closed.
            boolean successful = update.update_error == 0;
            bailout();
            gotoResult(successful);
        }
    }

    private void refresh() {
        // After bailout, late timer ticks do nothing.
        if (mWeAreDone) return;

        refreshUpdatesFromCpp();
        updateView();

        final FirmwareUpdate update = mFirmwareUpdates.get(0);
        // The first tick that sees a nonzero error outside status 5 marks it shown and returns
        // early, skipping the completion check for that tick. Later ticks fall through to the
        // checks below.
        if (update.status != 5 &&
                update.update_error != 0) {
            // Mark a reported error as shown, once.
            if (!update.error_shown) {
                update.setErrorShown();
                return;
            }
        }
        // When status is 11 and the updated device is the selected one, recording is started once
        // and no completion check runs here. Completion is then left to the offline handler.
        // Status 11 with a different selected device goes to the completion check instead.
        if (update.status == 11 &&
                DatDeviceManagerBridge.nativeCurrentSelectedDevice() == update.central_device_id) {
            if (! mStartRecordingCalled) {
                OutputGlobals.oad("Firmware update DAT Moov start_recording. _central_device_id:%d", Integer.valueOf(update.central_device_id));
                DatDeviceManagerBridge.nativeStartRecording();
                mStartRecordingCalled = true;
            }
        } else {
            gotoResultIfAllDone();
        }
    }

    private void updateView() {
        final FirmwareUpdate update = mFirmwareUpdates.get(0);

        // The hardware version used for text and images comes from the BLE device's info, not from
        // update.hardware_version.
        BleDevice bleDevice = BluetoothLeServiceCore.getInstance().findBleDevice(update.central_device_id);
        boolean isHW1 = (bleDevice.getMoreInfo().hardware_version == 1);
        boolean isHW2 = (bleDevice.getMoreInfo().hardware_version == 2);
        boolean isHW3 = (bleDevice.getMoreInfo().hardware_version == 3);

        boolean progressBarVisible = false;
        boolean progressBarIndeterminate = false;
        boolean illusVisible = false;
        boolean startBtnVisible = false;


        // Each status sets the flags below and, in most cases, the status text. The default case
        // leaves all flags false and the text unchanged.
        switch (update.status) {
            case 1:
            case 7:
                illusVisible = true;
                if (isHW1) {
                    mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_click_moov_twice_to_begin));
                } else if (isHW2) {
                    mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_long_press_to_update));
                } else if (isHW3) {
                    mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_place_moov_hr_on_charger));
                    startBtnVisible = true;
                }
                break;

            case 2:
                progressBarVisible = true;
                progressBarIndeterminate = true;
                mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_downloading));
                break;

            case 3:
                if (isHW1) {
                    // On hardware version 1, the progress bar appears only once taps reaches 2;
                    // until then the illustration is shown. When the bar stays hidden, the status
                    // text keeps its previous value.
                    progressBarVisible = update.taps >= 2;
                    illusVisible = !progressBarVisible;
                } else if (isHW2 || isHW3) {
                    progressBarVisible = true;
                }
                if (progressBarVisible) {
                    // For example, a getProgress() of 0.425 gives a bar value of 42 (the int cast
                    // truncates) and the text "42.5%".
                    mProgressBar.setProgress((int) (update.getProgress() * 100.0f));
                    mTxtProgress.setText(String.format("%.1f%%", update.getProgress() * 100.0f));
                    mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_update_in_progress));
                }
                break;

            case 4:
                illusVisible = true;
                break;

            case 5:
                illusVisible = true;
                if (update.hardware_version == 3) {
                    mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_knock_hr_to_complete_update));
                } else {
                    mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_press_moov_to_complete_update));
                }
                break;

            case 6:
                progressBarVisible = true;
                mTxtStatus.setText(Localized.get(R.string.common_failed));
                break;

            case 8:
                progressBarVisible = true;
                progressBarIndeterminate = true;
                mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_finalizing));
                break;

            case 9:
                progressBarVisible = true;
                progressBarIndeterminate = true;
                mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_okay_to_release_hold));
                break;

            case 10:
            case 11:
                progressBarVisible = true;
                progressBarIndeterminate = true;
                illusVisible = true;
                mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_reconnecting));
                break;

            case 12: {
                illusVisible = true;
                progressBarIndeterminate = true;

                long currentTime = System.currentTimeMillis();

                // seconds left of the 10 second countdown since the charger placement was confirmed
                long COUNTDOWN_INTERVAL = 10000L;
                long then = update.charger_confirmation_time;
                long diff = currentTime - then;
                // Seconds left of a 10 s window since charger confirmation. For example, diff
                // 3,400 ms gives (10000 − 3400) / 1000 = 6. A diff over 10 s goes negative and is
                // clamped to 0, and a confirmation time in the future is clamped to 10.
                int dt = Math.max(0, Math.min(10, (int) ((COUNTDOWN_INTERVAL - diff) / 1000L)));

                mTxtStatus.setText(Localized.get(
                        R.string.app_settings_firmware_update_update_page_moov_hr_update_start_countdown,
                        dt));
                break;
            }

            case 13:
                illusVisible = true;
                progressBarIndeterminate = true;
                mTxtStatus.setText(Localized.get(R.string.app_settings_firmware_update_update_page_knock_hr_to_update));
                break;

            default:
                break;
        }

        if (progressBarVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setIndeterminate(progressBarIndeterminate);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // The percentage text appears only with a determinate bar.
        if (progressBarVisible && !progressBarIndeterminate) {
            mTxtProgress.setVisibility(View.VISIBLE);
        } else {
            mTxtProgress.setVisibility(View.GONE);
        }

        if (illusVisible) {
            mImgIllus.setVisibility(View.VISIBLE);
            if (isHW1) {
                mImgIllus.setImageResource(R.drawable.illus_pressmoov_generic_twice);
            } else if (isHW2) {
                mImgIllus.setImageResource(R.drawable.illus_pressmoov_generic);
            } else if (isHW3) {
                // Hardware version 3 swaps to the second image view instead of setting a drawable.
                mImgIllus.setVisibility(View.GONE);
                mImgIllusHr.setVisibility(View.VISIBLE);
            }
        } else {
            mImgIllus.setVisibility(View.GONE);
            mImgIllusHr.setVisibility(View.GONE);
        }

        mStartButton.setVisibility(startBtnVisible? View.VISIBLE : View.GONE);

        // The quit alert pops up by itself the first time status 3 is seen for a version-3 update.
        // It replaces whatever mCurrentAlert held.
        if (update.status == 3 && !mQuitAlertAutoShown) {
            if (update.hardware_version == 3) {
                mQuitAlertAutoShown = true;
                showQuitAlert();
            }
        }
    }

    private void startUpdate() {
        refreshUpdatesFromCpp();
        final FirmwareUpdate update = mFirmwareUpdates.get(0);

        FirmwareLoader loader = FirmwareLoader.getInstance();
        // The cache is looked up by hardware version, update version, ab and l4. A null result
        // leads to a download with the same four keys.
        byte[] firmwareData = loader.dataForFirmware(update.hardware_version,
                update.update_version, update.ab, update.l4);

        if (firmwareData != null) {
            doStartUpdate(firmwareData);
        } else {
            update.setDownloading();
            loader.download(
                    update.hardware_version,
                    update.update_version,
                    update.ab, update.l4,
                    new FirmwareLoader.DownloadResultCallback() {
                        @Override
                        public void onResult(byte[] data, Error error) {
                            // The download can finish after the screen is destroyed, in which case
                            // the result is dropped.
                            if (! mDestroyed) {
                                if (data != null) {
                                    // doStartUpdate reads element 0 of the list as it stands when
                                    // the callback runs.
                                    doStartUpdate(data);
                                } else {
                                    // The download error is recorded on the update object, and the
                                    // alert then blocks back presses until it is dismissed.
                                    update.setDownloadError();
                                    final MoovAlertView alert = new MoovAlertView(FirmwareUpdateActivity.this);
                                    alert.setTitle(Localized.get(R.string.app_settings_firmware_update_update_page_error_cannot_download_title));
                                    alert.setMessage(Localized.get(R.string.app_settings_firmware_update_update_page_error_cannot_download_message));
                                    alert.setButtonTexts(new CharSequence[]{Localized.get(R.string.common_ok)});
                                    alert.setCallback(new MoovAlertView.Callback() {
                                        @Override
                                        public void buttonClicked(int buttonIndex) {
                                            if (mCurrentAlert == alert) {
                                                mCurrentAlert = null;
                                            }
                                        }
                                    });
                                    mCurrentAlert = alert;
                                    mCurrentAlert.show();
                                }
                            }
                        }
                    }
            );
        }
    }

    private void doStartUpdate(byte[] firmwareData) {
        final FirmwareUpdate update = mFirmwareUpdates.get(0);
        // Hands the firmware bytes to the update object, which starts the transfer.
        update.startUpdate(firmwareData);
    }

    private void bailout() {
        if (mWeAreDone) return;
        // The flag is set before the native calls, so the calls that follow run only on the first
        // invocation.
        mWeAreDone = true;
        FirmwareManagerBridge.nativeFinishUpdate();
        DeviceManagerBridge.nativeWhitelistConnect(null, true, false);
        mDatSyncSuppression.release("FirmwareUpdateActivity#bailout()");
        FirmwareManagerBridge.nativeTurnOffL4Services(false);
    }

    @OnClick(R.id.help_button)
    public void helpButtonClicked() {
        // Opens the firmware FAQ address, built through TrackingURLBuilder, in whatever app
        // handles ACTION_VIEW.
        Uri uri = TrackingURLBuilder.buildURL(UrlManager.getUpdateFirmwareFAQURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.start_button)
    public void startButtonClicked() {
        final FirmwareUpdate update = mFirmwareUpdates.get(0);
        update.confirmChargerPlacement();
    }

    @OnClick(R.id.quit_button)
    public void quitButtonClicked() {
        onBackPressed();
    }
}
