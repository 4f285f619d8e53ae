/*
 * Lets the user choose motion-tag and heart-rate-monitor BLE devices, connect them, and return the
 * choice to the caller. Intent extras decide which sections are listed, how many motion tags are
 * needed and whether an HRM is required. The choice is held in mSelectedMotionTagIds and
 * mSelectedHrmCentralDeviceId. A one-second timer running check() on the UI thread, along with BLE
 * events, drives two calls: refreshList() rebuilds the two device lists from
 * BluetoothLeServiceCore, and connectSelectedDevices() sends the whole selection to the native
 * whitelist connect. refreshStartButton() shows the start button only when the required devices
 * are ready and the HR signal allows it; done() returns the ids with RESULT_OK and cancel()
 * returns RESULT_CANCELED. Each alert sets an mShowing* flag, which pauses list refreshes and
 * further prompts until it is dismissed.
 */
package cc.moov.sharedlib.activities;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.AudioSessionBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.DeviceNameManagerBridge;
import cc.moov.androidbridge.FirmwareManagerBridge;
import cc.moov.androidbridge.HRRawDataStrengthBridge;
import cc.moov.androidbridge.events.BleBluetoothFaultyEvent;
import cc.moov.androidbridge.events.BleDeviceConnectionTimeoutEvent;
import cc.moov.androidbridge.events.BleDeviceReadyEvent;
import cc.moov.androidbridge.events.CloudNameSyncedFromServerEvent;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BleDevice;
import cc.moov.ble.BleManager;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.ble.ConnectionManager;
import cc.moov.ble.event.BleConnectionChangeEvent;
import cc.moov.ble.event.BleScanEvent;
import cc.moov.ble.event.DeviceBatteryUpdateEvent;
import cc.moov.ble.event.DeviceUpdateEvent;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.setupdevice.OptimizeBluetoothActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.firmware.FirmwareIntroActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.DeviceNameAlertView;
import cc.moov.sharedlib.ui.IconHelper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.sharedlib.ui.MoovPopup;
import cc.moov.sharedlib.ui.connect.DeviceIllustrationRowView;
import cc.moov.sharedlib.ui.connect.DeviceListRowView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressDATSync
public class ConnectDeviceActivity extends BaseActivity {
    private static final String TAG = ConnectDeviceActivity.class.getSimpleName();
    /**
     * Request code for LocationPermissionActivity; onActivityResult cancels this activity when
     * that result is not RESULT_OK.
     */
    private static final int REQUEST_PERMISSION = 2;

    // Intent keys
    public static final String INTENT_KEY_UPDATING_FIRMWARE = "updatingFirmware";
    public static final String INTENT_KEY_DONT_SHOW_FIRMWARE_UPDATE = "dontShowFirmwareUpdate";
    public static final String INTENT_KEY_BUTTON_TEXT = "buttonText";
    public static final String INTENT_KEY_MOTION_TAG_USECASE = "motionTagUsecase";
    /**
     * When set to anything but -1, refreshList lists only the device with this central id, and
     * tapping any other row shows the wrong-device alert.
     */
    public static final String INTENT_KEY_ONLY_AllOW_SPECIFIC_CENTRAL_ID = "onlyAllowSpecificCentralDeviceId";
    /**
     * Central id that refreshList selects on its own once the device has been seen recently; it is
     * reset to -1 as soon as the user picks a motion tag by hand.
     */
    public static final String INTENT_KEY_AUTO_CONNECT_CENTRAL_ID = "autoConnectCentralDeviceId";
    /**
     * Defaults to 1. pushSelected evicts the oldest motion tag once this many are selected, so
     * with the default a new tap replaces the previous choice.
     */
    public static final String INTENT_KEY_MAX_MOTION_TAG_COUNT = "maxMotionTagCount";
    /**
     * Defaults to the max count. refreshStartButton needs at least this many motion tags selected
     * and ready; a value of 0 or less makes motion tags optional.
     */
    public static final String INTENT_KEY_MIN_MOTION_TAG_COUNT = "minMotionTagCount";
    public static final String INTENT_KEY_SHOW_HRM = "showHrm";
    public static final String INTENT_KEY_REQUIRES_HRM = "requiresHRM";
    public static final String INTENT_KEY_SHOW_MOTION_TAGS = "showMotionTags";
    public static final String INTENT_KEY_HRM_USECASE = "hrmUsecase";
    /**
     * When true, one selected and ready device of either kind enables start, and both the minimum
     * motion tag count and the HRM requirement are ignored.
     */
    public static final String INTENT_KEY_SWIM_REQUIRES_JUST_ONE_DEVICE = "swimRequiresJustOneDevice";
    /**
     * Int array of central ids preselected on entry. done() writes the final selection back under
     * the same key, in deque order and with -1 entries dropped.
     */
    public static final String INTENT_KEY_SELECTED_MOTION_TAG_IDS = "selectedMotionTagIds";

    /**
     * Result extra holding the single selected motion tag id, or -1 when none or several are
     * selected.
     */
    public static final String INTENT_KEY_THE_SELECTED_MOTION_TAG_ID = "theSelectedMotionTagId";
    /**
     * Result extra holding the selected HRM central id, or -1 when no HRM is selected.
     */
    public static final String INTENT_KEY_THE_SELECTED_HRM_ID = "theSelectedHrmId";

    // ****************************************************************************************************
    //                                      Settings

    public static final int MOTION_TAG_USECASE_GENERIC = 1;
    /**
     * Motion tag use cases choose the motion tag header subtitle; WRIST and ANKLE also make
     * forWorkout() true, which picks the workout-specific battery messages.
     */
    public static final int MOTION_TAG_USECASE_WRIST = 2;
    public static final int MOTION_TAG_USECASE_ANKLE = 3;
    public static final int MOTION_TAG_USECASE_FIRMWARE = 4;

    /**
     * HRM use cases: SWIM and OFFLINE_TRACKING list only hardware_version 3 HRMs and use the
     * stricter offline battery check; ACCURATE, SWIM and OFFLINE_TRACKING count as workouts in
     * forWorkout().
     */
    public static final int HRM_USE_CASE_GENERIC = 1;
    public static final int HRM_USE_CASE_SWIM = 2;
    public static final int HRM_USE_CASE_ACCURATE = 3;
    public static final int HRM_USE_CASE_FIRMWARE = 4;
    public static final int HRM_USE_CASE_OFFLINE_TRACKING = 5;

    /**
     * refreshList times out a connecting device only when both its UI connection request and its
     * last scan result are older than this.
     */
    private static final long UI_CONNECTION_TIMEOUT_MS = (60 * 1000);
    /**
     * checkNoDeviceAvailable cancels the activity once the visible device lists have stayed empty
     * for longer than this.
     */
    private static final int NO_DEVICES_AVAILABLE_TIMEOUT_MS = (90 * 1000); // 1.5 minutes
    /**
     * Used in refreshList both as the minimum gap between AndroidBridge.getMediaTimeTick() values
     * and as the postDelayed delay for the deferred retry.
     */
    private static final int REFRESH_LIST_MIN_INTERVAL_TICKS = 500;
    /**
     * Compared with seconds elapsed since last_rssi_time. A device that is neither connected nor
     * connecting and was heard this long ago or longer is left out of the list.
     */
    private static final int LAST_RSSI_TIME_TOLERANCE = 8;   // In seconds.  How many seconds before we disallow the device to be listed.

    // ****************************************************************************************************
    //                                      UI components

    @BindView(R.id.device_recycler_view)
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DeviceRecyclerViewAdapter mDeviceRecyclerViewAdapter;
    /**
     * True while an animated fade runs. Further animated calls in showHideStartButton then change
     * only the visibility, until the animation ends or is cancelled.
     */
    private boolean mStartButtonAnimating;

    @BindView(R.id.btn_start)
    Button mBtnStart;

    // ****************************************************************************************************
    //                                      Intent

    private boolean mUpdatingFirmware;
    private boolean mDontShowFirmwareUpdate;
    private String mButtonText = Localized.get(R.string.common_continue_all_caps);
    private int mMotionTagUsecase;
    private int mHrmUsecase;
    private int mMaxMotionTagCount;
    private int mMinMotionTagCount;
    private boolean mSwimRequiresJustOneDevice;
    private boolean mShowHRM;
    private boolean mShowMotionTags;
    private boolean mRequiresHRM;
    /**
     * True when an HRM is required or motion tags are hidden; SectionPos then places the HRM
     * section above the motion tag section.
     */
    private boolean mHrmPrimary;
    /**
     * -1 means no restriction; any other value filters both the list and the clicks down to that
     * central id.
     */
    private int mOnlyAllowSpecificCentralDeviceId = -1;
    private int mAutoConnectCentralDeviceId = -1;

    /**
     * -1 means no HRM selected. Only one HRM can be selected at a time, so selecting another one
     * replaces it.
     */
    private int mSelectedHrmCentralDeviceId = -1;
    /**
     * Insertion order matters: pushSelected evicts from the front, and getTheSelectedMotionTagId
     * reads the last element.
     */
    private Deque<Integer> mSelectedMotionTagIds = new ArrayDeque<>();
    /**
     * Both lists are cleared and rebuilt on every unthrottled refreshList. The adapter and
     * onDeviceClick index into them, so an index is valid only until the next rebuild.
     */
    private List<BleDevice> mMotionTagDevices = new ArrayList<>();
    private List<BleDevice> mHrmDevices = new ArrayList<>();

    // ****************************************************************************************************
    //                                      UI flags

    private boolean mHrToastCloseButtonTapped;
    /**
     * Latched once a ready HRM was seen while the strength check passed. It keeps the start button
     * visible if the signal later drops, and resetHrButtonLogicStates clears it.
     */
    private boolean mHrStrengthWasStrong;
    /**
     * Set by cancel() and done(). Once set, doneOrShowingSomething() stays true, which stops
     * refreshes and prompts for the rest of the activity's life.
     */
    private boolean mImDone;
    private boolean mShowingBatteryWarning;
    private boolean mShowingBluetoothOptimization;
    private boolean mShowingBluetoothDeathError;
    private boolean mShowingFirmwareWarning;
    private boolean mShowingConnectionTimeout;
    private boolean mShowingSetupDevice;
    /**
     * True after check() has prompted for location or Bluetooth. It stops check() from prompting
     * again every second until the activity is on screen with window focus again.
     */
    private boolean mIsPerformingBluetoothEnableAction;
    /**
     * Bluetooth readiness last seen by check(). scanLeDevice and startBusiness do nothing while it
     * is false.
     */
    private boolean mIsBluetoothReady;
    boolean mShowingTroubleShootingDialog;
    private boolean mShowingHrTutorial;
    /**
     * One-shot flag: only the first auto-connect match found by refreshList is selected during
     * this activity instance.
     */
    private boolean mAutoConnectDeviceAdded;

