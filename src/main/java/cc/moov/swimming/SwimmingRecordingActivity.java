/*
 * Shows a live clock while paired devices record a workout on their own, and moves to
 * SwimmingSyncingActivity once the shared SwimmingDeviceManagerHolder reports every device
 * connected. onCreate reads the device ids, sets the recording cap from their hardware versions
 * (90 minutes if any is version 1, else 120) and labels the screen for the use case. onResume and
 * onPause form a pair: lower the minimal RSSI, start the one-second timer and register the
 * device-ready handler, then undo each. The end button opens a popup and starts a whitelist
 * connect to the devices; each device-ready event then checks again whether all are connected and,
 * if so, hands off to syncing. RecordingIconView is a small self-animating drawing.
 */
package cc.moov.swimming;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.events.BleDeviceReadyEvent;
import cc.moov.annotation.SaveStateInMemory;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.main.MoovApplication;
import cc.moov.main.programoverview.AngledTriangleView;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.swimming.program.SwimmingDeviceManagerHolder;
import cc.moov.swimming.program.SwimmingSettings;
import cc.moov.swimming.ui.RecordingProgressBar;

import java.util.Timer;
import java.util.TimerTask;

@SuppressDATSync
public class SwimmingRecordingActivity extends BaseActivity
{
    /**
     * Recording caps per hardware generation; onCreate copies one of them into
     * mMaxRecordingTimeInSeconds.
     */
    private static final int V1_MAX_RECORDING_TIME_IN_SECONDS = 90 * 60; // 1 hour 30 min
    private static final int V2_MAX_RECORDING_TIME_IN_SECONDS = 120 * 60; // 2 hours

    @BindView(R.id.main_label) TextView mMainLabel;

    @BindView(R.id.angled_triangle) AngledTriangleView mAngledTriangleView;

    @BindView(R.id.center_main_label) TextView mCenterMainLabel;
    @BindView(R.id.center_secondary_label) TextView mCenterSecondaryLabel;

    @BindView(R.id.elapsed_time_label) TextView mElapsedTimeLabel;
    @BindView(R.id.remaining_time_label) TextView mRemainingTimeLabel;

    @BindView(R.id.progress_bar) RecordingProgressBar mProgressBar;

    /**
     * onCreate sets this only while it is still 0, so a value already held here keeps the original
     * start time across a rebuilt activity.
     */
    @SaveStateInMemory(1) private int mTimeStarted; // unix timestamp in seconds

    @SaveStateInMemory(2) private boolean mHasRecordingStarted = false;

    /**
     * The popup now on screen, or null; kept so onPause and back presses can close it.
     */
    private MoovAlertView mCurrentAlertView;

    /**
     * Central ids from the holder, used both for the hardware-version check and for the whitelist
     * connect.
     */
    private int[] mDevices;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private SwimmingDeviceManagerHolder mSwimmingDeviceManagerHolder;

