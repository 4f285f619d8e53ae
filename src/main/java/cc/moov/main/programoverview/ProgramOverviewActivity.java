/*
 * Shows the overview page for one workout, chosen by the "workout_type" and "program" intent
 * extras. It lets the user download the workout's assets and then walks them through the start
 * flow. onCreate builds the header, tag chips, detail rows, performance graphs and config views,
 * all fed by WorkoutInformation and a WorkoutConfigManager. updateUI refreshes the buttons and
 * download status, and re-runs itself once a second while a download is active. Tapping start runs
 * the hint, GPS, HR first-run and connection steps, which lead through onActivityResult to
 * proceedToWorkout, gotoWorkout and doGoToWorkout, and finally launch the workout screen. finish()
 * resets the device whitelist connection unless a workout was launched.
 */
package cc.moov.main.programoverview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.LocationBridge;
import cc.moov.androidbridge.SensorDataPipelineCentral;
import cc.moov.androidbridge.UsageAnalytics;
import cc.moov.annotation.SaveStateInMemory;
import cc.moov.ble.BleManager;
import cc.moov.bodyweight.HrLiveScreenActivity;
import cc.moov.bodyweight.LiveActivity;
import cc.moov.boxing.TestWristActivity;
import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.common.network.Reachability;
import cc.moov.main.HRFTUEActivity;
import cc.moov.main.MoovApplication;
import cc.moov.main.TTSSelectionActivity;
import cc.moov.main.livescreen.CommonLiveScreenActivity;
import cc.moov.main.programoverview.workoutconfiguration.ConfigPageActivity;
import cc.moov.main.programoverview.workoutconfiguration.WorkoutConfigManager;
import cc.moov.one.R;
import cc.moov.running.PreWorkoutActivity;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.common.AppWorkoutFlow;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.dialogs.BigButtonDialog;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.swimming.SwimmingStartActivity;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Implements WorkoutConfigManager.Delegate so the manager can ask this screen to redraw
 * (updateUI), show a popup, open a config page or open another activity.
 */
public class ProgramOverviewActivity extends BaseActivity implements WorkoutConfigManager.Delegate {

    /**
     * Request codes that onActivityResult uses to tell which child activity returned. Each value
     * must stay distinct.
     */
    private static final int ACTIVITY_REQUEST_GPS = 0;
    private static final int ACTIVITY_REQUEST_CONNECTION = 1;
    private static final int ACTIVITY_SELECT_TTS_ENGINE = 2;
    private static final int ACTIVITY_REQUEST_HR_FTUE = 3;
    private static final int ACTIVITY_REQUEST_CONFIG_PAGE = 4;
    private static final int ACTIVITY_REQUEST_ACTIVITY = 5;

    /**
     * Extra key for the selected motion tag ids. It travels to TTSSelectionActivity and back, and
     * into the workout intent.
     */
    public static final String SELECTED_DEVICES_KEY = "selectedDevices";

    /**
     * Extra key for the selected HRM id, where -1 means none. It is used the same way as
     * SELECTED_DEVICES_KEY.
     */
    public static final String SELECTED_HRM_KEY = "selectedHrm";

    /**
     * How long the download success or failure message stays visible after a download ends.
     * updateUI compares it with AndroidBridge.getMediaTimeTick() values, which it treats as
     * milliseconds.
     */
    private static final int UI_DOWNLOAD_FINISH_STATUS_DISPLAY_TIME_IN_MILLISECONDS = 1 * 1000;

    /**
     * onCreate only creates a manager while this field is still null, so an instance kept through
     * the annotation is reused instead of rebuilt.
     */
    @SaveStateInMemory(1)
    private WorkoutConfigManager mManager;

    /**
     * Views that the manager created inside mConfigurationContainer. updateUI passes them back to
     * updateViews, and startWorkoutTapped scans them for hints.
     */
    private WorkoutConfigManager.ConfigView[] mConfigViews;

    @BindView(R.id.configuration_container) LinearLayout mConfigurationContainer;

    @BindView(R.id.pager) ProgramOverviewPagerView mPager;

    @BindView(R.id.scroll_view) NestedScrollView mScrollView;