    private BluetoothLeServiceCore mBluetoothLeServiceCore;
    private ConnectionManager mConnectionManager;
    /**
     * 0 while devices are visible; otherwise the wall-clock milliseconds at which the visible
     * lists were first seen empty.
     */
    private long mNoDevicesAvailableTime;
    /**
     * Rebuilt by connectSelectedDevices from the selected motion tags that BluetoothLeServiceCore
     * currently knows.
     */
    private Set<Integer> mConnectingCentralDeviceIds = new HashSet<>();  // Set of central device ids that are trying to connect
    /**
     * Devices that became ready and have not yet produced a low-battery alert; an id is removed on
     * disconnect or once its warning is shown.
     */
    private Set<Integer> mPendingBatteryWarnings = new HashSet<>();
    /**
     * Devices that became ready and have not yet been judged for the automatic naming dialog in
     * setupNewDevice.
     */
    private Set<Integer> mPendingDeviceSetup = new HashSet<>();
    private boolean mScanning;
    /**
     * Ensures at most one deferred refreshList is queued while calls are being throttled.
     */
    private boolean mPostedRefreshList = false;  // Do we have a refreshList runnable posted?
    /**
     * Media tick of the last refreshList pass that actually rebuilt the lists.
     */
    private int mLastRefreshListTick;

    /**
     * Handle of the repeating check() task. It is null while paused or finished, and check() does
     * nothing while it is null.
     */
    private ScheduledFuture mFuture;
    private ScheduledExecutorService mTimerService;

    /**
     * Popup asking for help with a weak HR signal; built once in setupHrToast and shown or
     * dismissed by refreshStartButton.
     */
    MoovPopup mHrToast;

    /**
     * Tutorial alert kept so that hrPlayButtonClicked can dismiss it before the video opens.
     */
    MoovAlertView mHrTutorialView;

    /**
     * Last HR signal strength read for the selected Moov HR device.
     */
    int mHrSignalStrength;
    /**
     * Persisted per user under "HrHelpVideoShown". Once true, refreshStartButton no longer shows
     * the HR toast.
     */
    private boolean mHrHelpVideoShown;

    // ****************************************************************************************************
    //                              Lifecycle and Init

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovApplication app = (MoovApplication) getApplication();
        // When the application reports this, the activity finishes before doing any setup or
        // setting a result.
        if (app.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        // A recreated instance does not rebuild its selection; it returns RESULT_CANCELED at once.
        if (savedInstanceState != null) {
            cancel();
            return;
        }

        mBluetoothLeServiceCore = BluetoothLeServiceCore.getInstance();
        mConnectionManager = ConnectionManager.getInstance();

        // Logic States
        mHrHelpVideoShown = AppConfig.isKeySetForUser("HrHelpVideoShown", User.getCurrentUser().getUserId());

        // Handle Intent
        Intent intent = getIntent();
        mMotionTagUsecase = intent.getIntExtra(INTENT_KEY_MOTION_TAG_USECASE, MOTION_TAG_USECASE_GENERIC);
        mHrmUsecase = intent.getIntExtra(INTENT_KEY_HRM_USECASE, HRM_USE_CASE_GENERIC);
        mDontShowFirmwareUpdate = intent.getBooleanExtra(INTENT_KEY_DONT_SHOW_FIRMWARE_UPDATE, false);
        mUpdatingFirmware = intent.getBooleanExtra(INTENT_KEY_UPDATING_FIRMWARE, false);
        mOnlyAllowSpecificCentralDeviceId = intent.getIntExtra(INTENT_KEY_ONLY_AllOW_SPECIFIC_CENTRAL_ID, -1);
        mAutoConnectCentralDeviceId = intent.getIntExtra(INTENT_KEY_AUTO_CONNECT_CENTRAL_ID, -1);
        mMaxMotionTagCount = intent.getIntExtra(INTENT_KEY_MAX_MOTION_TAG_COUNT, 1);
        // Because the minimum defaults to the maximum, a caller that passes no count extras needs
        // exactly one motion tag.
        mMinMotionTagCount = intent.getIntExtra(INTENT_KEY_MIN_MOTION_TAG_COUNT, mMaxMotionTagCount);
        mSwimRequiresJustOneDevice = intent.getBooleanExtra(INTENT_KEY_SWIM_REQUIRES_JUST_ONE_DEVICE, false);
        mShowHRM = intent.getBooleanExtra(INTENT_KEY_SHOW_HRM, false);
        mRequiresHRM = intent.getBooleanExtra(INTENT_KEY_REQUIRES_HRM, false);
        mShowMotionTags = intent.getBooleanExtra(INTENT_KEY_SHOW_MOTION_TAGS, true);
        // Requiring an HRM forces the HRM section to show, whatever INTENT_KEY_SHOW_HRM says.
        if (mRequiresHRM) {
            mShowHRM = true;
        }
        // The restricted device decides which section stays: a motion tag hides the HRM section,
        // and an HRM hides the motion tag section. If the device is not found yet, both settings
        // stay as passed.
        if (mOnlyAllowSpecificCentralDeviceId != -1) {
            // Only show the section that matches the allowed device
            BleDevice device = mBluetoothLeServiceCore.findBleDevice(mOnlyAllowSpecificCentralDeviceId);

            if (device != null) {
                mConnectionManager.refreshDevice(device);
                if (device.getMoreInfo().isMotionTag()) {
                    mShowHRM = false;
                } else if (device.getMoreInfo().isHrm()) {
                    mShowMotionTags = false;
                }
            }
        }
        // Example: requiresHRM false with motion tags shown gives false, so motion tags are listed
        // first; hiding motion tags gives true.
        mHrmPrimary = mRequiresHRM || !mShowMotionTags;

        // Title, status, action button
        String buttonText = intent.getStringExtra(INTENT_KEY_BUTTON_TEXT);
        if (buttonText != null) {
            mButtonText = buttonText;
        }

        // Preselected ids keep array order, so the last one counts as the most recent for eviction
        // and for the single-id result.
        int[] selectedMotionTagIds = intent.getIntArrayExtra(INTENT_KEY_SELECTED_MOTION_TAG_IDS);
        if (selectedMotionTagIds != null) {
            for (int id : selectedMotionTagIds) {
                mSelectedMotionTagIds.add(id);
            }
        }

        setContentView(R.layout.activity_connect_device);
        // Binds mRecyclerView and mBtnStart, which the lines below use.
        ButterKnife.bind(this);

        setupToolbar();

        mBtnStart.setText(mButtonText);

        // Make sure we have ble
        if (!BleManager.getInstance().supportsBle()) {
            // Finishing without setResult gives the caller Android's default RESULT_CANCELED.
            Toast.makeText(this, "error_bluetooth_not_supported", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Setup layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Setup Adapter
        mDeviceRecyclerViewAdapter = new DeviceRecyclerViewAdapter();
        mRecyclerView.setAdapter(mDeviceRecyclerViewAdapter);

        // With no item animator, the frequent notifyDataSetChanged calls from refreshList redraw
        // rows without change animations.
        mRecyclerView.setItemAnimator(null);

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Single-thread executor that only posts check() back to the UI thread; onDestroy shuts it
        // down.
        mTimerService = Executors.newSingleThreadScheduledExecutor();
        setupTroubleShooting();
        setupHrToast();

        // Start button (hidden until the requirements are met)

        showHideStartButton(false, false);

        DeviceManagerBridge.nativeResetScanTime();

        // Broadcasts from the Bluetooth optimization screen toggle mShowingBluetoothOptimization,
        // which pauses refreshes while that screen shows; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.moov.INTENT_BLUETOOTH_OPTIMIZATION_SHOW");
        filter.addAction("cc.moov.INTENT_BLUETOOTH_OPTIMIZATION_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(mOptimizeBluetoothBroadcastReceiver, filter);

        // Strength monitoring stays on for this activity's life, for isMoovHrStrengthGood to read;
        // onDestroy turns it off.
        HRRawDataStrengthBridge.nativeTurnOnMonitor(true);
    }

    private void setupToolbar() {
        MoovActionBarUtils.SetupToolbar(this);
    }

    // ****************************************************************************************************
    //                              Click handling

    private void onDeviceClick(int viewType, int position) {
        // viewType is the adapter row type, and position is already an index into the matching
        // device list, not an adapter position.
        Log.i(TAG, String.format("onDeviceClick %d %d", viewType, position));

        if (viewType == DeviceRecyclerViewAdapter.VIEW_TYPE_MOTION_TAG) {
            BleDevice device = mMotionTagDevices.get(position);

            // Taps on a device that is still connecting are ignored, so the selection cannot flip
            // while a connection is in progress.
            if (device.isUIConnecting()) {
                return;
            }

            // Clicked a moov.  Figure out how to change the state
            if (mOnlyAllowSpecificCentralDeviceId != -1
                    && device.getMoreInfo().central_device_id != mOnlyAllowSpecificCentralDeviceId) {
                alertWrongDeviceSelected();
            } else {
                // An unselected device is selected, which may evict the oldest selection. Its
                // request time is stamped, and the auto-connect target is dropped so the manual
                // choice wins.
                if (!mSelectedMotionTagIds.contains(device.getMoreInfo().central_device_id)) {
                    pushSelected(device);
                    device.debugUserConnectionRequestTimeNS = System.nanoTime();
                    mAutoConnectCentralDeviceId = -1;
                } else if (device.getMoreInfo().ready) {
                    mSelectedMotionTagIds.remove(device.getMoreInfo().central_device_id);
                    if (mAutoConnectCentralDeviceId == device.getMoreInfo().central_device_id) {
                        mAutoConnectCentralDeviceId = -1;
                    }  // Remove auto-connect if it's just been deselected
                } else {
                    // Maybe the device is errored and we want to disconnect?
                    if (device.getMoreInfo().connected && device.getMoreInfo().faulty) {
                        mSelectedMotionTagIds.remove(device.getMoreInfo().central_device_id);
                    }
                }

                connectSelectedDevices();
            }

        } else if (viewType == DeviceRecyclerViewAdapter.VIEW_TYPE_HRM) {
            BleDevice device = mHrmDevices.get(position);
            if (device.isUIConnecting()) {
                return;
            }

            // Clicked a HRM.  Figure out how to change the state
            if (mOnlyAllowSpecificCentralDeviceId != -1
                    && device.getMoreInfo().central_device_id != mOnlyAllowSpecificCentralDeviceId) {
                alertWrongDeviceSelected();
            } else {
                // Disconnect if connected.  Or disconnect if there's a fault
                if (device.getMoreInfo().ready) {
                    mSelectedHrmCentralDeviceId = -1;

                } else if (device.getMoreInfo().connected && device.getMoreInfo().faulty) {
                    mSelectedHrmCentralDeviceId = -1;

                } else {
                    mSelectedHrmCentralDeviceId = device.getMoreInfo().central_device_id;
                    device.debugUserConnectionRequestTimeNS = System.nanoTime();
                }

                // Clears the strong-signal latch so that the start button judges the HR strength
                // again for the new choice.
                resetHrButtonLogicStates();
                connectSelectedDevices();
            }
        }
    }

    /**
     * Troubleshooting opens OptimizeBluetoothActivity with no transition and drops every
     * selection. connectSelectedDevices then sends an empty whitelist and restarts scanning.
     */
    private void setupTroubleShooting() {
        findViewById(R.id.trouble_shooting)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ConnectDeviceActivity.this, OptimizeBluetoothActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        // Disconnect stuff
                        mSelectedMotionTagIds.clear();
                        mSelectedHrmCentralDeviceId = -1;
                        connectSelectedDevices();
                    }
                });
    }

