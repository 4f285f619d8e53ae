/*
 * Prepares the selected devices for an offline swimming or tracking workout and then opens the
 * recording screen. onCreate reads the device ids, use case and workout name from the intent and
 * sets up a rotating spinner with a hidden check mark. If a selected device is the native current
 * selected device, a foreground sync runs first and its finished event, delivered on the default
 * event bus, continues the flow. A SwimmingPrepareManager then checks the devices for earlier
 * data. The result leads to an error alert, a choice to sync or delete the data, or checkDone,
 * which warns about low battery and counts down into recording. goBack is the shared exit: it
 * finishes, optionally calls the native whitelist connect, releases the manager and cancels any
 * pending countdown step.
 */
package cc.moov.swimming;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.annotation.SaveStateInMemory;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BleDevice;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.ble.ConnectionManager;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.setupdevice.ActivityForegroundSyncFlow;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.ui.IconHelper;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.swimming.program.Promise;
import cc.moov.swimming.program.SwimmingDeviceManagerHolder;
import cc.moov.swimming.program.SwimmingPrepareManager;
import cc.moov.swimming.ui.PhoneAndMoovIndicator;

@SuppressDATSync
public class SwimmingStartActivity extends BaseActivity {
    /**
     * Intent extra holding the use case; when it is missing the activity uses 1, the value that
     * getIconForUseCase maps to the swimming icon.
     */
    public static final String USE_CASE_KEY = "useCase";
    public static final String WORKOUT_NAME_KEY = "workout_name";

    /**
     * Read from the "centralDeviceIds" extra and used for the indicator, the current-device test,
     * and the low-battery scan in checkDone.
     */
    private int[] mSelectedDeviceIds;
    private int mUseCase = 1;

    private static final long FOREGROUND_SYNC_OBJ_KEY = 1;
    @SaveStateInMemory(FOREGROUND_SYNC_OBJ_KEY)
    private ActivityForegroundSyncFlow mDatForegroundSync;
    /**
     * Anonymous bus subscriber; non-null only while it is registered, so whichever runs first, its
     * own onEvent or onDestroy, unregisters it.
     */
    private Object mActivityForegroundSyncFinishedHandler;

    private SwimmingPrepareManager mSwimPrepareManager;