    @BindView(R.id.toolbar_container) AppBarLayout mToolbarContainer;

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.toolbar_divider) View mToolbarDivider;

    @BindView(R.id.toolbar_background) Toolbar mToolbarBackground;

    @BindView(R.id.workout_icon) TextView mWorkoutIcon;

    @BindView(R.id.workout_icon_placeholder) TextView mWorkoutIconPlaceholder;

    @BindView(R.id.image_overlay) View mImageOverlay;

    @BindView(R.id.status_bar_background) View mStatusBarBackground;

    @BindView(R.id.workout_image) ImageView mWorkoutImageView;

    @BindView(R.id.image_gradient_overlay) AspectRatioFrameLayout mImageGradientOverlay;

    @BindView(R.id.workout_image_container) AspectRatioFrameLayout mWorkoutImageContainer;

    @BindView(R.id.tagline_label) TextView mTagline;

    @BindView(R.id.title_label) TextView mTitle;

    @BindView(R.id.description_label) TextView mDescription;

    @BindView(R.id.tag_list_view) FlowLayout mTagListView;

    @BindView(R.id.segmented_control) SegmentedControl mSegmentedControl;

    @BindView(R.id.fixed_segmented_control) SegmentedControl mFixedSegmentedControl;

    @BindView(R.id.fixed_segmented_control_divider) View mFixedSegmentedControlDivider;

    @BindView(R.id.details_container) LinearLayout mDetailsContainer;

    @BindView(R.id.graph_container) LinearLayout mGraphContainer;

    @BindView(R.id.angled_triangle_container) AspectRatioFrameLayout mAngledTriangleViewContainer;

    @BindView(R.id.angled_triangle) AngledTriangleView mAngledTriangleView;

    @BindView(R.id.main_button) Button mMainButton;

    @BindView(R.id.wear_moov_position_label) TextView mWearMoovPosition;

    @BindView(R.id.popup_container) View mPopupContainer;

    @BindView(R.id.popup_content) TextView mPopupContent;

    @BindView(R.id.popup_button) TextView mPopupButton;

    /**
     * The first TextView child of mToolbar, found in onCreate. It stays null if the toolbar has no
     * TextView child, and then the title slide animation is skipped.
     */
    TextView mToolbarTitleTextView;

    /**
     * Read from the "workout_type" extra, or -1 if the extra is missing. It selects the branches
     * in startConnectScreen and getWorkoutIntent.
     */
    private int mWorkoutType;

    private int mProgram;

    /**
     * Asset status from the previous updateUI call. It starts at -1, so the first call never
     * counts as a status change and never shows a finish message.
     */
    private int mLastAssetDownloadStatus = -1;

    /**
     * Set only by doGoToWorkout after it launches a workout activity. finish() reads it to decide
     * whether to reset the whitelist connection.
     */
    private boolean mWorkoutStarted = false;

    /**
     * Scratch buffers reused on every scroll event so the scroll handler does not allocate.
     */
    private int[] mLocation = new int[2];
    private Rect mRect = new Rect();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh launch (no saved state), reset the whitelist connection with a null list and
        // both flags false. finish() and a cancelled connection screen make the same call.
        if (savedInstanceState == null) {
            DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
        }

        // If the application reports a resurrection, close at once. Returning here skips inflating
        // and binding views that would otherwise be set up for a screen about to close.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        // On API 21 and later, lay content out under a transparent status bar so the header image
        // reaches the top edge. mStatusBarBackground is then sized and faded in
        // onScrollbarScrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            getWindow().setStatusBarColor(0);
        }

        setContentView(R.layout.activity_program_overview);
        ButterKnife.bind(this);

        // The header image is 2:1 and the gradient overlay 10:3. Both sizes feed the scroll math
        // that compares the image bottom with the toolbar.
        mWorkoutImageContainer.setAspectRatio(2f);
        mImageGradientOverlay.setAspectRatio(10f / 3f);

        Intent intent = getIntent();
        mWorkoutType = intent.getIntExtra("workout_type", -1);
        mProgram = intent.getIntExtra("program", -1);

        if (mManager == null) { // Not restoring from process death
            mManager = WorkoutConfigManager.create(mWorkoutType, mProgram);
        }

        // Set on every create, including when the manager was reused, so the manager's callbacks
        // reach the current activity instance.
        mManager.setDelegate(this);

        MoovActionBarUtils.SetupToolbar(this, WorkoutInformation.taglineForWorkoutType(mWorkoutType, mProgram));
        // The background toolbar gets a white back arrow because the real toolbar starts fully
        // transparent over the image.
        mToolbarBackground.setNavigationIcon(DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_arrow_back), getResources().getColor(R.color.MoovWhite)));

        // Scans the toolbar's children for the title view so onScrollbarScrolled can slide it
        // vertically.
        for (int i = 0, count = mToolbar.getChildCount(); i < count; ++i) {
            View view = mToolbar.getChildAt(i);
            if (view instanceof TextView) {
                mToolbarTitleTextView = (TextView) view;
                break;
            }
        }

        // Every scroll change re-runs all of the header fade, shrink and pin calculations.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrollbarScrolled(scrollY);
            }
        });

        // The triangle strip is 20:1 and starts at full right-hand height until the scroll handler
        // flattens it.
        mAngledTriangleViewContainer.setAspectRatio(20f);
        mAngledTriangleView.setRightHeightPercentage(1f);

        // Two identical segmented controls are kept in sync. The inline one scrolls with the
        // content, and the fixed one appears pinned under the toolbar once the inline one reaches
        // it. Each callback switches the pager and mirrors the selection onto the other control.
        mSegmentedControl.addItem(Localized.get(R.string.app_program_overview_tab_names_description));
        mSegmentedControl.addItem(Localized.get(R.string.app_program_overview_tab_names_performance));
        mSegmentedControl.setOnSelectedCallback(new SegmentedControl.OnSelectedCallback() {
            @Override
            public void itemSelected(int index) {
                mPager.setActivePage(index, true);
                mFixedSegmentedControl.setActiveItem(index);
            }
        });

        mFixedSegmentedControl.addItem(Localized.get(R.string.app_program_overview_tab_names_description));
        mFixedSegmentedControl.addItem(Localized.get(R.string.app_program_overview_tab_names_performance));
        mFixedSegmentedControl.setOnSelectedCallback(new SegmentedControl.OnSelectedCallback() {
            @Override
            public void itemSelected(int index) {
                mPager.setActivePage(index, true);
                mSegmentedControl.setActiveItem(index);
            }
        });
        // Hidden until onScrollbarScrolled finds that the inline control has reached the toolbar.
        mFixedSegmentedControl.setVisibility(View.GONE);

        // Static content is built first, then the config views. updateUI comes last because it
        // passes mConfigViews to updateViews.
        updateUIToWorkoutType();

        mConfigViews = mManager.initializeInContainer(mConfigurationContainer);

        updateUI();

        // The toolbar and image overlay start invisible. The first scroll event sets their real
        // alpha.
        mToolbarContainer.setAlpha(0);
        mImageOverlay.setAlpha(0);

        // Records which workout type and program was opened, under the "select_workout" analytics
        // event.
        Bundle extra_info = new Bundle();
        extra_info.putInt("workout_type", mWorkoutType);
        extra_info.putInt("program", mProgram);
        UsageAnalytics.customEvent("select_workout", extra_info);
    }

    /**
     * Derives every dynamic control from the manager's current state, so it can be called
     * repeatedly: from the manager, after downloads, after child activities return, and from its
     * own one-second timer.
     */
    @Override
    public void updateUI() {
        int colorWhitePrimary = getResources().getColor(R.color.MoovWhite);
        int colorWhiteSecondary = getResources().getColor(R.color.MoovWhite_Secondary);
        boolean buttonEnabled;

        // Main button
        buttonEnabled = !mManager.isMainButtonDisabled();
        // A disabled main button also shows the secondary white text colour. A null custom text
        // falls back to the standard start-workout label.
        mMainButton.setEnabled(buttonEnabled);
        mMainButton.setTextColor(buttonEnabled ? colorWhitePrimary : colorWhiteSecondary);
        CharSequence mainButtonText = mManager.customTextInMainButton();
        mMainButton.setText(mainButtonText == null ? Localized.get(R.string.app_program_overview_start_workout_all_caps) : mainButtonText);

        // Download button
        // Asset download status: 0 failed, 1 checking, 2 downloading, 3 downloaded
        int assetDownloadStatus = mManager.getAssetDownloadStatus();
        boolean downloaded = assetDownloadStatus == 3;
        boolean downloading = assetDownloadStatus == 2;
        boolean connecting = assetDownloadStatus == 1;

        // Visibility by status: 3 shows only the main button. Status 0 or 1 shows the download
        // button, disabled and labelled "connecting" while the status is 1. Status 2 shows only
        // the cancel button.
        mMainButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        mDownloadButton.setVisibility(!downloaded && !downloading ? View.VISIBLE : View.GONE);
        mDownloadButton.setEnabled(!connecting);
        mDownloadButton.setText(connecting ? Localized.get(R.string.app_program_overview_on_demand_download_connecting_all_caps) : Localized.get(R.string.app_program_overview_on_demand_download_download_workout_all_caps));
        mCancelDownloadButton.setVisibility(!downloaded && downloading ? View.VISIBLE : View.GONE);

        boolean showDownloadStatus = false;
        CharSequence downloadStatusText = "";

        // A finish message is produced only on a change from 1 or 2 into 3 (success) or 0
        // (failure). For example, last 2 and now 3 gives success. The first call, where last is
        // -1, and unchanged statuses give nothing.
        if (mLastAssetDownloadStatus >= 0 && mLastAssetDownloadStatus != assetDownloadStatus) {
            if (mLastAssetDownloadStatus == 1 || mLastAssetDownloadStatus == 2) {
                if (assetDownloadStatus == 3) {
                    showDownloadStatus = true;
                    downloadStatusText = Localized.get(R.string.android_app_program_overview_on_demand_download_download_success);
                } else if (assetDownloadStatus == 0) {
                    showDownloadStatus = true;
                    downloadStatusText = Localized.get(R.string.app_program_overview_on_demand_download_error_download_failed_message);
                }
            }
        }

        // The display window starts only once per message. A start time already set (0 or more) is
        // not overwritten by later calls.
        if (showDownloadStatus && mDownloadFinishMessageShownStartTimeInMillisecond < 0) {
            mDownloadFinishMessageShownStartTimeInMillisecond = AndroidBridge.getMediaTimeTick();
        }

        // While checking, the status is hidden. While downloading, the progress description is
        // shown on every tick. Otherwise a pending finish message stays for the display time: with
        // a start of 10000 it still shows at 10800, and at 11001 the start is cleared back to -1.
        if (connecting) {
            showDownloadStatus = false;
        } else if (downloading) {
            showDownloadStatus = true;
            downloadStatusText = mManager.getDownloadProgressDescription();
        } else {
            boolean stillShowing = false;
            long currentTime = AndroidBridge.getMediaTimeTick();
            if (mDownloadFinishMessageShownStartTimeInMillisecond > 0
                    && currentTime > 0
                    && currentTime <= mDownloadFinishMessageShownStartTimeInMillisecond + UI_DOWNLOAD_FINISH_STATUS_DISPLAY_TIME_IN_MILLISECONDS) {
                stillShowing = true;
            } else {
                mDownloadFinishMessageShownStartTimeInMillisecond = -1l;
            }

            if (stillShowing) {
                // The text is derived again from the current status because the transition text
                // above is set only on the call where the status changed, not on the later timer
                // ticks.
                downloadStatusText = assetDownloadStatus == 3
                        ? Localized.get(R.string.android_app_program_overview_on_demand_download_download_success)
                        : Localized.get(R.string.app_program_overview_on_demand_download_error_download_failed_message);
            }
            showDownloadStatus = stillShowing;
        }

        mDownloadStatusContainer.setVisibility(showDownloadStatus ? View.VISIBLE : View.GONE);
        mDownloadStatus.setText(showDownloadStatus ? downloadStatusText : "");

        // Self-rescheduling refresh. While checking, downloading or showing a finish message, a
        // one-shot Timer fires after one second on its own thread. It posts back to the UI thread
        // through the main button, and isDestroyed is checked on both threads. The refresh stops
        // once none of the conditions hold.
        if (connecting || downloading || mDownloadFinishMessageShownStartTimeInMillisecond > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        mMainButton.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    updateUI();
                                }
                            }
                        });
                    }
                }
            }, 1000l);
        }

        // Stored after the comparison above so the next call treats this value as the previous
        // status.
        mLastAssetDownloadStatus = assetDownloadStatus;

        // Config views are refreshed last, after the button and status state is settled.
        WorkoutConfigManager.updateViews(mConfigViews);
    }

    /**
     * Fills in the content that depends only on workout type and program. onCreate calls it once,
     * before the config views exist.
     */
    private void updateUIToWorkoutType() {

        // Chinese builds reveal two extra banner views for workout type 2.
        boolean isSevenSwimWorkout = BuildConfiguration.VERSION_CN && mWorkoutType == 2;
        if(isSevenSwimWorkout){

            findViewById(R.id.seven_swim_banner).setVisibility(View.VISIBLE);
            findViewById(R.id.seven_swim_bottom).setVisibility(View.VISIBLE);

        }

        mWorkoutImageView.setImageDrawable(WorkoutInformation.bannerImageForWorkoutType(mWorkoutType, mProgram));
        mWorkoutIcon.setText(WorkoutInformation.iconCharSequenceForWorkoutType(mWorkoutType, mProgram, 32));
        mTagline.setText(WorkoutInformation.taglineForWorkoutType(mWorkoutType, mProgram));
        mTitle.setText(WorkoutInformation.titleForWorkoutType(mWorkoutType, mProgram));
        mDescription.setText(WorkoutInformation.programDescriptionForWorkoutType(mWorkoutType, mProgram));

        // The token string is split on ';' and each part becomes a 24dp-high TokenView chip with
        // 4dp margins, added to the wrapping flow layout. For example, "A;B" gives two chips.
        String descriptionTokens = WorkoutInformation.programDescriptionTokensForWorkoutType(mWorkoutType, mProgram);
        for (String token : descriptionTokens.split(";")) {
            TokenView tokenView = new TokenView(this);
            tokenView.setText(token);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, ApplicationContextReference.getPixelsOfDp(24));
            int dp = ApplicationContextReference.getPixelsOfDp(4);
            layoutParams.setMarginStart(dp);
            layoutParams.setMarginEnd(dp);
            layoutParams.setMargins(dp, dp, dp, dp);
            tokenView.setLayoutParams(layoutParams);
            mTagListView.addView(tokenView);
        }

        // The label choice puts HRM first. An HRM-required workout shows the heart-rate text
        // whatever the sensor position. Otherwise position 1 shows the ankle text and any other
        // value shows the wrist text.
        boolean useAnkle = AppWorkoutFlow.sensorPosition(mWorkoutType, mProgram) == 1;
        boolean requiresHrm = AppWorkoutFlow.hrmRequired(mWorkoutType, mProgram);
        mWearMoovPosition.setText(SMLParser.parse(requiresHrm ? Localized.get(R.string.app_program_overview_wear_moov_heart_rate_monitor) : (useAnkle ? Localized.get(R.string.app_program_overview_wear_moov_ankle) : Localized.get(R.string.app_program_overview_wear_moov_wrist))));

        // Details are '|'-separated entries, each split on ':'. Only entries with exactly two
        // parts are kept, so an entry with a second colon is dropped. displayIndex counts kept
        // entries only, which keeps the two-per-row pairing intact. For example, "Time: 20|Level:
        // [levels]" gives one row with two items, and "[levels]" is replaced by the program
        // levels.
        String programDetails = WorkoutInformation.programDetailsForWorkoutType(mWorkoutType, mProgram);
        if (programDetails != null) { // Program details exist
            String detailItems[] = programDetails.split("\\|");
            int displayIndex = 0;
            for (String item : detailItems) {
                String[] components = item.split(":");
                if (components.length == 2) {
                    String title = components[0].trim();
                    String content = components[1].trim();

                    // Handle special case for program levels. We have to bridge into Java.
                    if (content.equals("[levels]")) {
                        content = WorkoutInformation.programLevelsForWorkoutType(mWorkoutType, mProgram);
                    }

                    addDetailItem(displayIndex++, title, content);
                }
            }
        }

        // Cleared before building. Each data source adds a title label and a graph, with a 1px
        // divider (16dp side margins) before every source except the first.
        mGraphContainer.removeAllViews();
        ProgramOverviewGraphDataSource[] dataSources = ProgramOverviewGraphDataSource.getDataForWorkout(mWorkoutType, mProgram);
        if (dataSources.length > 0) {
            int index = 0;

            // Shared by all the scroll listeners, so scrolling any graph moves every other graph
            // to the same x.
            final PerformanceGraphView[] graphViews = new PerformanceGraphView[dataSources.length];

            for (ProgramOverviewGraphDataSource dataSource : dataSources) {
                if (index != 0) {
                    View divider = new View(this);
                    divider.setBackgroundColor(getResources().getColor(R.color.MoovBlack_Divider));
                    mGraphContainer.addView(divider);
                    LinearLayout.LayoutParams dividerLayoutParams = (LinearLayout.LayoutParams)divider.getLayoutParams();
                    dividerLayoutParams.height = 1;
                    dividerLayoutParams.setMarginStart(ApplicationContextReference.getPixelsOfDp(16));
                    dividerLayoutParams.setMarginEnd(ApplicationContextReference.getPixelsOfDp(16));
                    dividerLayoutParams.bottomMargin = ApplicationContextReference.getPixelsOfDp(16);
                    divider.setLayoutParams(dividerLayoutParams);
                }

                TextView label = new TextView(this);
                ApplicationContextReference.applyMoovStyle(label, R.style.Text_T4);
                label.setTextColor(getResources().getColor(R.color.MoovBlack_Primary));
                label.setText(dataSource.name);
                mGraphContainer.addView(label);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)label.getLayoutParams();
                layoutParams.setMarginStart(ApplicationContextReference.getPixelsOfDp(16));
                layoutParams.topMargin = ApplicationContextReference.getPixelsOfDp(16);
                label.setLayoutParams(layoutParams);

                final PerformanceGraphView graphView = new PerformanceGraphView(this);
                graphView.setData(dataSource);
                mGraphContainer.addView(graphView);
                LinearLayout.LayoutParams graphLayoutParams = (LinearLayout.LayoutParams)graphView.getLayoutParams();
                graphLayoutParams.setMarginEnd(ApplicationContextReference.getPixelsOfDp(16));
                graphView.setLayoutParams(graphLayoutParams);

                graphViews[index++] = graphView;

                graphView.setScrollListener(new PerformanceGraphView.OnScrollListener() {
                    @Override
                    public void onScrolled(float x) {
                        // Skips the graph that fired the event so the x value is not fed back into
                        // it. The null check covers slots not yet filled.
                        for (PerformanceGraphView otherGraphView : graphViews) {
                            if (otherGraphView != null && otherGraphView != graphView) {
                                otherGraphView.setCurrentX(x);
                            }
                        }
                    }
                });
            }
        }

        // show warning if gps is required but not available
        if (AppWorkoutFlow.gpsRequired(mWorkoutType, mProgram) && !LocationBridge.getInstance().isGpsAvailable()) {
            // Shown when the workout needs GPS but the location bridge reports none, as a two-line
            // styled popup (title, then message).
            showPopup(SMLParser.parse(String.format("{f:T3}{c:white primary}%s{/c}{/f}\n{f:T2}{c:white secondary}%s{/c}{/f}", Localized.get(R.string.app_program_overview_error_gps_required_title), Localized.get(R.string.app_program_overview_error_gps_required_message))));
        }
    }

    /**
     * Lays detail items out two per row. An even index starts a new horizontal row, and an odd
     * index appends to the last child of mDetailsContainer. This relies on nothing else being
     * added to that container between the two calls. Width 0 with weight 1 gives the two items
     * equal halves.
     */
    private void addDetailItem(int displayIndex, String title, String content) {
        ProgramDetailItem item = new ProgramDetailItem(this);
        item.setTitle(title);
        item.setContent(content);

        LinearLayout parent = null;
        if (displayIndex % 2 == 0) {
            parent = new LinearLayout(this);
            parent.setOrientation(LinearLayout.HORIZONTAL);
            mDetailsContainer.addView(parent);
            parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            parent = (LinearLayout)mDetailsContainer.getChildAt(mDetailsContainer.getChildCount() - 1);
        }

        parent.addView(item);
        item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f));
    }

    /**
     * Drives all header effects from on-screen positions rather than from the scroll offset alone.
     * padding is 8dp in pixels and sets the length of each transition.
     */
    private void onScrollbarScrolled(int y) {
        int padding = ApplicationContextReference.getPixelsOfDp(8);

        mToolbarContainer.getLocationOnScreen(mLocation);
        int absToolbarTop = mLocation[1];
        int absToolbarBottom = absToolbarTop + mToolbarContainer.getHeight();

        mWorkoutImageView.getLocationOnScreen(mLocation);
        int absOverlayBottom = mLocation[1] + mWorkoutImageView.getHeight();

        // fadeProgress is 0 while the image bottom is 2*padding below the toolbar bottom, and 1
        // when they line up. With padding 16px and toolbar bottom 200: image bottom 232 gives 0,
        // 216 gives 0.5, 200 gives 1 and 192 gives 1.25. The opacity clamps this to between 0 and
        // 1.
        float fadeProgress = (float)(absToolbarBottom - absOverlayBottom + 2 * padding) / (2 * padding);
        float fadeOpacity = std_pin(fadeProgress, 0.f, 1.f);

        // Overlay fade-in/out
        mImageOverlay.setAlpha(fadeOpacity);

        // Toolbar fade-in/out
        mToolbarContainer.setAlpha(fadeOpacity);
        mStatusBarBackground.setAlpha(fadeOpacity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation starts only after the fade is complete. (progress-1)*4*padding is clamped
            // to the range 0 to padding, so with padding 16, progress 1.25 already gives the full
            // 16.
            float elevationProgress = fadeOpacity >= 1.f ? std_pin((fadeProgress - 1.f) * 4 * padding, 0, padding) : 0;
            mToolbarContainer.setElevation(elevationProgress);
        }

        // Tool bar divider fade-in/out
        mToolbarDivider.setAlpha(std_pin(4.f * (fadeProgress - 1.f), 0.f, 1.f));

        // Toolbar background change
        mToolbar.setBackgroundColor(getResources().getColor(fadeOpacity < 1.f ? R.color.ClearColor : R.color.MoovWhite));

        // Angled triangle smash
        mAngledTriangleView.getLocationOnScreen(mLocation);
        // The triangle's right side flattens as its bottom passes under the toolbar bottom. The
        // fraction is offset over the triangle's height, clamped to between 0 and 1.
        int angledTriangleBottom = mLocation[1] + mAngledTriangleView.getHeight();
        int offset = angledTriangleBottom - absToolbarBottom;
        mAngledTriangleView.setRightHeightPercentage(std_pin((float)offset / mAngledTriangleView.getHeight(), 0, 1));

        // Animate title when toolbar done animating
        if (mToolbarTitleTextView != null) {
            mTagline.getLocationOnScreen(mLocation);
            int taglineCenterY = mLocation[1] + mTagline.getHeight() / 2;

            // Translate title textview by height of tagline textview
            mToolbarTitleTextView.setTranslationY(0);
            mToolbarTitleTextView.getLocationOnScreen(mLocation);
            float titleTextTranslationProgress = taglineCenterY - (mLocation[1] + mToolbarTitleTextView.getHeight() / 2);
            mToolbarTitleTextView.setTranslationY(std_pin(titleTextTranslationProgress, 0, Float.MAX_VALUE));
        }

        // Animate program icon shrink
        mWorkoutIconPlaceholder.getLocationOnScreen(mLocation);
        int absTop = mLocation[1];
        int height = mWorkoutIconPlaceholder.getHeight();

        // Progress goes from 0 to 1 as the toolbar bottom moves from the placeholder's top to half
        // its height (integer division). For example, with height 100 and offset 25, progress is
        // 0.5, the scale is 0.95 and the icon moves down 25px. Elevation falls from padding/2 to
        // 0.
        float iconShrinkOffset = absToolbarBottom - absTop;
        float iconShrinkProgress = std_pin(iconShrinkOffset / (float)(height / 2), 0.f, 1.f);

        float scale = 1.f - 0.1f * iconShrinkProgress;
        mWorkoutIcon.setScaleX(scale);
        mWorkoutIcon.setScaleY(scale);

        float translateY = iconShrinkProgress * (height / 2);
        mWorkoutIcon.setTranslationY(translateY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWorkoutIcon.setElevation((1.f - iconShrinkProgress) * (2 * padding / 4));
        }

        // Workout Segmented Control
        mSegmentedControl.getLocationOnScreen(mLocation);
        int absSegmentedControlTop = mLocation[1];

        // A distance of 0 or more means the inline control's top is at or above the toolbar
        // bottom, so the pinned copy is shown. The inline control goes INVISIBLE rather than GONE
        // so its space remains and the content does not jump.
        float distance = absToolbarBottom - absSegmentedControlTop;
        boolean inFlow = distance >= 0;

        mSegmentedControl.setVisibility(inFlow ? View.INVISIBLE : View.VISIBLE);
        mFixedSegmentedControl.setVisibility(inFlow ? View.VISIBLE : View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFixedSegmentedControl.setElevation(std_pin(distance, 0.f, padding));
        }

        // The pinned divider becomes fully opaque once the distance reaches padding.
        mFixedSegmentedControlDivider.setAlpha(std_pin(distance / padding, 0, 1));

        // Top padding equal to the scroll offset, plus the gradient moving at half speed, gives a
        // parallax effect on the header.
        mWorkoutImageView.setPadding(0, y, 0, 0);

        mImageGradientOverlay.setTranslationY(y / 2);

        // The status bar background is sized to the top of the visible display frame, which is the
        // status bar height under the fullscreen layout.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStatusBarBackground.getLayoutParams();
        layoutParams.height = mRect.top;
        mStatusBarBackground.setLayoutParams(layoutParams);
    }

    /**
     * Opens the device connection screen configured for this workout. selectedDevices pre-selects
     * tags when the user re-enters from the "connect second" dialog. With null or empty, the
     * currently selected central device is auto-connected instead.
     */
    void startConnectScreen(int[] selectedDevices) {

        int motionTagCount = AppWorkoutFlow.numberOfMotionTag(mWorkoutType, mProgram);
        boolean requiresHrm = AppWorkoutFlow.hrmRequired(mWorkoutType, mProgram);

        boolean isSwimming = mWorkoutType == 2;
        // When the workout is not type 2, needs no motion tags and no HRM, connection is skipped
        // entirely and the flow proceeds with no devices and HRM -1.
        if(!isSwimming && motionTagCount <= 0 && !requiresHrm){
            proceedToWorkout(null,-1,false);
            return;
        }

        // The sensor pipeline is initialized for this workout before any device is connected.
        AppWorkoutFlow.initializeSensorPipeline(mWorkoutType, mProgram);

        Intent intent = new Intent(this, ConnectDeviceActivity.class);
        intent.putExtra("maxMotionTagCount", motionTagCount);
        intent.putExtra("showHrm", AppWorkoutFlow.hrmSupported(mWorkoutType, mProgram));
        intent.putExtra("showMotionTags", AppWorkoutFlow.motionTagSupported(mWorkoutType, mProgram));

        intent.putExtra("buttonText", Localized.get(R.string.app_connection_proceed_button_continue_to_workout_all_caps));

        // The motion tag use case per type: 3 for types 0 and 1, 2 for types 2 to 4, and none for
        // type 5. Any other type hits the unreachable assertion.
        switch (mWorkoutType) {
            case 0:
            case 1:
                intent.putExtra("motionTagUsecase", 3);
                break;
            case 2:
            case 3:
            case 4:
                intent.putExtra("motionTagUsecase", 2);
                break;
            case 5:
                break;
            default:
                MrAssert.unreachable();
        }

        // The HRM use case per type. Type 5 depends on the program: program 0 gives 5, program 1
        // gives 1, and anything else asserts.
        switch (mWorkoutType) {
            case 0:
            case 4:
                intent.putExtra("hrmUsecase", 3);
                break;
            case 1:
            case 3:
                intent.putExtra("hrmUsecase", 1);
                break;
            case 2:
                intent.putExtra("hrmUsecase", 2);
                break;
            case 5:
                switch (mProgram) {
                    case 0:
                        intent.putExtra("hrmUsecase", 5);
                        break;
                    case 1:
                        intent.putExtra("hrmUsecase", 1);
                        break;
                    default:
                        MrAssert.unreachable();
                }
                break;
            default:
                MrAssert.unreachable();
        }

        // Type 3 demands at least one tag. Other types whose tags are optional allow 0. Otherwise
        // the extra is left out.
        if (mWorkoutType == 3) {
            intent.putExtra("minMotionTagCount", 1);
        } else if (!AppWorkoutFlow.motionTagRequired(mWorkoutType, mProgram)) {
            intent.putExtra("minMotionTagCount", 0);
        }

        if (selectedDevices != null && selectedDevices.length > 0) {
            intent.putExtra("selectedMotionTagIds", selectedDevices);
        } else {
            int centralDeviceId = DatDeviceManagerBridge.nativeCurrentSelectedDevice();
            intent.putExtra("autoConnectCentralDeviceId", centralDeviceId);
        }
        intent.putExtra("requiresHRM", requiresHrm);
        startActivityForResult(intent, ACTIVITY_REQUEST_CONNECTION);
    }

    /**
     * Returns true when the start flow may continue right now. Unsupported GPS returns true. No
     * GPS hardware returns false with an okay dialog when GPS is required, and true when it is
     * optional. GPS hardware that is switched off shows a settings prompt and returns false;
     * onActivityResult then restarts the flow if GPS was enabled.
     */
    public boolean checkForGPS() {
        // check whether gps is available and enabled.
        if (AppWorkoutFlow.gpsSupported(mWorkoutType, mProgram)) {
            if (!LocationBridge.getInstance().isGpsAvailable()) {
                if (AppWorkoutFlow.gpsRequired(mWorkoutType, mProgram)) {
                    // the device has no gps, and we cannot goto workout.
                    DialogHelper.showOkayDialog(this,
                        Localized.get(R.string.app_program_overview_connection_device_has_no_gps_title),
                        Localized.get(R.string.android_app_program_overview_connection_device_has_no_gps_message));
                    return false;
                }
            } else { // gps is available
                if (!LocationBridge.getInstance().isGpsEnabled()) {
                    final BasicDialog dialog = DialogHelper.buildOkayDialog(this,
                        Localized.get(R.string.android_app_program_overview_connection_ask_gps_permission_title),
                        Localized.get(R.string.android_app_program_overview_connection_ask_gps_permission_message));
                    dialog.setOKButtonText(Localized.get(R.string.app_settings_title_all_caps));
                    dialog.setCancelButtonText(Localized.get(R.string.common_cancel));
                    dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                        @Override
                        public void onOK(BasicDialog dialog) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, ACTIVITY_REQUEST_GPS);
                        }

                        @Override
                        public void onCancel(BasicDialog dialog) {
                        }

                        @Override
                        public void onDismiss(BasicDialog dialog) {
                        }
                    });
                    dialog.show();

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Entry point of the start flow, bound to the main button's click.
     */
    @OnClick(R.id.main_button)
    void startWorkoutTapped() {
        checkTTSEngine();
        // When the manager asks for a hint, each config view reporting a hint is shaken between -5
        // and +5 px (60ms, repeated twice in reverse), and the workout does not start.
        if (mManager.showHint()) {
            for (WorkoutConfigManager.ConfigView configView : mConfigViews) {
                if (configView instanceof WorkoutConfigManager.ConfigViewWithHint) {
                    WorkoutConfigManager.ConfigViewWithHint viewWithHint = (WorkoutConfigManager.ConfigViewWithHint) configView;
                    if (!viewWithHint.showHint()) {
                        continue;
                    }

                    ValueAnimator animation = ObjectAnimator.ofFloat(configView, "translationX", -5.f, 5.f);
                    animation.setDuration(60);
                    animation.setRepeatCount(2);
                    animation.setRepeatMode(ValueAnimator.REVERSE);
                    animation.start();
                }
            }
            return;
        }

        // The GPS check is skipped entirely when the manager reports GPS as disabled.
        if (!mManager.isGPSDisabled() && !checkForGPS()) {
            return;
        }
        // On BLE devices or public builds, HR-required workouts first show the HR first-run screen
        // once per user (when the build flag allows it), then the connection screen. Non-BLE
        // non-public builds go straight to the workout with no devices.
        if (BleManager.getInstance().supportsBle() || BuildConfiguration.PUBLIC_RELEASE) {
            if (shouldShowHRFTUEForWorkout() && !AppConfig.isKeySetForUser("HRFTUECompleted", User.getCurrentUser().getUserId()) && BuildConfiguration.HR_WORKOUT_ENABLED) {
                startActivityForResult(new Intent(this, HRFTUEActivity.class), ACTIVITY_REQUEST_HR_FTUE);
            } else {
                startConnectScreen(null);
            }
        } else {
            //workaround for old device without ble support.
            doGoToWorkout(null, -1);
        }
    }

    /**
     * Offers to continue without speech. OK turns on silent TTS mode and opens the connection
     * screen, and Back leaves the user on this page.
     */
    private void showTTSLanguageNotAvailableDialog() {
        BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.android_app_system_tts_selection_not_set_up_title));
        dialog.setOKButtonText(Localized.get(R.string.android_app_system_tts_selection_not_set_up_continue_button));
        dialog.setCancelButtonText(Localized.get(R.string.common_back));
        dialog.setMessage(Localized.get(R.string.android_app_system_tts_selection_not_set_up_message));
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog dialog) {
                TextToSpeechWrapper.getSingleton().setSilentMode(true);
                startConnectScreen(null);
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

    /**
     * Switches TTS to the default engine, then waits 500ms on the main looper before asking
     * whether the current locale is available. Result 0 continues to connection, and any other
     * value shows the not-available dialog.
     */
    private void checkCurrentTTSEngineAvailable() {
        String engine = TextToSpeechWrapper.getSingleton().defaultEnginePackageName();
        OutputGlobals.outputMessage(25, "checkCurrentTTSEngineAvailable: current engine package name = %s", engine);

        TextToSpeechWrapper.getSingleton().setEngine(engine);
        Handler handler = new Handler(ApplicationContextReference.getContext().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextToSpeechWrapper.getSingleton().isLanguageAvailable(Localized.locale()) == 0) {
                    startConnectScreen(null);
                } else {
                    showTTSLanguageNotAvailableDialog();
                }
            }
        }, 500);
    }

    /**
     * Maps the availability code: 0 and unknown codes count as available, while -2, 1 and 999 log
     * a warning. Non-public builds return the real result.
     */
    boolean checkTTSEngine() {
        boolean languageAvailable = false;
        switch (TextToSpeechWrapper.getSingleton().isLanguageAvailable(Localized.locale())) {
            case -2:
                OutputGlobals.tts_w("IA-6998 tts not supported");
                break;
            case 0:
                languageAvailable = true;
                break;
            case 1:
                OutputGlobals.tts_w("IA-6998 missing tts data");
                break;
            case 999:
                OutputGlobals.tts_w("IA-6998 tts not ready");
                break;
            default:
                languageAvailable = true;
                break;
        }

        if (!BuildConfiguration.PUBLIC_RELEASE) {
            return languageAvailable;
        }
        // Public releases always report the engine as usable.
        return true;
    }

    private boolean shouldShowHRFTUEForWorkout() {
        // We show the HRFTUE if HRM is required.
        boolean requiresHrm = AppWorkoutFlow.hrmRequired(mWorkoutType, mProgram);
        return requiresHrm;
    }

    /**
     * Network decides the path. Wi-Fi downloads at once, any other reachable network asks for
     * confirmation first, and no network shows an okay dialog.
     */
    @OnClick(R.id.download_button)
    void downloadWorkoutAssetsTapped() {
        if (Reachability.getInstance().isWifi()) {
            OutputGlobals.outputMessage(61, "IA-11383: Download in WiFi connection");
            startDownloadAssets();
            return;
        }

        if (Reachability.getInstance().isReachable()) {
            OutputGlobals.outputMessage(61, "IA-11383: Download in non-WiFi connection");
            BasicDialog dialog = new BasicDialog(this);
            dialog.setTitle(Localized.get(R.string.app_program_overview_on_demand_download_cellular_warning_title));
            dialog.setMessage(Localized.get(R.string.app_program_overview_on_demand_download_cellular_warning_message));
            dialog.setOKButtonText(Localized.get(R.string.app_program_overview_on_demand_download_cellular_warning_download_all_caps));
            dialog.setCancelButtonText(Localized.get(R.string.common_cancel_all_caps));
            dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                @Override
                public void onOK(BasicDialog dialog) {
                    startDownloadAssets();
                }

                @Override
                public void onDismiss(BasicDialog dialog) {
                }

                @Override
                public void onCancel(BasicDialog dialog) {
                }
            });
            dialog.show();
            return;
        }

        OutputGlobals.outputMessage(61, "IA-11383: No available network connection");
        BasicDialog dialog = DialogHelper.buildOkayDialog(this,
                Localized.get(R.string.app_program_overview_on_demand_download_no_connection_title),
                Localized.get(R.string.app_program_overview_on_demand_download_no_connection_message));
        dialog.show();
    }

    /**
     * Asks for confirmation before cancelling. The UI picks up the new status on the next
     * updateUI, such as the still-pending one-second tick.
     */
    @OnClick(R.id.cancel_download_button)
    void cancelDownloadTapped() {
        BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.app_program_overview_on_demand_download_cancel_download_title));
        dialog.setMessage(Localized.get(R.string.app_program_overview_on_demand_download_cancel_download_message));
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setCancelButtonText(Localized.get(R.string.common_cancel));
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog dialog) {
                mManager.cancelDownloadAssets();
            }

            @Override
            public void onDismiss(BasicDialog dialog) {
            }

            @Override
            public void onCancel(BasicDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Non-public builds only. Returning true consumes the long press so the click handler does not
     * fire, while public builds return false and keep normal handling.
     */
    @OnLongClick(R.id.main_button)
    boolean onLongClickMainButton() {
        if (!BuildConfiguration.PUBLIC_RELEASE) {
            new AlertDialog.Builder(this)
                    .setTitle("Delete content?")
                    .setMessage("This will delete all downloadable content, you will download them from internet if they're deleted. Delete?")
                    .setCancelable(true)
                    .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Assets are deleted through the manager, then the UI is refreshed so
                            // the download button reappears.
                            mManager.deleteAssets();
                            updateUI();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create().show();
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Connection OK reads the chosen tags and the HRM id (-1 if absent) and proceeds. Any
        // other result resets the whitelist connection.
        if (requestCode == ACTIVITY_REQUEST_CONNECTION) {
            // Connection: retrieve result
            if (resultCode == RESULT_OK) {
                int[] selectedDevices = data.getIntArrayExtra("selectedMotionTagIds");
                int theSelectedHrmId = data.getIntExtra("theSelectedHrmId", -1);

                proceedToWorkout(selectedDevices, theSelectedHrmId, false);
            } else {
                DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
            }
        } else if (requestCode == ACTIVITY_REQUEST_GPS) {
            // Returning from location settings restarts the whole start flow, but only if GPS is
            // now enabled.
            if (LocationBridge.getInstance().isGpsEnabled()) {
                startWorkoutTapped();
            }
        } else if (requestCode == ACTIVITY_SELECT_TTS_ENGINE) {
            if (resultCode == RESULT_OK) {
                int[] selectedDevices = data.getIntArrayExtra(SELECTED_DEVICES_KEY);
                int selectedHrm = data.getIntExtra(SELECTED_HRM_KEY, -1);

                // come back from select tts engine. so we start activity.
                if ((selectedDevices != null && selectedDevices.length > 0)
                        || (selectedHrm != -1)) {
                    doGoToWorkout(selectedDevices, selectedHrm);
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_HR_FTUE) {
            if (resultCode == RESULT_OK) {
                // Stores completion per user so the first-run screen is not shown again, then
                // continues to connection.
                AppConfig.setKeyForUser("HRFTUECompleted", User.getCurrentUser().getUserId());
                startConnectScreen(null);
            }
        } else if (requestCode == ACTIVITY_REQUEST_CONFIG_PAGE) {
            // Drops the data sources saved under this key in showConfigPageWithTitle, then
            // refreshes.
            WorkoutConfigManager.removeConfig("KEY_PROGRAM_OVERVIEW_CONFIG_PAGE_CONFIG");
            updateUI();
        } else if (requestCode == ACTIVITY_REQUEST_ACTIVITY) {
            updateUI();
        }
    }

    /**
     * Checks the selection against the workout's needs. For example, a required tag count of 2
     * with one tag selected fails. With tags selected, a dialog offers to continue anyway or
     * connect a second tag. With none selected, nothing happens and the user stays here.
     */
    private void proceedToWorkout(final int[] selectedDevices, final int theSelectedHrmId, boolean skipCheck) {
        boolean requiresMotionTag = AppWorkoutFlow.motionTagRequired(mWorkoutType, mProgram);
        boolean requiresHrm = AppWorkoutFlow.hrmRequired(mWorkoutType, mProgram);
        int requiredSensorCount = AppWorkoutFlow.numberOfMotionTag(mWorkoutType, mProgram);
        int actualSelectedSensorCount = selectedDevices != null ? selectedDevices.length : 0;

        boolean shouldProceedToWorkout = true;

        if (requiresMotionTag) {
            shouldProceedToWorkout &= actualSelectedSensorCount >= requiredSensorCount;
        }

        if (requiresHrm) {
            shouldProceedToWorkout &= theSelectedHrmId != -1;
        }

        if (shouldProceedToWorkout || skipCheck) {
            if (selectedDevices != null && selectedDevices.length > 0) {
                // The selected tag ids are fixed into the sensor mapping before the workout
                // starts.
                SensorDataPipelineCentral.nativeUseFixedMapping(selectedDevices);
            }
            gotoWorkout(selectedDevices, theSelectedHrmId);
        } else {
            if (actualSelectedSensorCount > 0) {
                final BigButtonDialog dialog = new BigButtonDialog(this);
                dialog.setTitle(Localized.get(R.string.app_program_overview_connection_boxing_only_one_moov_title));
                dialog.setContent(Localized.get(R.string.app_program_overview_connection_boxing_only_one_moov_message));
                dialog.addButton(Localized.get(R.string.app_program_overview_connection_boxing_only_one_moov_continue_with_one_moov),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoWorkout(selectedDevices, theSelectedHrmId);
                            }
                        });
                dialog.addButton(Localized.get(R.string.app_program_overview_connection_boxing_only_one_moov_connect_second_moov),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startConnectScreen(selectedDevices);
                            }
                        });
                dialog.show();
            }
        }
    }

    /**
     * TTS readiness is checked only for types 3 and 4 on Chinese builds. When it is not ready, the
     * selection screen receives the devices and HRM so onActivityResult can resume with them.
     */
    private void gotoWorkout(int[] selectedDevices, int theSelectedHrmId) {

        if (shouldCheckTTSEngine()) {
            // dont skip check TTS on cn
            if (BuildConfiguration.VERSION_CN) {
                if (TextToSpeechWrapper.getSingleton().isTTSReady()) {
                    doGoToWorkout(selectedDevices, theSelectedHrmId);
                } else {
                    // if TTS engine is not ready, then user has action.
                    Intent intent = new Intent(this, TTSSelectionActivity.class);
                    intent.putExtra("ttsEngineSelectRequester",
                            PreWorkoutActivity.class.toString());
                    intent.putExtra(SELECTED_DEVICES_KEY, selectedDevices);
                    intent.putExtra(SELECTED_HRM_KEY, theSelectedHrmId);
                    startActivityForResult(intent, ACTIVITY_SELECT_TTS_ENGINE);
                }
            } else {
                doGoToWorkout(selectedDevices, theSelectedHrmId);
            }
        } else {
            doGoToWorkout(selectedDevices, theSelectedHrmId);
        }
    }

    private boolean shouldCheckTTSEngine() {
        if (mWorkoutType == 4 || mWorkoutType == 3) {
            return true;
        }
        return false;
    }

    /**
     * finish() runs even when no intent exists for the type. In that case mWorkoutStarted stays
     * false and finish resets the whitelist connection. applyConfig adds the manager's settings to
     * the intent before the device extras.
     */
    private void doGoToWorkout(int[] selectedDevices, int theSelectedHrmId) {

        Intent intent = getWorkoutIntent(selectedDevices, theSelectedHrmId);
        if (intent != null){
            mManager.applyConfig(intent);
            intent.putExtra(SELECTED_DEVICES_KEY, selectedDevices);
            intent.putExtra(SELECTED_HRM_KEY, theSelectedHrmId);
            startActivity(intent);
            mWorkoutStarted = true;
        }

        finish();
    }

    /**
     * Picks the workout screen by type and program. A type without a case returns null.
     */
    private Intent getWorkoutIntent(int[] selectedDevices, int theSelectedHrmId) {
        Intent intent = null;
        switch (mWorkoutType) {
            case 0:
                if (mProgram == 5) {
                    int motion_tag_count = selectedDevices != null ? selectedDevices.length : 0;

                    intent = new Intent(this, CommonLiveScreenActivity.class);
                    intent.putExtra("workout_type", mWorkoutType);
                    intent.putExtra("program", mProgram);
                    intent.putExtra("motion_tag_count", motion_tag_count);
                    intent.putExtra("has_hrm_connected", theSelectedHrmId != -1);

                } else {
                    intent = new Intent(this, PreWorkoutActivity.class);
                    intent.putExtra("program", mProgram);
                }
                break;

            case 2:
                // Motion tags come first, with the HRM appended when present. For example, tags
                // [7,9] with HRM 4 give [7,9,4], and without an HRM give [7,9].
                int[] deviceIds = new int[((theSelectedHrmId != -1) ? 1 : 0) + ((selectedDevices != null ? selectedDevices.length : 0))];

                int copyIndex = 0;
                if (selectedDevices != null) {
                    for (int selectedDeviceId : selectedDevices) {
                        deviceIds[copyIndex++] = selectedDeviceId;
                    }
                }
                if (theSelectedHrmId != -1) {
                    deviceIds[copyIndex] = theSelectedHrmId;
                }

                intent = new Intent(this, SwimmingStartActivity.class);
                intent.putExtra("centralDeviceIds", deviceIds);
                intent.putExtra("useCase", 1);
                break;

            case 3:
                intent = new Intent(this, TestWristActivity.class);
                break;

            case 4:
                if (mProgram != 0) {
                    intent = new Intent(this, HrLiveScreenActivity.class);
                    intent.putExtra("workout_type", mWorkoutType);
                    intent.putExtra("program", mProgram);
                } else {
                    intent = new Intent(this, LiveActivity.class);
                }
                break;

            case 1:
                if (mProgram == 2) {
                    int motion_tag_count = selectedDevices != null ? selectedDevices.length : 0;

                    intent = new Intent(this, CommonLiveScreenActivity.class);
                    intent.putExtra("workout_type", mWorkoutType);
                    intent.putExtra("program", mProgram);
                    intent.putExtra("motion_tag_count", motion_tag_count);
                    intent.putExtra("has_hrm_connected", theSelectedHrmId != -1);
                } else {
                    intent = new Intent(this, cc.moov.cycling.PreWorkoutActivity.class);
                    intent.putExtra("program", mProgram);
                }
                break;

            case 5:
                if (mProgram == 0) {
                    // Freestyle swimming
                    int[] hrmDeviceId = {theSelectedHrmId};

                    intent = new Intent(this, SwimmingStartActivity.class);
                    intent.putExtra("centralDeviceIds", hrmDeviceId);
                    intent.putExtra("useCase", 2);
                } else {
                    int motion_tag_count = selectedDevices != null ? selectedDevices.length : 0;

                    intent = new Intent(this, CommonLiveScreenActivity.class);
                    intent.putExtra("workout_type", mWorkoutType);
                    intent.putExtra("program", mProgram);
                    intent.putExtra("motion_tag_count", motion_tag_count);
                    intent.putExtra("has_hrm_connected", theSelectedHrmId != -1);
                }
                break;
        }

        return intent;
    }

    private void startDownloadAssets() {
        mManager.downloadAssets();
        updateUI();
    }

    /**
     * Also runs on the resurrection exit in onCreate, where mWorkoutStarted is still false.
     */
    @Override
    public void finish() {
        super.finish();

        if (!mWorkoutStarted) {
            DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
        }
    }

    /**
     * Clamps value into the range min to max. min is tested first, so if min exceeds max the
     * result is min.
     */
    private int std_pin(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    private float std_pin(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * -1 means no finish message is pending. Otherwise it holds the media tick at which the
     * message first appeared.
     */
    private long mDownloadFinishMessageShownStartTimeInMillisecond = -1;

    @BindView(R.id.download_status_container) View mDownloadStatusContainer;

    @BindView(R.id.download_status) TextView mDownloadStatus;

    @BindView(R.id.download_button) Button mDownloadButton;

    @BindView(R.id.cancel_download_button) Button mCancelDownloadButton;

    @Override
    public void showPopup(CharSequence text) {
        mPopupContent.setText(text);
        // The popup button shows a close icon, and tapping it only hides the popup.
        mPopupButton.setText(SMLParser.parse("{{ic16:close}}"));
        mPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupContainer.setVisibility(View.GONE);
            }
        });
        mPopupContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfigPageWithTitle(CharSequence title, WorkoutConfigManager.ConfigBlockDataSource[] dataSources) {
        Intent intent = new Intent(this, ConfigPageActivity.class);
        intent.putExtra("title", title);
        WorkoutConfigManager.saveConfig("KEY_PROGRAM_OVERVIEW_CONFIG_PAGE_CONFIG", dataSources);
        startActivityForResult(intent, ACTIVITY_REQUEST_CONFIG_PAGE);
    }

    @Override
    public void showActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivityForResult(intent, ACTIVITY_REQUEST_ACTIVITY);

    }
}
