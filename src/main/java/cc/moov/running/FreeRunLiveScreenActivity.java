/*
 * Runs the live screen of a free run. onCreate starts a workout through RunningOldWorkoutManager
 * unless one is already in progress, posts a foreground notification through BluetoothLeService,
 * and subscribes to live workout data and to BLE connect and disconnect events. Live data updates
 * the distance, time and title labels. The end button toggles pause and resume, showing the
 * slide-to-end control and blinking the time label while paused. Sliding to end, or choosing end
 * in the back dialog, stops the workout and leads either to the report or back out. mPaused and
 * mMoovDisconnected together pick the button image, and onDestroy undoes the subscriptions and the
 * blink loop.
 */
package cc.moov.running;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.LocationBridge;
import cc.moov.androidbridge.events.BleDeviceConnectedEvent;
import cc.moov.androidbridge.events.BleDeviceDisconnectedEvent;
import cc.moov.ble.BluetoothLeService;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.running.adapters.LiveScreenPagerAdaptor;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningSettings;
import cc.moov.running.program.RunningWorkout;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.running.ui.livescreen.CadenceROMPageFragment;
import cc.moov.running.ui.livescreen.ImpactPageFragment;
import cc.moov.running.ui.livescreen.LiveScreenPage;
import cc.moov.running.ui.livescreen.PacePageFragment;
import cc.moov.running.ui.livescreen.PageIndicator;
import cc.moov.running.ui.livescreen.SlideToEndView;
import cc.moov.sharedlib.BleConnectionCheck;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.PendingIntentHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BasicDialog;

/**
 * Implements OnChangeHandler so that live workout data pushes label updates into this activity.
 */
public class FreeRunLiveScreenActivity extends BaseActivity implements WorkoutLiveData.OnChangeHandler
{
    @BindView(R.id.pager)
    ViewPager mViewPager;

    @BindView(R.id.slide_to_end)
    SlideToEndView mSlideToEndView;

    @BindView(R.id.total_distance)
    TextView mTotalDistanceLabel;

    @BindView(R.id.total_time)
    TextView mTotalTimeLabel;

    @BindView(R.id.main_block)
    View mMainBlock;

    @BindView(R.id.end_button)
    ImageView mEndButton;

    @BindView(R.id.open_training_title)
    TextView mOpenTrainingTitle;

    /**
     * Adapter for the two or three live pages that setupPages chooses.
     */
    private LiveScreenPagerAdaptor mPageAdaptor;
    /**
     * Created lazily on the first pause and then reused; the no-argument Handler posts to the
     * looper of the thread that creates it, which is the UI thread here.
     */
    private Handler mFlashTotalTimeHandler;
    private Runnable mFlashTotalTimeRunnable;

    /**
     * Read together with mMoovDisconnected by setPlayButtonImage to choose the end button image.
     */
    private boolean mPaused = false;
    /**
     * Set from RunningWorkout.isGood() in endWorkout and read again in gotoAfterRun, so it must be
     * set before any navigation happens.
     */
    private boolean mGenerateReportSuccess = false;
    private BleConnectionCheck mBleConnectionCheck = new BleConnectionCheck();
    private boolean mMoovDisconnected = false;
    /**
     * True unless the intent says otherwise; the notification intent from enterForeground sets it
     * to false, so a screen opened from the notification leaves through gotoTheFirstPlace instead
     * of finish.
     */
    private boolean mIsStartedInNormal;

    /**
     * Kept in fields so onDestroy can unregister the same handler objects that were registered.
     */
    private BleDeviceDisconnectedEvent.Handler mDisconnectedHandler = null;
    private BleDeviceConnectedEvent.Handler mConnectedHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mIsStartedInNormal = getIntent().getBooleanExtra("key_started_in_app", true);