    /**
     * Closing the toast and tapping its body both set mHrToastCloseButtonTapped, so it will not
     * reappear; tapping the body also opens the HR tutorial.
     */
    private void setupHrToast() {
        mHrToast = new MoovPopup(this);
        // Title and message are wrapped in SML font and colour tags that SMLParser turns into
        // styled text.
        mHrToast.setTitle(SMLParser.parse(String.format("{f:B2}%s{/f}\n{f:B1}{c:white secondary}%s{/c}{/f}",
                Localized.get(R.string.app_connection_hrm_strength_need_help_toast_title),
                Localized.get(R.string.app_connection_hrm_strength_need_help_toast_message))));
        mHrToast.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovBlack));
        mHrToast.setElevation(0);
        mHrToast.enableCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHrToastCloseButtonTapped = true;
                mHrToast.dismiss();
            }
        });
        mHrToast.setViewOnTapCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHrToastCloseButtonTapped = true;
                showHrTutorial();
                mHrToast.dismiss();
            }
        });
    }

    /**
     * Chooses the workout wording for low-battery alerts. Example: max count 0, HRM required, SWIM
     * gives true; max count 1 with GENERIC gives false even when an HRM is required, because the
     * HRM branch is checked only when no motion tags are allowed.
     */
    private boolean forWorkout() {
        boolean result = false;

        if (mMaxMotionTagCount > 0) {
            if (mMotionTagUsecase == MOTION_TAG_USECASE_ANKLE || mMotionTagUsecase == MOTION_TAG_USECASE_WRIST) {
                result = true;
            }
        } else if (mRequiresHRM) {
            if (mHrmUsecase == HRM_USE_CASE_ACCURATE || mHrmUsecase == HRM_USE_CASE_SWIM || mHrmUsecase == HRM_USE_CASE_OFFLINE_TRACKING) {
                result = true;
            }
        }

        return result;
    }

    // ****************************************************************************************************
    //                              Toolbar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_device_connection, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The help item uses a custom action view, so its click is forwarded to
        // onOptionsItemSelected by hand to reach showHelp.
        final MenuItem helpItem = menu.findItem(R.id.menuitem_help);
        final View view = helpItem.getActionView();
        final TextView helpButton = (TextView) view.findViewById(R.id.toolbar_button);
        // Help icon markup that SMLParser renders.
        helpButton.setText(SMLParser.parse("{{ic16:help}}"));
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(helpItem);
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                cancel();
                break;

            case R.id.menuitem_help:
                showHelp();
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    // ****************************************************************************************************
    //                              Alerts, toasts, popups

    private void showHelp() {
        final String title = Localized.get(R.string.app_connection_help_alert_title);
        String message = Localized.get(R.string.app_connection_help_alert_message);

        // Firmware updating?  Show the learn about FW update alert
        if (mUpdatingFirmware) {
            // Message
            String firmwareParagraph = Localized.get(R.string.app_connection_help_alert_message_firmware_paragraph);
            message = String.format("%s\n\n%s", message, firmwareParagraph);

            // Alert
            final MoovAlertView alert = new MoovAlertView(this);
            alert.setTitle(title);
            alert.setMessage(message);

            CharSequence[] buttons = {Localized.get(R.string.common_ok), Localized.get(R.string.common_learn_more_all_caps),};
            alert.setButtonTexts(buttons);
            alert.setCallback(new MoovAlertView.Callback() {
                @Override
                public void buttonClicked(int buttonIndex) {
                    if (buttonIndex == 1) {
                        Uri url = TrackingURLBuilder.buildURL(UrlManager.getUpdateFirmwareFAQURL());
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    }
                }
            });
            alert.show();

        } else {
            final MoovAlertView alert = new MoovAlertView(this);
            alert.setTitle(title);
            alert.setMessage(message);

            CharSequence[] buttons = {Localized.get(R.string.common_ok),};
            alert.setButtonTexts(buttons);
            alert.show();
        }
    }

    @Override
    public void finish() {
        if (mHrToast != null && mHrToast.isShowing()) {
            mHrToast.dismiss();
        }

        super.finish();
    }

    // ****************************************************************************************************
    //                              Teardown

    private void cancel() {
        mImDone = true;
        stopTimer();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds the result: the single motion tag id, the HRM id, and every selected motion tag id
     * with -1 entries filtered out, as an int[] in deque order.
     */
    private void done() {
        mImDone = true;
        stopTimer();
        Intent intent = new Intent();
        intent.putExtra(ConnectDeviceActivity.INTENT_KEY_THE_SELECTED_MOTION_TAG_ID, getTheSelectedMotionTagId());
        intent.putExtra(ConnectDeviceActivity.INTENT_KEY_THE_SELECTED_HRM_ID, mSelectedHrmCentralDeviceId);

        ArrayList<Integer> tempList = new ArrayList<>();
        for (int id : mSelectedMotionTagIds) {
            if (id != -1) {
                tempList.add(id);
            }
        }
        int[] result = new int[tempList.size()];
        for (int i = 0; i < tempList.size(); i++) {
            result[i] = tempList.get(i);
        }
        intent.putExtra(ConnectDeviceActivity.INTENT_KEY_SELECTED_MOTION_TAG_IDS, result);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * cancel(false) lets a tick that is already running finish; clearing mFuture makes any check()
     * that is still queued return at once.
     */
    private void stopTimer() {
        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
        }
    }

    // ****************************************************************************************************
    //                              List handling

    private void refreshList() {
        // While finished or while a dialog is up, the lists are frozen and no timeout or
        // auto-connect is evaluated.
        if (doneOrShowingSomething()) { return; }

        // Throttle refreshList calls.
        long now = System.currentTimeMillis ();
        long nowns = System.nanoTime();
        int tick = AndroidBridge.getMediaTimeTick();
        // Throttle: within REFRESH_LIST_MIN_INTERVAL_TICKS of the last full pass, at most one
        // delayed retry is queued and the call returns. Example: last pass at tick 1000, call at
        // 1200, and 200 < 500 defers it.
        if (tick - mLastRefreshListTick < REFRESH_LIST_MIN_INTERVAL_TICKS) {

            if (mPostedRefreshList == false) {
                mPostedRefreshList = true;

                // Schedule this again for a while later
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, REFRESH_LIST_MIN_INTERVAL_TICKS);
            }

            return;
        }
        // Records this pass and clears the queued flag, so the next throttled call can queue a new
        // retry.
        mLastRefreshListTick = tick;
        mPostedRefreshList = false;

        mMotionTagDevices.clear();
        mHrmDevices.clear();

        boolean autoConnectAdded = false;

        List<BleDevice> mBleDeviceList = mBluetoothLeServiceCore.getBleDeviceList();
        for (final BleDevice dev : mBleDeviceList) {

            // Each device is refreshed before its getMoreInfo() fields are read below.
            mConnectionManager.refreshDevice(dev);

            if (mOnlyAllowSpecificCentralDeviceId != -1
                    && mOnlyAllowSpecificCentralDeviceId != dev.getMoreInfo().central_device_id) {
                continue;
            }

            // UI Connection timeout
            if (dev.isUIConnecting()  && dev.getUiConnectionRequestTimeNS () > 0) {
                long deltaMsFromUserConnectionRequest = TimeUnit.NANOSECONDS.toMillis(nowns - dev.getUiConnectionRequestTimeNS());
                long deltaMsFromLastScan = TimeUnit.NANOSECONDS.toMillis(nowns - dev.getLastScanResultTimeNS());

                // Time out only when both the connection request and the last scan result are too old
                if (deltaMsFromUserConnectionRequest > UI_CONNECTION_TIMEOUT_MS && deltaMsFromLastScan > UI_CONNECTION_TIMEOUT_MS) {
                    OutputGlobals.ble("Connection Activity UI timed out %d, %d, %d", nowns, dev.getUiConnectionRequestTimeNS(), dev.getLastScanResultTimeNS());
                    // Resetting the request time makes a device time out once only. The handler is
                    // posted, so the removal and alert run after this pass has rebuilt the lists.
                    dev.resetUiConnectionRequestTimeNS();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceConnectionTimeout(dev.getMoreInfo().central_device_id);
                        }
                    });
                }
            }

            // Skip if not connected and RSSI is too old
            boolean recentlySeen = (long)(now / 1000) - dev.getMoreInfo().last_rssi_time < LAST_RSSI_TIME_TOLERANCE;
            // Connected or connecting devices stay listed however old their RSSI is.
            if (!dev.isConnected() && !dev.isUIConnecting() && !recentlySeen) {
                continue;
            }

            if (dev.getMoreInfo().isMotionTag()) {
                mMotionTagDevices.add(dev);

                // A non-empty cloud uuid asks the native name manager to fetch the cloud name if
                // it is missing; completion arrives as CloudNameSyncedFromServerEvent.
                if (dev.getMoreInfo().cloud_uuid_string != null && dev.getMoreInfo().cloud_uuid_string.length() > 0) {

                    DeviceNameManagerBridge.nativeSyncFromServerIfMissing(dev.getMoreInfo().cloud_uuid_string);
                }

                // Forcing an auto-connect if the valid device is present
                if (!mAutoConnectDeviceAdded && mAutoConnectCentralDeviceId != -1
                        && mAutoConnectCentralDeviceId == dev.getMoreInfo().central_device_id
                        && recentlySeen
                        && !mSelectedMotionTagIds.contains(mAutoConnectCentralDeviceId)) {
                    pushSelected(dev);

                    mAutoConnectDeviceAdded = true;
                    autoConnectAdded = true;
                }
            } else if (dev.getMoreInfo().isHrm()) {
                // For swim and offline tracking, only list HR Sweat devices
                boolean add = true;
                // SWIM and OFFLINE_TRACKING list only hardware_version 3 HRMs; every other use
                // case lists all HRMs.
                if (mHrmUsecase == HRM_USE_CASE_SWIM || mHrmUsecase == HRM_USE_CASE_OFFLINE_TRACKING) {
                    add = dev.getMoreInfo().hardware_version == 3;
                } else if (mHrmUsecase == HRM_USE_CASE_ACCURATE) {
                    add = true;
                }
                if (add) {
                    mHrmDevices.add(dev);

                    // Name sync for HRMs runs only for smart tags that carry a cloud uuid.
                    if (dev.getMoreInfo().isSmartTag() && dev.getMoreInfo().cloud_uuid_string != null && dev.getMoreInfo().cloud_uuid_string.length() > 0) {
                        DeviceNameManagerBridge.nativeSyncFromServerIfMissing(dev.getMoreInfo().cloud_uuid_string);
                    }
                }

                // Auto connecting HR?
                if (!mAutoConnectDeviceAdded && mAutoConnectCentralDeviceId != -1 && mAutoConnectCentralDeviceId == dev.getMoreInfo().central_device_id
                        && recentlySeen
                        && mSelectedHrmCentralDeviceId != mAutoConnectCentralDeviceId && mSelectedHrmCentralDeviceId == -1 ) {

                    if (mSelectedHrmCentralDeviceId != mAutoConnectCentralDeviceId) {
                        mSelectedHrmCentralDeviceId = mAutoConnectCentralDeviceId;
                    }

                    mAutoConnectDeviceAdded = true;
                    autoConnectAdded = true;
                }
            }
        }   // Loop through all devices

        // The whitelist is sent only when this pass auto-selected something, instead of on every
        // refresh.
        if (autoConnectAdded) {
            connectSelectedDevices();
        }

        // The adapter derives every row from the two rebuilt lists; the start button state is then
        // recomputed from the same data.
        mDeviceRecyclerViewAdapter.notifyDataSetChanged();
        refreshStartButton();
    }

    /**
     * Reached from refreshList's UI timeout and from the native timeout event. The device is
     * dropped from the selection, the rest are reconnected, and the timeout alert is always shown.
     */
    private void onDeviceConnectionTimeout(final int centralID) {
        final BleDevice device = mBluetoothLeServiceCore.findBleDevice(centralID);

        // Remove connection request
        if (mSelectedMotionTagIds.contains(centralID)) {
            mSelectedMotionTagIds.remove(centralID);
            connectSelectedDevices();

        } else if (mSelectedHrmCentralDeviceId == centralID) {
            mSelectedHrmCentralDeviceId = -1;
            connectSelectedDevices();
        }

        alertTimeout(device);
    }


    /**
     * Keeps at most mMaxMotionTagCount ids by evicting the oldest. Example: max 2 holding [5,7],
     * pushing 9 gives [7,9]. The size() > 0 check stops removeFirst() on an empty deque when the
     * max is 0.
     */
    private void pushSelected(BleDevice dev) {
        if (!mSelectedMotionTagIds.contains(dev.getMoreInfo().central_device_id)) {
            if (mSelectedMotionTagIds.size() > 0 && mSelectedMotionTagIds.size() == mMaxMotionTagCount) {
                mSelectedMotionTagIds.removeFirst();
            }
            mSelectedMotionTagIds.add(dev.getMoreInfo().central_device_id);
        }
    }

    /**
     * Sends the full desired set on every call. Motion tag ids unknown to BluetoothLeServiceCore
     * are skipped, while the HRM id is added without a lookup.
     */
    private void connectSelectedDevices() {
        // These are the devices we want to connect to
        mConnectingCentralDeviceIds.clear();

        List<Integer> selectedIds = new ArrayList<>();
        for (int id : mSelectedMotionTagIds) {
            if (mBluetoothLeServiceCore.findBleDevice(id) != null) {
                selectedIds.add(id);
                mConnectingCentralDeviceIds.add(id);
            }
        }

        if (mSelectedHrmCentralDeviceId != -1) {
            selectedIds.add(mSelectedHrmCentralDeviceId);
        }

        int[] ary = new int[selectedIds.size()];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = selectedIds.get(i);
        }

        DeviceManagerBridge.nativeWhitelistConnect(ary, true, false);

        // With nothing selected, scanning is restarted so that devices keep appearing in the list.
        if (selectedIds.size() == 0 && mSelectedHrmCentralDeviceId == -1) {
            scanLeDevice(true);
        }
    }

    /**
     * Two stages. First the selection must meet the counts; then the ready connected devices must
     * meet them too. Example: min 2 with HRM required, selected [3,4] and HRM 9 pass the first
     * stage, but only 1 ready motion tag fails the second.
     */
    private void refreshStartButton() {
        boolean atLeastOneCondition = false;
        if (mSwimRequiresJustOneDevice) {
            atLeastOneCondition = mSelectedMotionTagIds.size() > 0 || mSelectedHrmCentralDeviceId != -1;

        } else {
            // Check selected set
            boolean maintainedMotionTags = false;

            if (mMinMotionTagCount <= 0) {
                maintainedMotionTags = true;
            } else {
                maintainedMotionTags = mSelectedMotionTagIds.size() >= mMinMotionTagCount;
            }
            atLeastOneCondition = maintainedMotionTags;

            if (mRequiresHRM) {
                atLeastOneCondition = atLeastOneCondition && mSelectedHrmCentralDeviceId != -1;
            }
        }

        // One more test: Make sure that both the motion tags and HRM are ready
        boolean allRequirementsReachedAndReady = false;
        int maintainedHrmReconnected = 0;
        if (atLeastOneCondition) {
            int maintainedMotionTagReconnected = 0;

            // Counts every ready device that ConnectionManager reports as connected, not only the
            // selected ones.
            for (BleDevice dev : mConnectionManager.getConnectedDevices()) {
                if (dev.getMoreInfo().ready) {
                    if (dev.getMoreInfo().isMotionTag()) {
                        maintainedMotionTagReconnected++;
                    } else if (dev.getMoreInfo().isHrm()) {
                        maintainedHrmReconnected++;
                    }
                }
            }

            if (mSwimRequiresJustOneDevice) {
                allRequirementsReachedAndReady = (maintainedMotionTagReconnected + maintainedHrmReconnected) > 0;
            } else {
                allRequirementsReachedAndReady = atLeastOneCondition;

                if (mMinMotionTagCount > 0) {
                    allRequirementsReachedAndReady = allRequirementsReachedAndReady && maintainedMotionTagReconnected >= mMinMotionTagCount;
                }

                if (mRequiresHRM) {
                    allRequirementsReachedAndReady = allRequirementsReachedAndReady && maintainedHrmReconnected > 0;
                }
            }

        } else {
            allRequirementsReachedAndReady = false;
        }

        // HR Stuff
        if (isMoovHrStrengthGood() || mUpdatingFirmware) {  // No HR toast while updating firmware
            mBtnStart.setEnabled(true);
            mBtnStart.setText(mButtonText);

            // A ready HRM seen with a good signal latches mHrStrengthWasStrong, which keeps the
            // button shown if the strength dips later.
            if (maintainedHrmReconnected > 0) {
                mHrStrengthWasStrong = true;
            } else {
                // No HRM
                if (mHrToast.isShowing()) {
                    mHrToast.dismiss();
                }
            }

        } else {
            // The start button is hidden only when there is no HR signal and it has never been strong
            if (maintainedHrmReconnected > 0 && mHrSignalStrength != 0) {
                // Show HR toast
                if (!mHrToast.isShowing() && !mHrToastCloseButtonTapped && !mHrHelpVideoShown) {
                    mHrToast.show(ApplicationContextReference.getPixelsOfDp(45));
                }

            } else if (!mHrStrengthWasStrong) {
                // Hide start button
                allRequirementsReachedAndReady = false;
            }

            // A weak signal disables the button and swaps its text for the adjust prompt; the next
            // good reading restores mButtonText.
            mBtnStart.setEnabled(false);
            mBtnStart.setText(Localized.get(R.string.app_connection_proceed_button_adjust_moov_hr_all_caps));
        }

        // The call is animated; if a fade is already running, only the visibility changes this
        // time.
        showHideStartButton(allRequirementsReachedAndReady, true);
    }

    // ****************************************************************************************************
    //                              Scan handling

    @Override
    protected void onResume() {
        // Events are registered and a repeating 1 s check() is marshalled to the UI thread;
        // check() also runs at once so the screen updates without waiting a tick.
        super.onResume();

        registerEvents();
        // The guard keeps a resume without a pause from scheduling a second repeating task.
        if (mFuture == null) {
            mFuture = mTimerService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            check();
                        }
                    });
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }

        check();
    }

    @Override
    protected void onPause() {
        // Stopping the timer and unregistering events means nothing refreshes or prompts while the
        // activity is in the background.
        super.onPause();

        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
        }
        clearEvents();
    }

    @Override
    protected void onDestroy() {
        if (mHrToast != null && mHrToast.isShowing()) {
            mHrToast.dismiss();
        }

        // Cleanup mirrors onCreate: receiver, HR strength monitor and executor.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOptimizeBluetoothBroadcastReceiver);

        HRRawDataStrengthBridge.nativeTurnOnMonitor(false);

        if (mTimerService != null) {
            mTimerService.shutdownNow();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location permission result is handled. A decline cancels the activity; on
        // success the next check() sees the new permission.
        if (requestCode == REQUEST_PERMISSION) {
            if (resultCode != RESULT_OK) {
                cancel();
                return;
            }
        }
    }

    private boolean isBluetoothReady() {
        return checkBluetoothEnableResult(false);
    }

    /**
     * Checks in order: location permission, then location services, then the Bluetooth adapter,
     * and returns true only when all three pass. With showUIPrompt false, it only reports.
     */
    private boolean checkBluetoothEnableResult(boolean showUIPrompt) {
        boolean bluetoothReady = false;

        if (!BleManager.getInstance().hasRequiredLocationPermissions()) {
            if (showUIPrompt) {
                Intent intent = new Intent(this, LocationPermissionActivity.class);
                startActivityForResult(intent, REQUEST_PERMISSION);
            }
        } else if (BleManager.getInstance().needToTurnOnLocation()) {
            if (showUIPrompt) {
                final BasicDialog dialog = new BasicDialog(this);
                dialog.setTitle(Localized.get(R.string.android_app_system_permission_location_title));
                dialog.setOKButtonText(Localized.get(R.string.android_app_system_permission_location_turn_on));
                dialog.setCancelButtonText(Localized.get(R.string.common_cancel));
                dialog.setMessage(Localized.get(R.string.android_app_system_permission_location_message));
                dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                    @Override
                    public void onOK(BasicDialog dialog) {
                        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locationSettingsIntent);
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {
                        // Declining to turn on location ends the whole connection flow.
                        cancel();
                    }

                    @Override
                    public void onDismiss(BasicDialog dialog) {}
                });
                dialog.show();
            }

        } else {
            if (!BleManager.getInstance().isEnabled()) {
                if (showUIPrompt) {
                    // enable() is asynchronous and its result is only logged; a later check() tick
                    // picks up the new adapter state.
                    boolean result = BleManager.getInstance().getBluetoothAdapter().enable();
                    OutputGlobals.ble("BluetoothAdapter.enable() returned %b", result);
                }
            } else {
                bluetoothReady = true;
            }
        }

        return bluetoothReady;
    }

    /**
     * Runs when Bluetooth becomes ready: scanning starts if needed, then the list is refreshed and
     * the current selection is sent so that preselected devices connect.
     */
    private void startBusiness() {
        if (!mIsBluetoothReady) {
            return;
        }

        if (!mScanning) {
            scanLeDevice(true);
        }
        refreshList();
        connectSelectedDevices();
    }

    private void check() {
        // Does nothing while the timer is stopped, so a check() that was queued before onPause or
        // stopTimer has no effect.
        if (mFuture != null) {
            boolean btReady = isBluetoothReady();
            // startBusiness runs only when readiness changes from false to true, not on every
            // tick.
            if (btReady != mIsBluetoothReady) {
                mIsBluetoothReady = btReady;
                if (mIsBluetoothReady) {
                    startBusiness();
                }
            }

            // Prompts once, then clears the flag when the activity is back on screen with window
            // focus, so a still-unready Bluetooth prompts again on a later tick.
            if (!btReady) {
                if (!mIsPerformingBluetoothEnableAction) {
                    mIsPerformingBluetoothEnableAction = true;
                    checkBluetoothEnableResult(true);

                } else if (mIsOnScreen && hasWindowFocus()) {
                    mIsPerformingBluetoothEnableAction = false;
                }
            }

            if (mIsBluetoothReady) {
                checkNoDeviceAvailable();
            }

            // refreshList runs on every tick even without Bluetooth, so UI timeouts and the RSSI
            // age filter keep updating.
            refreshList();
        }
    }

    /**
     * Counts only the sections that are shown. While a dialog is up the method returns early but
     * keeps the start time, so time spent in a dialog still counts toward the 90 s limit.
     */
    private void checkNoDeviceAvailable() {
        if (doneOrShowingSomething()) { return; }

        int deviceCount = 0;
        if (mShowMotionTags) {
            deviceCount += mMotionTagDevices.size();
        }

        if (mShowHRM) {
            deviceCount += mHrmDevices.size();
        }

        // Example: empty first seen at t; the first tick after t + 90000 ms cancels. Any visible
        // device resets the timer to 0.
        if (deviceCount == 0) {
            long nowMs = System.currentTimeMillis();
            if (mNoDevicesAvailableTime == 0) {
                mNoDevicesAvailableTime = nowMs;

            } else {
                long delta = nowMs - mNoDevicesAvailableTime;
                if (delta > NO_DEVICES_AVAILABLE_TIMEOUT_MS) {
                    cancel();
                }
            }
        } else {
            mNoDevicesAvailableTime = 0;
        }
    }

    private void scanLeDevice(boolean enable) {
        // Both starting and stopping are skipped until check() has marked Bluetooth ready.
        if (!mIsBluetoothReady) return;

        if (enable) {
            mScanning = true;
            DeviceManagerBridge.nativeOpeningScan(false);

        } else {
            mScanning = false;
            DeviceManagerBridge.nativeStopScan();
        }
    }

    /**
     * Shared gate for refreshList and every automatic prompt, so only one alert shows at a time
     * and the lists stay still beneath it.
     */
    private boolean doneOrShowingSomething() {
        return  mImDone || mShowingBatteryWarning || mShowingSetupDevice || mShowingFirmwareWarning ||
                mShowingTroubleShootingDialog || mShowingBluetoothOptimization || mShowingBluetoothDeathError ||
                mShowingConnectionTimeout || mShowingHrTutorial;
    }

    // ****************************************************************************************************
    //                          Connection handling

    private void showBatteryWarning(int centralID) {
        if (doneOrShowingSomething()) { return; }

        // Only devices that became ready since their last warning are considered, so each ready
        // event warns at most once.
        if (!mPendingBatteryWarnings.contains(centralID)) {
            return;
        }

        final BleDevice dev = mBluetoothLeServiceCore.findBleDevice(centralID);
        if (dev == null) {
            return;
        }

        boolean batteryLow = dev.getMoreInfo().isBatteryLow();
        // A hardware_version 3 device that is not otherwise low is also judged with the
        // offline-tracking battery threshold during SWIM and OFFLINE_TRACKING.
        if (!batteryLow && dev.getMoreInfo().hardware_version == 3) {
            if (mHrmUsecase == HRM_USE_CASE_SWIM || mHrmUsecase == HRM_USE_CASE_OFFLINE_TRACKING) {
                batteryLow = dev.getMoreInfo().isBatteryLowForHrOfflineTracking();
            }
        }

        if (batteryLow) {
            mShowingBatteryWarning = true;
            playBatteryLowSoundEffect();

            String message = null;
            // Workout flows pick a message by hardware version; a third-party device that is not
            // an HRM, or any non-workout flow, falls back to the generic message with the local
            // name.
            if (forWorkout()) {
                switch (dev.getMoreInfo().hardware_version) {
                    case 1: // Moov Classic
                        message = Localized.get(R.string.app_connection_error_low_battery_message_workout_moov_classic);
                        break;

                    case 2: // Moov Now
                        message = Localized.get(R.string.app_connection_error_low_battery_message_workout_moov_now);
                        break;

                    case 3: // Moov HR Sweat
                        message = Localized.get(R.string.app_connection_error_low_battery_message_workout_moov_hr_sweat);
                        break;

                    case 4: // Moov HR Burn
                        message = Localized.get(R.string.app_connection_error_low_battery_message_workout_moov_hr_burn);
                        break;

                    case 0: // Third party
                        if (dev.getMoreInfo().isHrm()) {
                            message = Localized.get(R.string.app_connection_error_low_battery_message_workout_moov_third_party_hrm);
                        }
                        break;

                    default:
                        MrAssert.unreachable();
                }
            }
            if (message == null) {
                message = Localized.get(R.string.app_connection_error_low_battery_message, dev.getLocalName());
            }

            // Button 0 continues with the device; button 1 removes it from the motion tag and HRM
            // selections and reconnects the rest.
            String[] buttons = {Localized.get(R.string.common_continue_all_caps),
                    Localized.get(R.string.app_connection_error_firmware_update_required_disconnect_all_caps),};
            final MoovAlertView alert = new MoovAlertView(this);
            alert.setTitleDrawable(IconHelper.warningIcon());
            alert.setTitle(Localized.get(R.string.app_connection_error_low_battery_title));
            alert.setButtonTexts(buttons);
            alert.setMessage(message);
            alert.setCallback(new MoovAlertView.Callback() {
                @Override
                public void buttonClicked(int buttonIndex) {
                    mShowingBatteryWarning = false;
                    if (buttonIndex == 1) {
                        // Remove connection request
                        mSelectedMotionTagIds.remove(centralID);
                        if (centralID == mSelectedHrmCentralDeviceId) {
                            mSelectedHrmCentralDeviceId = -1;
                        }

                        connectSelectedDevices();
                    }
                }
            });

            alert.show();

            // Remove from pending list so that it's not considered again
            mPendingBatteryWarnings.remove(centralID);
        }
    }

    private void playBatteryLowSoundEffect() {
        SoundEffect.getInstance().playSystemSound(1);
    }

    /**
     * Returns true only when an update is needed, in which case the device has been deselected and
     * the update alert shown. Firmware-update flows never prompt, and OAD stubs prompt even when
     * updates are suppressed.
     */
    private boolean checkFirmwareVersion(int centralID) {
        boolean haveFirmwareUpdate = false;

        if (doneOrShowingSomething()) { return false; }

        final BleDevice dev = mBluetoothLeServiceCore.findBleDevice(centralID);
        if (dev == null) {
            return false;
        }
        if (mUpdatingFirmware) {
            return false;
        }
        if (mDontShowFirmwareUpdate && !dev.getMoreInfo().isOadStub()) {  // Always show OADs
            return false;
        }

        // Connected devices ask the native firmware manager; disconnected hardware_version 3
        // devices count as needing an update when firmware_l4_rev is "0.0".
        if (dev.getMoreInfo().connected) {
            if (FirmwareManagerBridge.nativeIsUpdateAvailable(centralID)) {
                haveFirmwareUpdate = true;
            }

        } else {
            // Special case for HR Sweat firmwares
            if (dev.getMoreInfo().hardware_version == 3) {
                if (dev.getMoreInfo().firmware_l4_rev.equals("0.0")) {
                    haveFirmwareUpdate = true;
                }
            }
        }

        if (haveFirmwareUpdate) {
            mSelectedMotionTagIds.remove(centralID);
            if (centralID == mSelectedHrmCentralDeviceId) {
                mSelectedHrmCentralDeviceId = -1;
            }

            connectSelectedDevices();
            alertFirmwareUpdate(centralID);
        }

        return haveFirmwareUpdate;
    }

    /**
     * OK cancels this activity, which returns RESULT_CANCELED, and then opens
     * FirmwareIntroActivity with the device id under "designatedCentralDeviceId"; Cancel just
     * clears the flag.
     */
    private void alertFirmwareUpdate(final int centralID) {
        final BleDevice dev = mBluetoothLeServiceCore.findBleDevice(centralID);
        final BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.app_connection_error_firmware_update_required_title));
        String message = Localized.get(R.string.app_connection_error_firmware_update_required_message, dev.getMoreInfo().name);
        dialog.setMessage(message);
        dialog.setOKButtonText(Localized.get(R.string.app_connection_error_firmware_update_required_update_all_caps));
        dialog.setCancelButtonText(Localized.get(R.string.common_cancel_all_caps));
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog dialog) {
                mShowingFirmwareWarning = false;
                cancel();

                Intent intent = new Intent(ConnectDeviceActivity.this, FirmwareIntroActivity.class);
                intent.putExtra("designatedCentralDeviceId", centralID);
                startActivity(intent);
            }

            @Override
            public void onCancel(BasicDialog dialog) {
                mShowingFirmwareWarning = false;
            }

            @Override
            public void onDismiss(BasicDialog dialog) {

            }
        });
        dialog.show();
        // The flag blocks refreshes and further prompts until OK or Cancel is pressed.
        mShowingFirmwareWarning = true;
    }

    // Setup New Device
    private void setupNewDevice(int centralID, boolean fromContextMenu) {
        // Opens the naming dialog from the row's settings button, or on its own for a brand-new
        // device. The device must be found and ready either way, and firmware-update flows never
        // open it.
        if (doneOrShowingSomething()) { return; }

        if (mUpdatingFirmware) {
            return;
        }

        BleDevice dev = mBluetoothLeServiceCore.findBleDevice(centralID);
        if (dev == null) {
            return;
        }

        if (!dev.getMoreInfo().ready) {
            return;
        }

        // If user tapped menu, then that's easy
        boolean setup = false;
        boolean consider = true;  // Whether the device is taken off the pending setup list
        if (fromContextMenu) {
            setup = true;

            // We auto pop the setup dialog
        } else if (dev.getMoreInfo().isBrandNew() && mPendingDeviceSetup.contains(centralID)) {
            // Next, make sure we are the last Moov.
            // Also do this for HR
            boolean lastDevice = false;
            if (dev.getMoreInfo().isMotionTag() && mMotionTagDevices.size() == 1) {
                lastDevice = true;
            } else if (dev.getMoreInfo().isHrm() && dev.getMoreInfo().isSmartTag() && mHrmDevices.size() == 1) {
                lastDevice = true;
            }

            // With no recent name result yet, the device stays pending for 5000 ticks after
            // connecting. Example: connected at 10000 and now 13000, so it stays pending; at 16000
            // it is dropped without a dialog.
            if (lastDevice && !DeviceNameManagerBridge.nativeHasRecentResult(dev.getMoreInfo().cloud_uuid_string)) {
                // No name result yet: keep it pending for the first 5 seconds after connecting
                long now = AndroidBridge.getMediaTimeTick();
                if (now - dev.getMoreInfo().connected_at_tick <= 5000) {
                    consider = false;
                }

            } else {
                // With a recent name result the dialog opens for the only device. A device that is
                // not alone in its list is dropped without a dialog.
                setup = lastDevice;
            }
        }

        if (setup) {
            doSetupDevice(dev);
        }

        // When consider is false the id stays in mPendingDeviceSetup, so a later
        // CloudNameSyncedFromServerEvent or ready event can retry.
        if (consider) {
            mPendingDeviceSetup.remove(centralID);
        }
    }

    private void doSetupDevice(final BleDevice dev) {
        // mShowingSetupDevice is set before show and cleared in the result callback, pausing
        // refreshes while the naming dialog is open.
        if (doneOrShowingSomething()) { return; }

        mShowingSetupDevice = true;
        DeviceNameAlertView alert = new DeviceNameAlertView(this, dev);
        alert.setResultCallback(new DeviceNameAlertView.ResultCallback() {
            @Override
            public void onResult(int buttonIndex) {
                mShowingSetupDevice = false;
            }
        });
        alert.show();
    }

    /**
     * The message is chosen by hardware version, with the local name filled in. The flag pauses
     * refreshes until OK; the assertion checks that the third-party case hit an HRM.
     */
    private void alertTimeout(final BleDevice device) {
        mShowingConnectionTimeout = true;
        String message = null;

        switch (device.getMoreInfo().hardware_version) {
            case 1: // Moov Classic
            case 2: // Moov Now
                message = Localized.get(R.string.app_connection_error_timeout_message_press, device.getLocalName());
                break;

            case 3: // Moov HR Sweat
                message = Localized.get(R.string.app_connection_error_timeout_message_hr_sweat, device.getLocalName());
                break;

            case 4: // Moov HR Burn
                message = Localized.get(R.string.app_connection_error_timeout_message_hr_burn, device.getLocalName());
                break;

            case 0: // Third party
                if (device.getMoreInfo().isHrm()) {
                    message = Localized.get(R.string.app_connection_error_timeout_message_third_party, device.getLocalName());
                }
                break;

            default:
                message = null;
                MrAssert.unreachable();
                break;
        }

        MrAssert.mrAssert(message != null, "Invalid message");

        final MoovAlertView alert = new MoovAlertView(this);
        alert.setTitle(Localized.get(R.string.app_connection_error_timeout_title));
        CharSequence[] buttons = {Localized.get(R.string.common_ok),};
        alert.setButtonTexts(buttons);
        alert.setMessage(message);
        alert.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex) {
                mShowingConnectionTimeout = false;
            }
        });

        alert.show();
    }

    private void checkThirdPartyHrm(final int centralID) {
        // Applies only when the build enables HR workouts and this flow requires an HRM.
        if (!BuildConfiguration.HR_WORKOUT_ENABLED || !mRequiresHRM) {
            return;
        }

        final BleDevice device = mBluetoothLeServiceCore.findBleDevice(centralID);
        if (device == null) {
            return;
        }

        if (!device.getMoreInfo().ready) {
            return;
        }

        // Devices with an empty name, or with "moov" anywhere in the lowercased name, are not
        // treated as third-party.
        if (device.getMoreInfo().name.isEmpty() || device.getMoreInfo().name.toLowerCase().contains("moov")) {
            return;
        }

        // Skip smart tags
        if (device.getMoreInfo().isSmartTag()) {
            return;
        }

        if (!device.getMoreInfo().isHrm()) {
            return;
        }

        // Show at most once a week
        int now = (int) (System.currentTimeMillis() / 1000);
        int last = AppConfig.getIntForUser("LastThridPartyHrmAlertTime", User.getCurrentUser().getUserId());
        if (now - last <= 604800) {
            return;
        }

        // Alert
        alertThirdPartyHrm();
        AppConfig.setKeyForUser("LastThridPartyHrmAlertTime", User.getCurrentUser().getUserId(), now);
    }

    /**
     * Buttons are stacked vertically; index 0 opens the URL about the company's own HRM, and OK
     * only closes the alert.
     */
    private void alertThirdPartyHrm() {
        final MoovAlertView alert = new MoovAlertView(this);
        String title = Localized.get(R.string.app_connection_error_third_party_heart_rate_monitor_warning_title);
        alert.setTitle(title);

        // message
        String message = Localized.get(R.string.app_connection_error_third_party_heart_rate_monitor_warning_message);
        alert.setMessage(message);

        CharSequence[] buttons = {Localized.get(R.string.app_connection_error_third_party_heart_rate_monitor_warning_learn_button_all_caps),
                Localized.get(R.string.common_ok),};
        alert.setButtonTexts(buttons);
        alert.setButtonHorizontal(false);

        alert.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex) {
                if (buttonIndex == 0) {
                    // Learn
                    final Uri url = TrackingURLBuilder.buildURL(UrlManager.getLearnAboutMoovHrURL());
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(intent);
                }
            }
        });

        alert.show();
    }

    /**
     * The flag pauses refreshes until OK is pressed.
     */
    private void alertBluetoothError() {
        mShowingBluetoothDeathError = true;

        final MoovAlertView alert = new MoovAlertView(this);
        alert.setTitle(Localized.get(R.string.app_connection_error_bluetooth_error_title));
        alert.setMessage(Localized.get(R.string.app_connection_error_bluetooth_error_message));

        CharSequence[] buttons = {Localized.get(R.string.common_ok),};
        alert.setButtonTexts(buttons);
        alert.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex) {
                mShowingBluetoothDeathError = false;
            }
        });
        alert.show();
    }

    /**
     * Informational only: no mShowing flag is set, so refreshes continue while the dialog is open.
     */
    private void alertWrongDeviceSelected() {
        // If we are forcing a specific moov, show that alert here
        final BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.app_connection_error_wrong_moov_selected_title));
        dialog.setMessage(Localized.get(R.string.app_connection_error_wrong_moov_selected_message));
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog dialog) {

            }

            @Override
            public void onCancel(BasicDialog dialog) {

            }

            @Override
            public void onDismiss(BasicDialog dialog) {

            }
        });
        dialog.show();
    }

    // ****************************************************************************************************
    //                              Event handling

    private BleBluetoothFaultyEvent.Handler mBluetoothFaultyEventHandler = new BleBluetoothFaultyEvent.Handler () {
        @Override
        public void onEvent(BleBluetoothFaultyEvent.Parameter param) {
            mSelectedMotionTagIds.clear();
            mSelectedHrmCentralDeviceId = -1;

            connectSelectedDevices ();
            refreshList ();

            // Show alert
            alertBluetoothError();
        }
    };

    private BleDeviceConnectionTimeoutEvent.Handler mConnectionTimeoutEventHandler = new BleDeviceConnectionTimeoutEvent.Handler() {
        @Override
        public void onEvent(BleDeviceConnectionTimeoutEvent.Parameter param) {
            onDeviceConnectionTimeout(param.central_device_id);
        }
    };

    /**
     * Delivered through the default event bus registered in registerEvents. Connects and
     * disconnects refresh the list; the method then runs disconnect-only bookkeeping.
     */
    public void onEvent(BleConnectionChangeEvent e) {
        // Device connected / disconnected: Just refresh list
        if (e.isConnected() || e.isDisconnected()) {
            refreshList();
        }

        if (e.isDisconnected()) {
            // HR Sweat: check for a firmware update when it disconnects
            if (e.getDevice().getMoreInfo().hardware_version == 3) {
                resetHrButtonLogicStates();
                checkFirmwareVersion(e.getDevice().getMoreInfo().central_device_id);
            }

            // Pending warnings and setup entries are dropped on disconnect, so they are added
            // again when the device next becomes ready.
            mPendingBatteryWarnings.remove(e.getDevice().getMoreInfo().central_device_id);
            mPendingDeviceSetup.remove(e.getDevice().getMoreInfo().central_device_id);
        }
    }

    /**
     * A ready device is marked pending for the battery warning and for naming setup. The firmware
     * check runs first; when it prompts, setup and the third-party check are skipped.
     */
    private BleDeviceReadyEvent.Handler mDeviceReadyEventHandler = new BleDeviceReadyEvent.Handler() {
        @Override
        public void onEvent(BleDeviceReadyEvent.Parameter param) {
            mConnectionManager.refreshDevice(mBluetoothLeServiceCore.findBleDevice(param.central_device_id));
            mPendingBatteryWarnings.add(param.central_device_id);
            mPendingDeviceSetup.add(param.central_device_id);

            if (!checkFirmwareVersion(param.central_device_id)) {
                setupNewDevice(param.central_device_id, false);
                checkThirdPartyHrm(param.central_device_id);
            }

            refreshList();
        }
    };

    /**
     * The refresh is posted through mHandler instead of running inline.
     */
    public void onEvent(DeviceUpdateEvent e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    /**
     * showBatteryWarning acts only when the device is still pending from its ready event.
     */
    public void onEvent(DeviceBatteryUpdateEvent e) {
        showBatteryWarning(e.centralDeviceId);
        refreshList();
    }

    /**
     * The refresh runs on the UI thread, and refreshList throttling absorbs bursts of scan events.
     */
    public void onEvent(BleScanEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    /**
     * A synced cloud name lets setupNewDevice retry a device it kept pending while waiting for its
     * name.
     */
    private CloudNameSyncedFromServerEvent.Handler mCloudNameSyncedFromServerEventHandler = new CloudNameSyncedFromServerEvent.Handler() {
        @Override
        public void onEvent(CloudNameSyncedFromServerEvent.Parameter param) {
            BleDevice dev = mBluetoothLeServiceCore.findBleDeviceByCloudUuid(param.cloud_uuid);
            if (dev != null) {
                setupNewDevice(dev.getMoreInfo().central_device_id, false);
            }
        }
    };

    private final BroadcastReceiver mOptimizeBluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "cc.moov.INTENT_BLUETOOTH_OPTIMIZATION_SHOW": {
                    mShowingBluetoothOptimization = true;
                    break;
                }

                case "cc.moov.INTENT_BLUETOOTH_OPTIMIZATION_FINISH": {
                    mShowingBluetoothOptimization = false;
                    break;
                }
            }
        }
    };

    /**
     * Undoes registerEvents; onPause calls it, so no handler fires while the activity is paused.
     */
    public void clearEvents() {
        EventBusFactory.getDefaultBus().unregister(this);

        BleDeviceConnectionTimeoutEvent.unregisterHandler(mConnectionTimeoutEventHandler);
        BleBluetoothFaultyEvent.unregisterHandler(mBluetoothFaultyEventHandler);
        BleDeviceReadyEvent.unregisterHandler(mDeviceReadyEventHandler);
        CloudNameSyncedFromServerEvent.unregisterHandler(mCloudNameSyncedFromServerEventHandler);
    }

    public void registerEvents() {
        EventBusFactory.getDefaultBus().register(this);

        BleDeviceConnectionTimeoutEvent.registerHandler(mConnectionTimeoutEventHandler);
        BleBluetoothFaultyEvent.registerHandler(mBluetoothFaultyEventHandler);
        BleDeviceReadyEvent.registerHandler(mDeviceReadyEventHandler);
        CloudNameSyncedFromServerEvent.registerHandler(mCloudNameSyncedFromServerEventHandler);
    }

    // ****************************************************************************************************
    //                              Private nested helper classes

    private class SectionPos {
        int sectionMotionTagHeader;
        int sectionMotionTagStart;
        int sectionHrmHeader;
        int sectionHrmStart;

        public SectionPos() {
            // Each section has at least one row: the devices, or a placeholder when none are found
            if (mHrmPrimary == true) {
                sectionHrmHeader = 0;
                sectionHrmStart = sectionHrmHeader + 1;
                sectionMotionTagHeader = sectionHrmStart + Math.max(1, mHrmDevices.size());
                sectionMotionTagStart = sectionMotionTagHeader + 1;

            } else {
                sectionMotionTagHeader = 0;
                sectionMotionTagStart = sectionMotionTagHeader + 1;
                sectionHrmHeader = sectionMotionTagStart + Math.max(1, mMotionTagDevices.size());
                sectionHrmStart = sectionHrmHeader + 1;
            }
        }
    }

    /**
     * Flat list: the primary section, then the other section (when shown), then one bottom spacer.
     * Every lookup builds a fresh SectionPos, so positions follow the latest rebuild.
     */
    private class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.ViewHolder> {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_MOTION_TAG_NOT_FOUND = 1;
        private static final int VIEW_TYPE_MOTION_TAG = 2;
        private static final int VIEW_TYPE_HRM_NOT_FOUND = 3;
        private static final int VIEW_TYPE_HRM = 4;
        private static final int VIEW_TYPE_BOTTOM_INSET = 5;

        // Negative, so they stay apart from the central device ids used as ids for device rows
        private static final long ITEM_ID_MOTION_TAG_HEADER = -1;
        private static final long ITEM_ID_MOTION_TAG_NOT_FOUND = -2;
        private static final long ITEM_ID_HRM_HEADER = -3;
        private static final long ITEM_ID_HRM_NOT_FOUND = -4;
        private static final long ITEM_ID_BOTTOM_INSET = -5;

        public DeviceRecyclerViewAdapter() {
            // Stable ids let rows keep their views across notifyDataSetChanged when devices move.
            setHasStableIds(true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == VIEW_TYPE_HEADER) {
                // The header row is a RelativeLayout with the header layout inflated into it, so
                // both sections reuse one view type.
                v = new RelativeLayout(ConnectDeviceActivity.this);
                inflater.inflate(R.layout.view_device_list_header, (ViewGroup) v);

            } else if (viewType == VIEW_TYPE_MOTION_TAG_NOT_FOUND) {
                v = new DeviceIllustrationRowView(ConnectDeviceActivity.this);

            } else if (viewType == VIEW_TYPE_MOTION_TAG) {
                v = new DeviceListRowView(ConnectDeviceActivity.this);

            } else if (viewType == VIEW_TYPE_HRM_NOT_FOUND) {
                v = new DeviceIllustrationRowView(ConnectDeviceActivity.this);

            } else if (viewType == VIEW_TYPE_HRM) {
                v = new DeviceListRowView(ConnectDeviceActivity.this);

            } else if (viewType == VIEW_TYPE_BOTTOM_INSET) {
                v = new Space(parent.getContext());
            }

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            // Positions are recomputed on every bind, since the lists may have changed since the
            // last layout.
            final SectionPos sectionPos = new SectionPos();

            // Sections
            int viewType = holder.getItemViewType();
            if (viewType == VIEW_TYPE_HEADER) {
                View rowView = holder.itemView;

                if (pos == sectionPos.sectionMotionTagHeader) {
                    TextView titleText = (TextView) ButterKnife.findById(rowView, R.id.txt_title);
                    TextView detailText = (TextView) ButterKnife.findById(rowView, R.id.txt_detail);

                    // Title
                    titleText.setText(mMotionTagDevices.size() > 0 ? Localized.get(R.string.app_connection_section_header_available_moovs)
                            : Localized.get(R.string.app_connection_section_header_press_moov_to_connect));

                    // Subtitle
                    String subtitle = Localized.get((mMinMotionTagCount > 0) ? R.string.app_connection_section_header_required
                            : R.string.app_connection_section_header_optional);

                    switch (mMotionTagUsecase) {
                        case MOTION_TAG_USECASE_GENERIC:
                            break;

                        case MOTION_TAG_USECASE_WRIST:
                            subtitle = String.format("%s \u00b7 %s", subtitle,
                                    Localized.get(R.string.app_connection_section_header_wear_on_wrist));
                            break;

                        case MOTION_TAG_USECASE_FIRMWARE:
                            titleText.setText(Localized.get(R.string.app_connection_section_header_moov_motion_sensor));
                            subtitle = Localized.get(R.string.app_connection_section_header_update_firmware);
                            break;

                        case MOTION_TAG_USECASE_ANKLE:
                            subtitle = String.format("%s \u00b7 %s", subtitle,
                                    Localized.get(R.string.app_connection_section_header_wear_on_ankle));
                            break;

                        default:
                            subtitle = "";
                            break;
                    }

                    detailText.setText(subtitle);

                } else if (pos == sectionPos.sectionHrmHeader) {
                    TextView titleText = (TextView) ButterKnife.findById(rowView, R.id.txt_title);
                    TextView detailText = (TextView) ButterKnife.findById(rowView, R.id.txt_detail);

                    if (mUpdatingFirmware) {
                        // Special case for HRM firmware
                        titleText.setText(DeviceManagerBridge.nativeGetProductName(3));
                        detailText.setText(Localized.get(R.string.app_connection_section_header_update_firmware));

                    } else {
                        titleText.setText(Localized.get(R.string.app_connection_section_header_heart_rate_monitor));
                        detailText.setText((mRequiresHRM) ? Localized.get(R.string.app_connection_section_header_required)
                                : Localized.get(R.string.app_connection_section_header_optional));
                    }
                }

            } else if (viewType == VIEW_TYPE_MOTION_TAG_NOT_FOUND) {
                DeviceIllustrationRowView rowView = (DeviceIllustrationRowView) holder.itemView;
                rowView.mBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderMoovButtonClicked();
                    }
                });

                rowView.setHrm(false);
                rowView.setMotionTagUsecase(mMotionTagUsecase);
                rowView.update();

            } else if (viewType == VIEW_TYPE_MOTION_TAG) {
                // Individual row in a section
                final DeviceListRowView rowView = (DeviceListRowView) holder.itemView;

                // The click listeners capture this list index. Each refreshList calls
                // notifyDataSetChanged, which rebinds the rows, so the index matches the current
                // list.
                final int index = (pos - sectionPos.sectionMotionTagStart);
                final BleDevice dev = mMotionTagDevices.get(index);

                // The auto-connect mark appears only on the row whose id matches the current
                // auto-connect target.
                rowView.setAutoConnect(dev.getMoreInfo().central_device_id == mAutoConnectCentralDeviceId);
                rowView.update(dev);
                rowView.getSettingButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupNewDevice(dev.getMoreInfo().central_device_id, true);
                    }
                });
                rowView.findViewById(R.id.device_container)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeviceClick(viewType, index);
                            }
                        });

            } else if (viewType == VIEW_TYPE_HRM_NOT_FOUND) {
                final DeviceIllustrationRowView rowView = (DeviceIllustrationRowView) holder.itemView;
                rowView.mBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderHrButtonClicked();
                    }
                });

                rowView.setHrm(true);
                rowView.setHrmUsecase(mHrmUsecase);
                rowView.update();

            } else if (viewType == VIEW_TYPE_HRM) {
                // Individual row in a section
                final DeviceListRowView rowView = (DeviceListRowView) holder.itemView;

                final int index = (pos - sectionPos.sectionHrmStart);
                final BleDevice dev = mHrmDevices.get(index);

                rowView.setAutoConnect(false);

                if (mUpdatingFirmware) {
                    // The PP section is hidden only while firmware is updating.
                    rowView.setDontShowPPSection(true);
                } else {
                    rowView.setDontShowPPSection(false);
                }

                rowView.update(dev);

                rowView.mHrNeedHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHrTutorial();
                    }
                });
                rowView.getSettingButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupNewDevice(dev.getMoreInfo().central_device_id, true);
                    }
                });
                rowView.findViewById(R.id.device_container)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeviceClick(viewType, index);
                            }
                        });

            } else if (viewType == VIEW_TYPE_BOTTOM_INSET) {
                View rowView = holder.itemView;
                // Layout params are set once, on the first bind, giving the spacer the dp_80
                // height.
                if (rowView.getLayoutParams() == null) {
                    int height = (int) rowView.getContext().getResources().getDimension(R.dimen.dp_80);
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    rowView.setLayoutParams(lp);
                }
            }
        }

        /**
         * Example with both sections shown, 0 motion tags and 2 HRMs: 2 + (1 + 2) + 1 = 6 rows.
         */
        @Override
        public int getItemCount() {
            // Each shown section: a header plus its devices, or a header plus a placeholder row
            int motionTagCount = 0;

            if (mShowMotionTags == true) {
                if (mMotionTagDevices.size() == 0) {
                    motionTagCount = 2;

                } else {
                    motionTagCount = 1 + mMotionTagDevices.size();
                }
            }

            if (mShowHRM == true) {
                // Header
                motionTagCount++;

                if (mHrmDevices.size() == 0) {
                    motionTagCount++;

                } else {
                    motionTagCount += mHrmDevices.size();
                }
            }

            int bottomInset = 1;
            return motionTagCount + bottomInset;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = -1;
            SectionPos sectionPos = new SectionPos();

            // The bottom inset is checked first, so a hidden section whose computed positions
            // reach past the end never yields its own types.
            if (position == (getItemCount() - 1)) {
                // Last one is always bottom inset
                viewType = VIEW_TYPE_BOTTOM_INSET;

            } else if (position == sectionPos.sectionMotionTagHeader || position == sectionPos.sectionHrmHeader) {
                viewType = VIEW_TYPE_HEADER;

            } else {
                // Is the position inside the motion tag section?
                if (sectionPos.sectionMotionTagStart < sectionPos.sectionHrmStart) {
                    if (position >= sectionPos.sectionMotionTagStart && position < sectionPos.sectionHrmHeader) {
                        viewType = VIEW_TYPE_MOTION_TAG_NOT_FOUND;
                    }

                } else if (position >= sectionPos.sectionMotionTagStart) {
                    viewType = VIEW_TYPE_MOTION_TAG_NOT_FOUND;
                }
                boolean inMiddle = viewType != -1;

                if (inMiddle) {
                    // Example, HRM first with 1 HRM and 0 motion tags: motion header 2, position 3
                    // gives the motion tag placeholder and position 4 the inset.
                    if (position == sectionPos.sectionMotionTagStart && mMotionTagDevices.size() == 0) {
                        viewType = VIEW_TYPE_MOTION_TAG_NOT_FOUND;

                    } else {
                        viewType = VIEW_TYPE_MOTION_TAG;
                    }

                } else {
                    if (position == sectionPos.sectionHrmStart && mHrmDevices.size() == 0) {
                        viewType = VIEW_TYPE_HRM_NOT_FOUND;

                    } else {
                        viewType = VIEW_TYPE_HRM;
                    }
                }
            }

            if (viewType == -1) {
                throw new IllegalArgumentException("Cannot find view type for position");
            }

            return viewType;
        }

        @Override
        public long getItemId(int position) {
            // Headers are matched by position before the view type; placeholders and the inset use
            // fixed negative ids, and devices use their central id.
            SectionPos sectionPos = new SectionPos();
            long id;
            int viewType = getItemViewType(position);

            if (position == sectionPos.sectionMotionTagHeader) {
                id = ITEM_ID_MOTION_TAG_HEADER;
            } else if (position == sectionPos.sectionHrmHeader) {
                id = ITEM_ID_HRM_HEADER;
            } else if (viewType == VIEW_TYPE_MOTION_TAG_NOT_FOUND) {
                id = ITEM_ID_MOTION_TAG_NOT_FOUND;
            } else if (viewType == VIEW_TYPE_HRM_NOT_FOUND) {
                id = ITEM_ID_HRM_NOT_FOUND;
            } else if (viewType == VIEW_TYPE_MOTION_TAG) {
                id = mMotionTagDevices.get(position - sectionPos.sectionMotionTagStart).getMoreInfo().central_device_id;
            } else if (viewType == VIEW_TYPE_HRM) {
                id = mHrmDevices.get(position - sectionPos.sectionHrmStart).getMoreInfo().central_device_id;
            } else if (viewType == VIEW_TYPE_BOTTOM_INSET) {
                id = ITEM_ID_BOTTOM_INSET;
            } else {
                throw new IllegalArgumentException("Cannot find id for position");
            }

            return id;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    // ****************************************************************************************************
    //                          Start Button Animated Show/Hide

    private void showHideStartButton(boolean show, boolean animate) {

        mBtnStart.setVisibility(show ? View.VISIBLE : View.GONE);

        // An animated call made during a running fade returns after setting visibility and starts
        // no new animation.
        if (animate) {
            if (mStartButtonAnimating) {
                return;
            }
            mStartButtonAnimating = true;
        }

        float currentAlpha = mBtnStart.getAlpha();
        float destinationAlpha = show ? 1F : 0;

        if (animate) {
            mBtnStart.animate()
                    .alpha(destinationAlpha)
                    .setDuration(500L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mStartButtonAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mStartButtonAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();

        } else {
            mBtnStart.setAlpha(destinationAlpha);
        }
    }

    /**
     * Returns the current selection through done() with RESULT_OK.
     */
    @OnClick (R.id.btn_start)
    public void startButtonClicked() {
        done();
    }

    // ****************************************************************************************************
    //                              Utils

    private int getTheSelectedMotionTagId() {
        return (mSelectedMotionTagIds.size() == 1) ? mSelectedMotionTagIds.getLast() : -1;
    }

    // Only Moov HR Sweat and Moov HR chest straps are checked; the strength must be 1 to be good
    private boolean isMoovHrStrengthGood() {
        boolean start = true;

        if (mSelectedHrmCentralDeviceId != -1) {
            BleDevice dev = mBluetoothLeServiceCore.findBleDevice(mSelectedHrmCentralDeviceId);

            if (dev.getMoreInfo().hardware_version == 3 || dev.getMoreInfo().isMoovHrCheststrap()) {
                // Also stores the reading in mHrSignalStrength; refreshStartButton uses it to tell
                // a weak signal (nonzero) from none (0).
                mHrSignalStrength = HRRawDataStrengthBridge.nativeGetStrength(mSelectedHrmCentralDeviceId);
                start = mHrSignalStrength == 1;
            }
        }

        return start;
    }

    private void orderMoovButtonClicked() {
        Log.i(TAG, "orderMoovButtonClicked");
        Uri url = TrackingURLBuilder.buildURL(UrlManager.getBuyMoovURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(intent);
    }

    /**
     * The HRM placeholder's buy button opens the same buy URL as the motion tag placeholder.
     */
    private void orderHrButtonClicked() {
        orderMoovButtonClicked();
    }

    /**
     * Called on HRM taps and on hardware_version 3 disconnects, so the start button judges HR
     * strength afresh.
     */
    private void resetHrButtonLogicStates() {
        mHrStrengthWasStrong = false;
    }

    /**
     * Every call persists HrHelpVideoShown for the user, which stops the HR toast for good.
     * mShowingHrTutorial keeps the alert from stacking and pauses refreshes.
     */
    private void showHrTutorial() {
        mHrHelpVideoShown = true;
        AppConfig.setKeyForUser("HrHelpVideoShown", User.getCurrentUser().getUserId());

        BleDevice dev = BluetoothLeServiceCore.getInstance().findBleDevice(mSelectedHrmCentralDeviceId);
        boolean isMoovHr = (dev != null && dev.getMoreInfo().isMoovHrCheststrap());

        if (!mShowingHrTutorial) {
            mShowingHrTutorial = true;

            String title = Localized.get(R.string.app_connection_hrm_strength_need_help_popup_title);
            String message = null;
            View headerView = null;
            // A chest strap gets its own title, message and illustration; any other device gets a
            // header with a play button that opens the setup video.
            if (isMoovHr) {
                title = Localized.get(R.string.app_connection_hrm_strength_need_help_popup_title_hr_burn);
                message = Localized.get(R.string.app_connection_hrm_strength_need_help_popup_message_hr_burn);
                headerView = getLayoutInflater().inflate(R.layout.view_hr_tutorial_hr_burn, null);

            } else {
                message = Localized.get(R.string.app_connection_hrm_strength_need_help_popup_message);
                headerView = getLayoutInflater().inflate(R.layout.view_hr_tutorial, null);

                Button playButton = (Button) headerView.findViewById(R.id.hr_play_button);
                playButton.setText(SMLParser.parse("{{ic32:play}}"));
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hrPlayButtonClicked();
                    }
                });
            }

            final MoovAlertView alert = new MoovAlertView(this);
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setHeaderView(headerView);
            String[] buttons = {Localized.get(R.string.common_ok), Localized.get(R.string.common_learn_more_all_caps),};
            alert.setButtonTexts(buttons);
            final boolean fIsThisHrBurn = isMoovHr;
            // Button 0 dismisses the alert and any other button opens the matching how-to-wear
            // URL; either way the tutorial flag is cleared.
            alert.setCallback(new MoovAlertView.Callback() {
                @Override
                public void buttonClicked(int buttonIndex) {
                    if (buttonIndex == 0) {
                        // Dismiss
                        alert.dismiss();
                    } else {
                        // Learn
                        final Uri url = (fIsThisHrBurn) ? TrackingURLBuilder.buildURL(UrlManager.getMoovHRBurnHowToWearURL()) :
                                TrackingURLBuilder.buildURL(UrlManager.getMoovHRSweatHowToWearURL());
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    }
                    mShowingHrTutorial = false;
                }
            });
            alert.setAutoDismiss(false);
            alert.show();

            // Kept so that hrPlayButtonClicked can dismiss this alert.
            mHrTutorialView = alert;
        }
    }

    /**
     * Clears the tutorial flag, switches the audio session off through the bridge, dismisses the
     * tutorial and opens VideoPlayerActivity with the tutorial URL and title extras.
     */
    private void hrPlayButtonClicked() {
        Log.i(TAG, "hrPlayButtonClicked");
        mShowingHrTutorial = false;

        AudioSessionBridge.getSingleton().setActive(false);

        mHrTutorialView.dismiss();
        String hrHowToWearTutorialURL = UrlManager.getHrSetupTutorialURL();

        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("videoUrl", hrHowToWearTutorialURL);
        intent.putExtra("title", Localized.get(R.string.app_connection_hrm_strength_need_help_popup_title));
        startActivity(intent);
    }

}