    private int mUseCase;
    int mMaxRecordingTimeInSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the application asks to return to the launch screen after the process was revived,
        // the activity finishes before any view is built.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection())
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_swimming_recording);
        ButterKnife.bind(this);

        mAngledTriangleView.setColor(getResources().getColor(R.color.MoovBlack));

        mSwimmingDeviceManagerHolder = SwimmingDeviceManagerHolder.getInstance();

        // With no holder there are no devices to track, so the activity logs offline mode and
        // finishes.
        if (mSwimmingDeviceManagerHolder == null)
        {
            OutputGlobals.offline_mode("swimming device manager holder is null");
            finish();
            return;
        }

        // The intent carries useCase; it defaults to 1 when the extra is absent.
        mDevices = mSwimmingDeviceManagerHolder.getDeviceCentralIds();

        // use case 1 is swimming, 2 is heart rate
        mUseCase = getIntent().getIntExtra("useCase", 1);

        // Any running scan is stopped on entry; scanning is started again only from the end popup.
        stopScan();

        if (mTimeStarted == 0)
        {
            mTimeStarted = TimeHelper.curTime();
        }

        // If every device is already connected the activity goes straight to syncing, and the
        // return skips the rest of the setup.
        if (startSyncIfNeeded())
        {
            finish();
            return;
        }

        final BluetoothLeServiceCore bluetoothLeService = BluetoothLeServiceCore.getInstance();

        mHasMoovHR = false;
        mHasMoovNow = false;

        boolean hasV1Device = false;

        // findBleDevice must find each id. Versions 1 and 2 set mHasMoovNow and version 3 sets
        // mHasMoovHR, which picks the end-popup message. For example, versions 2 and 3 set both
        // flags and give the 120-minute cap.
        for (int id : mDevices)
        {
            short hardwareVersion = bluetoothLeService.findBleDevice(id).getMoreInfo().hardware_version;

            if (hardwareVersion == 1)
            {
                hasV1Device = true;
            }

            if (hardwareVersion == 1 || hardwareVersion == 2)
            {
                mHasMoovNow = true;
            }
            else if (hardwareVersion == 3)
            {
                mHasMoovHR = true;
            }
        }

        if (hasV1Device)
        {
            mMaxRecordingTimeInSeconds = V1_MAX_RECORDING_TIME_IN_SECONDS;
        }
        else
        {
            mMaxRecordingTimeInSeconds = V2_MAX_RECORDING_TIME_IN_SECONDS;
        }

        // Swimming shows the lap length in the centre, converted from meters with unit setting 1
        // read as imperial. Other use cases show remaining time there, filled by timerEvent, and
        // hide the separate elapsed and remaining labels.
        if (mUseCase == 1)
        {
            boolean isImperial = SwimmingSettings.getLapLengthUnit() == 1;
            UnitHelper.Unit preferedUnit = isImperial ? UnitHelper.Unit.Imperial: UnitHelper.Unit.Metric;

            mCenterMainLabel.setText(UnitHelper.distanceInMeterOrYardWithShortUnitFromMeter(SwimmingSettings.getLapLengthInMeters(), preferedUnit));
            mCenterSecondaryLabel.setText(Localized.get(R.string.app_live_offline_recording_lap_length));
        }
        else
        {
            mCenterSecondaryLabel.setText(Localized.get(R.string.app_live_offline_recording_time_remaining));
            mElapsedTimeLabel.setVisibility(View.INVISIBLE);
            mRemainingTimeLabel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The minimal RSSI is set to -70 only while the screen is visible; onPause puts it back to
        // 0.
        DeviceManagerBridge.nativeSetMinimalRssi(-70);
        startTimer();
        setupEvents();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Undoes onResume and also stops scanning and closes any popup; stopTimer relies on
        // startTimer having run in onResume.
        DeviceManagerBridge.nativeSetMinimalRssi(0);
        dismissCurrentDialog();
        stopScan();
        clearEvents();
        stopTimer();
        dismissPressToEndPopup();
    }

    @OnClick(R.id.button)
    void endWorkoutClicked()
    {
        showPressToEndPopup();
    }

    /**
     * On each device-ready event, sync starts once all devices are connected. The return value is
     * ignored because startSync finishes this activity itself.
     */
    private BleDeviceReadyEvent.Handler mDeviceReadyHandler = new BleDeviceReadyEvent.Handler()
    {
        @Override
        public void onEvent(BleDeviceReadyEvent.Parameter parameter)
        {
            startSyncIfNeeded();
        }
    };

    private boolean mHasMoovHR = false;
    private boolean mHasMoovNow = false;

    private void setupEvents()
    {
        BleDeviceReadyEvent.registerHandler(mDeviceReadyHandler);
    }

    private void clearEvents()
    {
        BleDeviceReadyEvent.unregisterHandler(mDeviceReadyHandler);
    }

    private void startSync()
    {
        Intent intent = new Intent(SwimmingRecordingActivity.this, SwimmingSyncingActivity.class);
        // Copies this screen's extras, including useCase, onto the syncing screen.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private boolean startSyncIfNeeded()
    {
        // Does nothing once the activity is destroyed or when there is no holder, and returns
        // whether it started syncing.
        if (!isDestroyed() && mSwimmingDeviceManagerHolder != null &&
                mSwimmingDeviceManagerHolder.allConnected())
        {
            startSync();
            return true;
        }
        return false;
    }

    private void startScan()
    {
        // Connects only to the devices in mDevices; the connections raise the BleDeviceReadyEvent
        // this screen listens for.
        DeviceManagerBridge.nativeWhitelistConnect(mDevices, false, false);
    }

    private void stopScan()
    {
        DeviceManagerBridge.nativeStopScan();
    }

    private void dismissCurrentDialog()
    {
        if (mCurrentAlertView != null)
        {
            // The field is cleared after dismissal so that a later call does not dismiss the same
            // popup again.
            DialogHelper.safeDismiss(mCurrentAlertView, this);
            mCurrentAlertView = null;
        }
    }

    private void startTimer()
    {
        // The Timer runs on a background thread, so each tick posts timerEvent to the UI thread,
        // which is needed because it updates views. A new Timer is made on every resume.
        mTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        timerEvent();
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(mTimerTask, 1000, 1000);
        // The first scheduled tick comes after 1000 ms, so this direct call fills the labels at
        // once.
        timerEvent();
    }

    private void stopTimer()
    {
        mTimerTask.cancel();
        mTimer.cancel();
        // Cancels the task and the timer and purges cancelled tasks; each resume then builds a new
        // pair.
        mTimer.purge();
    }

    private void timerEvent()
    {
        // calc elapsed time & remaining time
        int ELAPSED_TIME = TimeHelper.curTime() - mTimeStarted;
        // Elapsed time is clamped to the range 0 to the cap; it would be negative if the clock
        // reads earlier than mTimeStarted.
        if (ELAPSED_TIME < 0)
        {
            ELAPSED_TIME = 0;
        }
        else if (ELAPSED_TIME > mMaxRecordingTimeInSeconds)
        {
            ELAPSED_TIME = mMaxRecordingTimeInSeconds;
        }

        // Example: cap 5400 and a start 600 s ago give elapsed 600, remaining 4800 and progress
        // 600/5400 ≈ 0.111.
        int REMAINING_TIME = mMaxRecordingTimeInSeconds - ELAPSED_TIME;

        String elapsedTimeString = UnitHelper.timeAlwaysWithHourFromSeconds(ELAPSED_TIME);
        String remainingTimeString = UnitHelper.timeAlwaysWithHourFromSeconds(REMAINING_TIME);

        // update elapsed & remaining time
        mElapsedTimeLabel.setText(elapsedTimeString);
        mRemainingTimeLabel.setText(remainingTimeString);

        mMainLabel.setText(elapsedTimeString);

        // In swimming the centre label holds the lap length, so only other use cases overwrite it
        // with the remaining time.
        if (mUseCase != 1)
        {
            mCenterMainLabel.setText(remainingTimeString);
        }

        // progress bar progress
        mProgressBar.setProgress((float) ELAPSED_TIME / mMaxRecordingTimeInSeconds);

        // At the cap the ticking stops and the labels stay at full elapsed and zero remaining; the
        // screen does not end by itself.
        if (ELAPSED_TIME >= mMaxRecordingTimeInSeconds)
        {
            stopTimer();
        }
    }

    private void showPressToEndPopup()
    {
        MoovAlertView popup = new MoovAlertView(this);

        popup.setTitleDrawable(SwimmingStartActivity.getIconForUseCase(mUseCase));
        popup.setTitle(Localized.get(R.string.app_live_offline_recording_end_workout_popup_title));

        String message;
        // Uses the flags set in onCreate; with neither flag set, the third message is shown.
        if (mHasMoovHR && mHasMoovNow)
        {
            message = Localized.get(R.string.app_live_offline_recording_end_workout_popup_message_moov_hr_and_moov_now);
        }
        else if (mHasMoovHR)
        {
            message = Localized.get(R.string.app_live_offline_recording_end_workout_popup_message_moov_hr);
        }
        else
        {
            message = Localized.get(R.string.app_live_offline_recording_end_workout_popup_message_moov_now);
        }
        popup.setMessage(message);

        String[] buttons = new String[2];

        buttons[0] = Localized.get(R.string.common_cancel_all_caps);
        buttons[1] = Localized.get(R.string.common_learn_more_all_caps);

        popup.setButtonTexts(buttons);
        popup.setButtonHorizontal(true);
        popup.setCallback(new MoovAlertView.Callback()
        {
            @Override
            public void buttonClicked(int index)
            {
                // Index 1 is the learn-more button, which opens the help URL for the use case
                // through ACTION_VIEW. Either button stops the scan that showing the popup
                // started.
                if (index == 1)
                {
                    switch (mUseCase)
                    {
                        case 2:
                            String url = UrlManager.getOfflineHrHelpUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            break;
                        case 1:
                            url = UrlManager.getSwimHelpURL();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            break;
                        default:

                            // Any use case other than 1 or 2 trips the assertion and opens
                            // nothing.
                            MrAssert.mrAssert(false, "unknown use case");
                    }
                }
                stopScan();
            }
        });
        popup.show();

        mCurrentAlertView = popup;

        // Scanning starts only after the popup is shown; devices that connect then lead through
        // BleDeviceReadyEvent to startSyncIfNeeded.
        startScan();
    }

    private void dismissPressToEndPopup()
    {
        if (mCurrentAlertView != null)
        {
            mCurrentAlertView.dismiss();
            mCurrentAlertView = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back only closes the popup and never leaves the screen.
        dismissPressToEndPopup();
    }

    /**
     * Draws two circles at a quarter and three quarters of a 24 dp box, joined by a line along
     * their lower edge, each with a bar spinning through its centre. The sizes are fixed in setup
     * and do not follow the view's size.
     */
    public static class RecordingIconView extends View
    {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private float mLineWidth;
        private float mSize;
        private float mRadius;
        private float mAnimatedLineHalfWidth;
        private float mAnimatedLineHeight;

        private float mLeftCenterX;
        private float mRightCenterX;
        private float mCenterY;

        public RecordingIconView(Context context)
        {
            super(context);
            setup();
        }

        public RecordingIconView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            setup();
        }

        public RecordingIconView(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            setup();
        }

        private void setup()
        {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(getResources().getColor(R.color.MoovFusionRed));

            float density = getResources().getDisplayMetrics().density;
            mLineWidth = 2f * density;
            mSize = 24f * density;
            mRadius = 3.5f * density;

            // Half of a 4 dp bar, so each spinning bar is 4 dp long in total.
            mAnimatedLineHalfWidth = 4 * density / 2;
            mAnimatedLineHeight = 1.5f * density;

            mLeftCenterX = mSize/4;
            mRightCenterX = mSize/2 + mSize/4;
            mCenterY = mSize/2;
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            mPaint.setStrokeWidth(mLineWidth);

            canvas.drawCircle(mLeftCenterX, mCenterY, mRadius, mPaint);
            canvas.drawCircle(mRightCenterX, mCenterY, mRadius, mPaint);
            canvas.drawLine(mLeftCenterX, mCenterY + mRadius, mRightCenterX, mCenterY + mRadius, mPaint);

            // rotation angle, one full turn every 2 seconds
            float animAngle = (float) ((System.currentTimeMillis() % 2000) / 2000.0 * 2 * Math.PI);

            float deltaX = (float) (Math.cos(animAngle) * mAnimatedLineHalfWidth);
            float deltaY = (float) (Math.sin(animAngle) * mAnimatedLineHalfWidth);

            mPaint.setStrokeWidth(mAnimatedLineHeight);

            canvas.drawLine(mLeftCenterX - deltaX, mCenterY - deltaY, mLeftCenterX + deltaX, mCenterY + deltaY, mPaint);
            canvas.drawLine(mRightCenterX - deltaX, mCenterY - deltaY, mRightCenterX + deltaX, mCenterY + deltaY, mPaint);


            // Each draw asks for the next animation frame, so the icon keeps spinning for as long
            // as it is drawn.
            postInvalidateOnAnimation();
        }
    }
}