        // When the application asks to go back to the launch activity, this screen finishes at
        // once without inflating its layout or starting anything.
        if(((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection())
        {
            finish();
        }
        else
        {
            setContentView(R.layout.activity_running_free_run_live_screen);
            ButterKnife.bind(this);

            // GPS is the default; the use_treadmill extra turns it off, which drops the pace page
            // and hides the distance label.
            boolean useGps = true;
            if(getIntent().getBooleanExtra("use_treadmill", false))
            {
                useGps = false;
            }

            // A new workout starts only when none is in progress, so a screen created during a
            // running workout attaches to it instead of starting another.
            if(!RunningOldWorkoutManager.getInstance().isInWorkout())
            {
                // The program value is only checked for presence; a missing extra (-1) finishes
                // the activity before anything is started, and startWorkout itself always passes
                // 4.
                int program = getIntent().getIntExtra("program", -1);
                if(program == -1)
                {
                    finish();
                    return;
                }
                startWorkout(useGps);
                // The foreground notification is posted only together with a newly started
                // workout.
                enterForeground();
            }

            // Live data can be null here; the activity is then never registered for updates, so
            // its labels are never filled, and only a log line records the case.
            if (RunningOldWorkoutManager.getInstance().getWorkoutLiveData() != null)
            {
                RunningOldWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(this);
            }
            else
            {
                OutputGlobals.ui("RunningOldWorkoutManager.getInstance().getWorkoutLiveData() is null");
            }

            mSlideToEndView.setOnEndHandler(new SlideToEndView.OnEndHandler()
            {
                @Override
                public void onEnd()
                {
                    userSlidedToEnd();
                }
            });
            // Gives the slide control mMainBlock as its fade target.
            mSlideToEndView.setViewToFade(mMainBlock);

            setupPages(useGps);

            // A disconnect forces the pause image even while paused; a reconnect goes back to the
            // image that mPaused selects.
            mDisconnectedHandler = new BleDeviceDisconnectedEvent.Handler()
            {
                @Override
                public void onEvent(BleDeviceDisconnectedEvent.Parameter parameter)
                {
                    mMoovDisconnected = true;
                    setPlayButtonImage();
                }
            };
            BleDeviceDisconnectedEvent.registerHandler(mDisconnectedHandler);

            mConnectedHandler = new BleDeviceConnectedEvent.Handler()
            {
                @Override
                public void onEvent(BleDeviceConnectedEvent.Parameter parameter)
                {
                    mMoovDisconnected = false;
                    setPlayButtonImage();
                }
            };
            BleDeviceConnectedEvent.registerHandler(mConnectedHandler);
            // Sets the first image before any BLE event arrives; with both flags false this is the
            // pause image.
            setPlayButtonImage();

            // Location updates and the BLE connection check start for every run, treadmill runs
            // included.
            LocationBridge.getInstance().start();
            mBleConnectionCheck.start(this);
            if(!useGps)
            {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                mTotalDistanceLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the "<distance> <unit>" text from the meter total and the short unit name; the time
     * is rendered from the total seconds.
     */
    private void updateWithLiveData(WorkoutLiveData liveData)
    {
        String totalDistance = String.format("%s %s",
                UnitHelper.distanceFromMeter(liveData.total_distance, 2),
                UnitHelper.distanceUnitShort());
        mTotalDistanceLabel.setText(totalDistance);

        String totalTime = UnitHelper.timeFromSeconds(liveData.total_time);
        mTotalTimeLabel.setText(totalTime);
    }

    protected void setupPages(boolean useGps)
    {
        mPageAdaptor = new LiveScreenPagerAdaptor(getFragmentManager());

        LiveScreenPage cadenceROM = CadenceROMPageFragment.newInstance();
        // With GPS off no pace page is created, leaving two pages, cadence/ROM then impact; with
        // GPS on, pace comes first, making three.
        LiveScreenPage pace = useGps ? PacePageFragment.newInstance() : null;
        LiveScreenPage impact = ImpactPageFragment.newInstance();

        LiveScreenPage[] pages =
                useGps ? new LiveScreenPage[] { pace, cadenceROM, impact }
                       : new LiveScreenPage[] { cadenceROM, impact };
        mPageAdaptor.setPages(pages);
        mViewPager.setAdapter(mPageAdaptor);
        // The offscreen limit equals the page count, so no page is destroyed when it is scrolled
        // away.
        mViewPager.setOffscreenPageLimit(pages.length);

        // Looked up directly instead of through a bound field, and given the pager only after its
        // adapter has been set.
        PageIndicator pageIndicator = (PageIndicator)findViewById(R.id.pager_indicator);
        pageIndicator.setViewPager(mViewPager);
    }

    /**
     * A disconnect takes precedence: it always shows the pause image; otherwise a paused run shows
     * play and a running one shows pause.
     */
    private void setPlayButtonImage()
    {
        if(mMoovDisconnected)
        {
            mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_pause));
        }
        else
        {
            if(mPaused)
            {
                mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_play));
            }
            else
            {
                mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_pause));
            }
        }
    }

    /**
     * Blinks the time label by toggling VISIBLE and INVISIBLE every 500 ms; removing pending
     * callbacks first keeps repeated calls from starting a second loop.
     */
    private void startFlashTotalTimeLabel()
    {
        if(mFlashTotalTimeHandler == null)
        {
            mFlashTotalTimeHandler = new Handler();
        }
        if(mFlashTotalTimeRunnable == null)
        {
            mFlashTotalTimeRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    int visible = mTotalTimeLabel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                    mTotalTimeLabel.setVisibility(visible);
                    // Reposting from inside run keeps the loop alive until stopFlashTotalTimeLabel
                    // or onDestroy removes the callback.
                    mFlashTotalTimeHandler.postDelayed(this, 500);
                }
            };
        }
        mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
        mFlashTotalTimeHandler.postDelayed(mFlashTotalTimeRunnable, 500);
    }

    /**
     * Cancels the loop and forces the label visible, since the loop may have stopped while the
     * label was INVISIBLE.
     */
    private void stopFlashTotalTimeLabel()
    {
        if(mFlashTotalTimeHandler != null && mFlashTotalTimeRunnable != null)
        {
            mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
        }
        mTotalTimeLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the slide control's end handler and the back dialog's end choice.
     */
    public void userSlidedToEnd()
    {
        endWorkout();
    }

    private void startWorkout(boolean useGps)
    {
        // The same 4 is passed to saveCoachSettings and to the title lookup in onLiveDataChanged.
        RunningOldWorkoutManager.getInstance().startWorkout(this, 4, 0, useGps);

        saveCoachSettings();
    }

    private void saveCoachSettings()
    {
        // Writes a fixed false for the current user, under the same 4, each time a workout is
        // started here.
        boolean needReducedCoaching = false;
        RunningSettings.setNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), 4, needReducedCoaching);
    }

    private void endWorkout()
    {
        RunningOldWorkoutManager.getInstance().stopWorkout();
        // isGood is read after stopWorkout, and the result is stored before gotoAfterRun reads it
        // on either path below.
        mGenerateReportSuccess = RunningWorkout.getInstance().isGood();
        // The notification is removed whichever way the run turns out.
        endForeground();
        // A good run goes straight to the report; otherwise a no-workout dialog is shown, and
        // dismissing it calls gotoAfterRun, which then routes to the start screen because the flag
        // is false.
        if (mGenerateReportSuccess)
        {
            gotoAfterRun();
        }
        else
        {
            OutputGlobals.temp("Free run ended and user could not see the report because there's not enough data");
            BasicDialog dialog = new BasicDialog(this);
            dialog.setTitle(Localized.get(R.string.common_no_workout_detected_title));
            dialog.setOKButtonText(Localized.get(R.string.app_live_common_quit));
            dialog.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
            dialog.show();
            // The listener is attached after show(); only onDismiss acts, while onOK and onCancel
            // do nothing.
            dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener()
            {
                @Override
                public void onOK(BasicDialog dialog)
                {
                }

                @Override
                public void onCancel(BasicDialog dialog)
                {
                }

                @Override
                public void onDismiss(BasicDialog dialog)
                {
                    gotoAfterRun();
                }
            });
            // The protobuf upload is started only on this path, right after the dialog is shown.
            RunningWorkout.getInstance().uploadProtobuf();
        }
    }

    /**
     * Posts a notification through BluetoothLeService.startForeground; tapping it reopens this
     * activity with the original extras and key_started_in_app set to false.
     */
    private void enterForeground()
    {
        // 显示 Notification
        Intent intent = new Intent(this, FreeRunLiveScreenActivity.class);
        // CLEAR_TOP removes the activities above an existing instance of this screen in the task
        // instead of stacking a new screen on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Copying the original extras keeps use_treadmill and program, so a recreated screen
        // builds the same pages and passes the program check.
        intent.putExtras(getIntent());
        intent.putExtra("key_started_in_app", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, PendingIntentHelper.getCode(), intent, 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notif_run)
                .setContentTitle(Localized.get(R.string.android_app_live_freerun_notification_title))
                .setContentText(Localized.get(R.string.android_app_live_common_notification_workout_in_progress))
                .setContentIntent(pendingIntent)
                .build();
        // endForeground's stopForeground(true) removes this notification again.
        BluetoothLeService.getInstance().startForeground(100001, notification);
    }

    private void endForeground()
    {
        BluetoothLeService.getInstance().stopForeground(true);
    }

    @OnClick(R.id.end_button)
    public void endButtonClicked()
    {
        OutputGlobals.default_("user presses play button in live screen");
        // Taps during the slide control's animation are ignored, so the pause state cannot flip
        // while it is still showing or hiding.
        if (mSlideToEndView.isAnimating())
        {
            OutputGlobals.default_("button is animating, ignored");
        }
        else
        {
            // Each branch updates mPaused before calling setPlayButtonImage, because that method
            // reads the new value.
            if (!mPaused)
            {
                OutputGlobals.default_("trigger pause");
                mSlideToEndView.show();
                RunningWorkout.getInstance().pause();
                mPaused = true;
                setPlayButtonImage();
                startFlashTotalTimeLabel();
            }
            else
            {
                OutputGlobals.default_("trigger resume");
                mSlideToEndView.hide();
                RunningWorkout.getInstance().resume();
                mPaused = false;
                setPlayButtonImage();
                stopFlashTotalTimeLabel();
            }
        }
    }

    /**
     * Reads mGenerateReportSuccess, so it only gives a meaningful answer after endWorkout has set
     * the flag.
     */
    private void gotoAfterRun()
    {
        if (mGenerateReportSuccess)
        {
            gotoReport();
        }
        else
        {
            gotoStartScreen();
        }
    }

    private void gotoStartScreen()
    {
        // When started inside the app, finish returns to the previous screen; when opened from the
        // notification, the app is sent to its first place instead.
        if(mIsStartedInNormal)
        {
            finish();
        }
        else
        {
            ((MoovApplication)getApplication()).gotoTheFirstPlace();
        }
    }

    private void gotoReport()
    {
        // The session id is read from AndroidBridge at this moment, after the workout has stopped.
        User user = User.getCurrentUser();
        Intent intent = new Intent(FreeRunLiveScreenActivity.this, ReportActivity.class);
        intent.putExtra("user_id", Long.valueOf(user.getUserId()));
        intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
        intent.putExtra("coming_from", "workout");
        startActivity(intent);
        // Finishing removes the live screen, so going back from the report does not return to it.
        finish();
    }

    /**
     * Back never leaves directly: the dialog's OK continues the workout, while its cancel button,
     * labeled end workout, runs userSlidedToEnd.
     */
    @Override
    public void onBackPressed()
    {
        BasicDialog dialog = new BasicDialog(FreeRunLiveScreenActivity.this);
        dialog.setTitle(Localized.get(R.string.android_app_live_running_finish_dialog_title));
        dialog.setOKButtonText(Localized.get(R.string.app_live_common_continue_workout_all_caps));
        dialog.setCancelButtonText(Localized.get(R.string.app_live_common_end_workout));
        dialog.setMessage(Localized.get(R.string.android_app_live_common_end_workout_confirmation));
        dialog.show();
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener()
        {
            @Override
            public void onOK(BasicDialog dialog)
            {
            }

            @Override
            public void onCancel(BasicDialog dialog)
            {
                userSlidedToEnd();
            }

            @Override
            public void onDismiss(BasicDialog dialog)
            {
            }
        });
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData newData)
    {
        updateWithLiveData(newData);
        // A heart rate of 0 falls back to the WorkoutInformation title; any other value is shown
        // with its unit.
        if(newData.heart_rate == 0)
        {
            mOpenTrainingTitle.setText(WorkoutInformation.titleForWorkoutType(0, 4));
        }
        else
        {
            mOpenTrainingTitle.setText(UnitHelper.heartRateWithUnit(newData.heart_rate));
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters everything onCreate registered and cancels the blink loop, so no posted
        // runnable touches the label after destruction.
        super.onDestroy();
        // Live data is fetched again here rather than kept from onCreate, and it may be null, as
        // it can be there.
        if (RunningOldWorkoutManager.getInstance().getWorkoutLiveData() != null)
        {
            RunningOldWorkoutManager.getInstance().getWorkoutLiveData().unregisterOnChangeHandler(this);
        }
        BleDeviceDisconnectedEvent.unregisterHandler(mDisconnectedHandler);
        BleDeviceConnectedEvent.unregisterHandler(mConnectedHandler);
        mBleConnectionCheck.stop();
        if(mFlashTotalTimeHandler != null && mFlashTotalTimeRunnable != null)
        {
            mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
        }
    }
}