    private String mWorkoutName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exits before setContentView, so no views are bound yet; goBack is still usable here
        // because mSwimPrepareManager and mNextCountdown are both null.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            goBack(true);
            return;
        }

        // if created from null savedInstanceState
        if (savedInstanceState == null) {
            // A sync flow kept by @SaveStateInMemory is pointed at this new activity instance.
            if (mDatForegroundSync != null) {
                mDatForegroundSync.setActivity(this);
            }
        } else {
            // a saved state means the activity was recreated; go back.
            goBack(true);
            return;
        }

        mSelectedDeviceIds = getIntent().getIntArrayExtra("centralDeviceIds");
        mUseCase = getIntent().getIntExtra(USE_CASE_KEY, 1);
        mWorkoutName = getIntent().getStringExtra(WORKOUT_NAME_KEY);
        // Defaults to the empty string so putDevicesOffline never receives null.
        if (mWorkoutName == null)
            mWorkoutName = "";

        setContentView(R.layout.activity_swimming_start);

        ButterKnife.bind(this);

        mTitle.setText(Localized.get(R.string.app_live_offline_prepare_preparing_title));
        mContent.setText(Localized.get(R.string.app_live_offline_prepare_preparing_content));
        mButton.setText(Localized.get(R.string.app_live_offline_prepare_preparing_all_caps));
        // The button stays disabled until checkDone enables it and changes its colour to red.
        mButton.setEnabled(false);
        mButton.setTextColor(getResources().getColor(R.color.MoovBlack_Disabled));

        mPhoneAndMoovIndicator.setDevices(mSelectedDeviceIds);

        mSpinnerLabel = new TextView(this);
        mTopContainer.addView(mSpinnerLabel);
        // The cast holds because mTopContainer is a FrameLayout, and addView gives the child that
        // container's layout params.
        FrameLayout.LayoutParams spinnerParams = (FrameLayout.LayoutParams) mSpinnerLabel.getLayoutParams();
        spinnerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        spinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        spinnerParams.gravity = Gravity.CENTER;
        mSpinnerLabel.setLayoutParams(spinnerParams);
        mSpinnerLabel.setTextColor(getResources().getColor(R.color.MoovWhite));
        mSpinnerLabel.setText(SMLParser.parse("{{ic64:programoverview_cadence}}"));

        // One full turn around the label's own centre every 4 seconds, repeating forever; the
        // linear interpolator keeps the speed constant.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4 * 1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mSpinnerLabel.startAnimation(rotateAnimation);

        mCheckLabel = new TextView(this);
        mTopContainer.addView(mCheckLabel);
        FrameLayout.LayoutParams checkParams = (FrameLayout.LayoutParams) mCheckLabel.getLayoutParams();
        checkParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        checkParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        checkParams.gravity = Gravity.CENTER;
        mCheckLabel.setLayoutParams(checkParams);
        mCheckLabel.setTextColor(getResources().getColor(R.color.MoovWhite));
        mCheckLabel.setText(SMLParser.parse("{{ic64:check}}"));
        // Starts fully transparent at the same centre as the spinner, so checkDone can cross-fade
        // from one to the other.
        mCheckLabel.setAlpha(0f);

        // connected is true if any selected id equals the native current selected device; only
        // then does a foreground sync run first, and justSynced becomes true.
        boolean connected = false;
        for (int deviceId : mSelectedDeviceIds) {
            if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == deviceId) {
                connected = true;
                break;
            }
        }

        if (connected) {
            mDatForegroundSync = new ActivityForegroundSyncFlow();
            mDatForegroundSync.setActivity(this);
            mDatForegroundSync.show(false);
            mActivityForegroundSyncFinishedHandler = new Object() {

                @SuppressWarnings("unused")
                public void onEvent(ActivityForegroundSyncFlow.ForeGroundSyncFinishedEvent event) {
                    // Unregisters before continuing so the check for data starts only once, and
                    // clears the field so onDestroy does not unregister again.
                    EventBusFactory.getDefaultBus().unregister(mActivityForegroundSyncFinishedHandler);
                    mActivityForegroundSyncFinishedHandler = null;

                    setupSyncManagerAndCheckIfDeviceHasData(mSelectedDeviceIds, mUseCase, true);
                }
            };

            EventBusFactory.getDefaultBus().register(mActivityForegroundSyncFinishedHandler);

        } else {
            setupSyncManagerAndCheckIfDeviceHasData(mSelectedDeviceIds, mUseCase, false);
        }
    }

    /**
     * Stores the manager and its promise in fields. The resolved result picks one path:
     * can_start_immediately goes to checkDone; a non-zero fail_type shows an error whose OK exits
     * with disconnect; otherwise a dialog offers to sync, delete or cancel the earlier data.
     */
    private void setupSyncManagerAndCheckIfDeviceHasData(int[] selectedDeviceIds, int useCase, boolean justSynced) {
        mSwimPrepareManager = SwimmingPrepareManager.createWithDevices(selectedDeviceIds, useCase);
        mCheckForDataPromise = mSwimPrepareManager.checkforData(justSynced);
        mCheckForDataPromise.then(new Promise.Listener<SwimmingPrepareManager.CheckForDataResult>() {
            @Override
            public void onResolved(final SwimmingPrepareManager.CheckForDataResult result) {
                if (result.can_start_immediately) {
                    checkDone();
                } else {
                    if (result.fail_type != 0) {
                        MoovAlertView avl = new MoovAlertView(SwimmingStartActivity.this);
                        avl.setTitleDrawable(IconHelper.warningIcon());
                        avl.setTitle(result.error_title);
                        avl.setMessage(result.error_message);
                        avl.setButtonTexts(new String[]{
                                Localized.get(R.string.common_ok),
                        });
                        avl.show();
                        avl.setCallback(new MoovAlertView.Callback() {
                            @Override
                            public void buttonClicked(int which) {
                                goBack(true);
                            }
                        });
                    } else {
                        String[] items;
                        if (result.can_sync) {
                            items = new String[]{
                                    Localized.get(R.string.app_live_offline_prepare_error_sync_previous_data_sync_data_all_caps),
                                    Localized.get(R.string.app_live_offline_prepare_error_sync_previous_data_delete_data_all_caps),
                                    Localized.get(R.string.common_cancel_all_caps),
                            };
                        } else {
                            items = new String[]{
                                    Localized.get(R.string.app_live_offline_prepare_error_sync_previous_data_delete_data_all_caps),
                                    Localized.get(R.string.common_cancel_all_caps),
                            };
                        }
                        MoovAlertView ful = new MoovAlertView(SwimmingStartActivity.this);
                        // The title icon follows the result's use case: 1 gives the swimming icon
                        // and any other value the offline tracking icon.
                        ful.setTitleDrawable(getIconForUseCase(result.use_case));
                        ful.setTitle(result.error_title);
                        ful.setMessage(result.error_message);
                        ful.setButtonTexts(items);
                        ful.setCallback(new MoovAlertView.Callback() {
                            @Override
                            public void buttonClicked(int which) {
                                // Without sync the dialog has two buttons, so the index is shifted
                                // to match the three-button layout; for example, "delete" at 0
                                // becomes 1 and clears the data, and cancel at 1 becomes 2 and
                                // exits.
                                if (!result.can_sync)
                                    which++;

                                if (which == 0) {
                                    startSync();
                                } else if (which == 1) {
                                    mSwimPrepareManager.ignoreAllData();
                                    checkDone();
                                } else {
                                    goBack(true);
                                }
                            }
                        });
                        ful.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, and leaves with disconnect
        // once no device is connected.
        goBackIfNothingConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDatForegroundSync != null) {
            mDatForegroundSync.setActivity(null);
        }

        if (mActivityForegroundSyncFinishedHandler != null) {
            EventBusFactory.getDefaultBus().unregister(mActivityForegroundSyncFinishedHandler);
            mActivityForegroundSyncFinishedHandler = null;
        }

        super.onDestroy();
    }

    @OnClick(R.id.button)
    void onButtonClicked() {
        goToRecordingScreen();
    }

    /**
     * Empty on purpose so that back does nothing; the screen closes only through the dialogs and
     * the flow.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Cross-fades the spinner to the check over 200 ms and grows the check from 0.7 to full size
     * with an overshoot over 300 ms. It then switches the texts to the ready state and enables the
     * button.
     */
    private void checkDone() {
        mSpinnerLabel.animate().alpha(0f).setDuration(200).start();
        mCheckLabel.animate().alpha(1f).setDuration(200).start();
        mCheckLabel.setScaleX(0.7f);
        mCheckLabel.setScaleY(0.7f);
        mCheckLabel.animate().scaleX(1f).setInterpolator(new OvershootInterpolator(3.0f)).setDuration(300).start();
        mCheckLabel.animate().scaleY(1f).setInterpolator(new OvershootInterpolator(3.0f)).setDuration(300).start();
        mTitle.setText(Localized.get(R.string.app_live_offline_prepare_ready_title));
        mContent.setText(Localized.get(R.string.app_live_offline_prepare_ready_message));
        mButton.setText(Localized.get(R.string.app_live_offline_prepare_start_recording));
        mButton.setEnabled(true);
        mButton.setTextColor(getResources().getColor(R.color.MoovFusionRed));

        boolean anyLowBattery = false;

        BluetoothLeServiceCore leService = BluetoothLeServiceCore.getInstance();
        // Only the first device with low battery gets an alert, because of the break. Its OK
        // continues to recording, so a low battery warns but never blocks.
        for (int deviceId : mSelectedDeviceIds) {
            BleDevice dev = leService.findBleDevice(deviceId);
            if (dev.getMoreInfo().isBatteryLow()) {
                anyLowBattery = true;
                MoovAlertView avl = new MoovAlertView(this);
                avl.setTitleDrawable(IconHelper.warningIcon());
                avl.setTitle(Localized.get(R.string.app_live_offline_prepare_error_low_battery_title));
                avl.setMessage(Localized.get(R.string.app_live_offline_prepare_error_low_battery_message, dev.getMoreInfo().name));
                avl.setButtonTexts(new CharSequence[]{
                        Localized.get(R.string.common_ok),
                });
                avl.setCallback(new MoovAlertView.Callback() {
                    @Override
                    public void buttonClicked(int which) {
                        beginCountdownAndStartRecording();
                    }
                });
                avl.show();
                break;
            }
        }

        if (!anyLowBattery) {
            beginCountdownAndStartRecording();
        }
    }

    /**
     * When every device can start, the current time and workout name go to putDevicesOffline. The
     * recording devices are stored in SwimmingDeviceManagerHolder for the next screen, and a
     * 10-step countdown begins; otherwise a connection alert exits with disconnect.
     */
    private void beginCountdownAndStartRecording() {
        if (mSwimPrepareManager.allDevicesCanStartWorkout()) {
            int now = TimeHelper.curTime();
            mSwimPrepareManager.putDevicesOffline(now, mWorkoutName);
            SwimmingDeviceManagerHolder.storeInstance(mSwimPrepareManager.getDevicesForRecord());

            startCountdown(10);

        } else {
            MoovAlertView avl = new MoovAlertView(this);
            avl.setTitleDrawable(IconHelper.warningIcon());
            avl.setTitle(Localized.get(R.string.app_live_offline_prepare_error_connection_issue_title));
            avl.setMessage(Localized.get(R.string.app_live_offline_prepare_error_connection_issue_message));
            avl.setButtonTexts(new CharSequence[]{
                    Localized.get(R.string.common_ok),
            });
            avl.setCallback(new MoovAlertView.Callback() {
                @Override
                public void buttonClicked(int which) {
                    goBack(true);
                }
            });
            avl.show();
        }
    }

    /**
     * Recursive countdown: each step shows n in the title and posts n-1 on mTitle one second
     * later. Starting from 10, the title shows 10 down to 1, and the recording screen opens after
     * about 10 seconds.
     */
    private void startCountdown(final int n) {
        if (n <= 0) {
            goToRecordingScreen();
        } else {
            mTitle.setText(Localized.get(R.string.app_live_offline_prepare_ready_countdown_title, n));
            // Kept in a field so that goBack can remove the pending step.
            mNextCountdown = new Runnable() {
                @Override
                public void run() {
                    startCountdown(n - 1);
                }
            };
            mTitle.postDelayed(mNextCountdown, 1000);
        }
    }

    private void goToRecordingScreen() {
        Intent i = new Intent(this, SwimmingRecordingActivity.class);
        // Forwards all incoming extras, including device ids, use case and workout name, to the
        // next activity.
        i.putExtras(getIntent()); // forward extras
        startActivity(i);
        // false skips the whitelist connect call, because the next screen takes over the devices.
        goBack(false);
    }

    private void startSync() {
        // Stores the devices chosen for sync in the holder before the syncing activity starts.
        SwimmingDeviceManagerHolder.storeInstance(mSwimPrepareManager.getDevicesForSync());

        Intent i = new Intent(this, SwimmingSyncingActivity.class);
        i.putExtras(getIntent()); // forward extras
        startActivity(i);

        goBack(false);
    }

    private void goBack(boolean disconnect) {
        finish();

        if (disconnect) {
            // Runs only on exits that do not hand the devices to another activity.
            DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
        }

        // Null when the exit comes from onCreate before setupSyncManagerAndCheckIfDeviceHasData
        // has run.
        if (mSwimPrepareManager != null)
            mSwimPrepareManager.release();

        if (mNextCountdown != null)
            mTitle.removeCallbacks(mNextCountdown);
    }

    private void goBackIfNothingConnected() {
        if (ConnectionManager.getInstance().getConnectedCount() == 0) {
            goBack(true);
        }
    }

    static Drawable getIconForUseCase(int use_case) {
        return use_case == 1 ? IconHelper.swimmingIcon() : IconHelper.offlineTrackingIcon();
    }


    /**
     * Filled in by ButterKnife.bind in onCreate; mSpinnerLabel and mCheckLabel are created in code
     * instead.
     */
    @BindView(R.id.top_container)
    FrameLayout mTopContainer;
    TextView mSpinnerLabel;
    TextView mCheckLabel;
    @BindView(R.id.phone_and_moov_indicator)
    PhoneAndMoovIndicator mPhoneAndMoovIndicator;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.button)
    Button mButton;

    private Promise<SwimmingPrepareManager.CheckForDataResult> mCheckForDataPromise;

    private Runnable mNextCountdown;
}
