/*
 * Runs the live running-workout screen. On creation it either starts a new workout through
 * RunningOldWorkoutManager, using the intent's program and a forced or suggested level, or
 * attaches to the workout already in progress, then registers for WorkoutLiveData updates that
 * refresh the interval, distance and time labels. Every touch first passes through
 * handleChangeLevelTouchEvent, where a steep vertical drag moves a level overlay and the release
 * may step the level by one within the min/max range; currentLevelChanged then applies it and
 * debounces a sync. The end button moves through end-warmup, pause and resume, while sliding to
 * end stops the workout, drops the foreground notification and routes to the report or back to the
 * start. Handlers for hiding the overlay, syncing the level and flashing the time label are
 * created lazily, and each reuses one runnable.
 */
package cc.moov.running;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.LocationBridge;
import cc.moov.ble.BluetoothLeService;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.running.adapters.LiveScreenPagerAdaptor;
import cc.moov.running.model.RunningWorkoutStatsHelper;
import cc.moov.running.program.RunningOldWorkoutManager;
import cc.moov.running.program.RunningSettings;
import cc.moov.running.program.RunningWorkout;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.running.ui.livescreen.CadencePageFragment;
import cc.moov.running.ui.livescreen.CoachSettingsDialog;
import cc.moov.running.ui.livescreen.ExtrasPageFragment;
import cc.moov.running.ui.livescreen.GoalPageFragment;
import cc.moov.running.ui.livescreen.HistoryPageFragment;
import cc.moov.running.ui.livescreen.LevelOverlayFragment;
import cc.moov.running.ui.livescreen.LiveScreenPage;
import cc.moov.running.ui.livescreen.PageIndicator;
import cc.moov.running.ui.livescreen.SlideToEndView;
import cc.moov.running.ui.livescreen.TimerPageFragment;
import cc.moov.running.ui.livescreen.WorkoutStateDotsView;
import cc.moov.sharedlib.BleConnectionCheck;
import cc.moov.sharedlib.common.PendingIntentHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BasicDialog;

/**
 * Implements WorkoutLiveData.OnChangeHandler so the live data can call onLiveDataChanged; it is
 * registered in onCreate and unregistered in onDestroy.
 */
public class LiveScreenActivity extends Activity implements WorkoutLiveData.OnChangeHandler {
    @BindView(R.id.current_level) TextView mCurrentLevelLabel;
    @BindView(R.id.current_interval) TextView mCurrentIntervalLabel;
    @BindView(R.id.total_distance) TextView mTotalDistanceLabel;
    @BindView(R.id.total_time) TextView mTotalTimeLabel;
    @BindView(R.id.end_button) ImageView mEndButton;
    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.workout_state_dots_view) WorkoutStateDotsView mWorkoutStateDotsView;

    @BindView(R.id.slide_to_end) SlideToEndView mSlideToEndView;
    @BindView(R.id.main_block) View mMainBlock;

    private int mCurrentLevel;
    /**
     * Stays -1 until the first live-data update supplies the interval round.
     */
    private int mCurrentInterval = -1;
    private int mMinLevel;
    private int mMaxLevel;
    private int mCurrentProgram;
    private int mCurrentLevelShown = -1;
    /**
     * Set when the user taps the button during warm-up, or when live data first reports a state
     * other than 0 or 1; it is never reset, and setPlayButtonImage and endButtonClicked rely on
     * it.
     */
    private boolean mWarmupEndedByUser = false;
    /**
     * Toggled only by endButtonClicked; true shows the play icon, the slide-to-end control and the
     * flashing time label.
     */
    private boolean mPaused = false;
    /**
     * False when the activity is reopened from the notification intent built in enterForeground;
     * gotoStartScreen uses it to choose between finish and the application's own navigation.
     */
    private boolean mIsStartedInNormal;

    // pagers
    private LiveScreenPagerAdaptor mPageAdaptor;

    /**
     * Animated through the ObjectAnimator property names "currentLevel" and "alpha", so the
     * fragment needs matching setters for those names.
     */
    LevelOverlayFragment mLevelOverlayFragment;
    private ObjectAnimator mLevelOverlayAnimator;
    private ObjectAnimator mLevelOverlayAlphaAnimator;

    /**
     * Gesture state: the tracker is obtained on ACTION_DOWN and recycled on ACTION_UP or
     * ACTION_CANCEL, and the down position and alpha are the baselines for every move.
     */
    private VelocityTracker mVelocityTracker;
    private float mDownAlpha;
    private int mViewPagerCurrentPage;
    private float mDownY;
    private float mDownX;

    /**
     * Fractional level the overlay shows while dragging, for example 4.3 between levels 4 and 5;
     * it is not clamped until release.
     */
    private float mMovingCurrentLevel;
    private WorkoutLiveData mWorkoutLiveData;
	/**
	 * Result of stopWorkout, read by gotoAfterRun to pick the report or the start screen.
	 */
	private boolean mGenerateReportSuccess;
    /**
     * Pixel size of one dp, used to scale the horizontal fade thresholds in the drag handler.
     */
    private float m1dp;
    private Runnable mHideLevelOverlayRunnable;
    private Handler mHideLevelOverlayHandler;

    private BleConnectionCheck mBleConnectionCheck = new BleConnectionCheck();
    private Runnable mSyncUserLevelRunnable;
    private Handler mSyncUserLevelHandler;
    /**
     * The sync runnable sends the level only if at least 0.8 times this value, 2400 media-time
     * ticks, has passed since the last change.
     */
    private final int USER_LEVEL_SYNC_DELAY_TIME = 3000; // 3 seconds
    // when user change level, we wait for a USER_LEVEL_SYNC_DELAY_TIME before sending this value out
    private int mLastLevelChangeTriggerTime;
    private Runnable mFlashTotalTimeRunnable;
    private Handler mFlashTotalTimeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true; only the notification intent sets it to false.
        mIsStartedInNormal = getIntent().getBooleanExtra("key_started_in_app", true);

        // Finishing before setContentView leaves the views unbound and mWorkoutLiveData null,
        // which onDestroy checks for.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_running_live_screen);
        ButterKnife.bind(this);

        // Treadmill mode turns off GPS, which flows into startWorkout, the extras page and the
        // distance label's visibility.
        boolean needGps = true;
        boolean useTreadmill = getIntent().getBooleanExtra("use_treadmill", false);

        if (useTreadmill) {
            needGps = false;
        }

        // A new workout starts only when none is running; reopening from the notification lands
        // here mid-workout, so the program and level extras, the dots setup and the notification
        // are skipped.
        if (!RunningOldWorkoutManager.getInstance().isInWorkout()) {
            int programId = getIntent().getIntExtra("program", -1);
            // A missing program extra means nothing to start, so the screen closes.
            if (programId == -1) {
                finish();
                return;
            }

            // find current level
            int currentLevel = getIntent().getIntExtra("force_level", 0);
            // A force_level of 0 means none was forced, so the level comes from the stats helper.
            if (currentLevel == 0) {
                currentLevel = RunningWorkoutStatsHelper.suggestLevelForRunningProgram(programId);
            }

            // startWorkout must run before getWorkoutLiveData is used on the next line, which
            // sizes the dots from the minimum interval count.
            RunningOldWorkoutManager.getInstance().startWorkout(this, programId, currentLevel, needGps);
            mWorkoutStateDotsView.setNumberOfDots(RunningOldWorkoutManager.getInstance().getWorkoutLiveData().get_minimum_interval_count());
            mWorkoutStateDotsView.setupStateListener();

            enterForeground();
        }

        // From here on the code works the same whether the workout was just started or already
        // running.
        mCurrentProgram = RunningOldWorkoutManager.getInstance().getProgram();
        mWorkoutLiveData = RunningOldWorkoutManager.getInstance().getWorkoutLiveData();
        // After registration onLiveDataChanged may fire and touch the labels, which are already
        // bound.
        mWorkoutLiveData.registerOnChangeHandler(this);

        // current level and min, max level
        mCurrentLevel = mWorkoutLiveData.get_current_level();
        // These bounds clamp the level chosen on drag release.
        mMinLevel = mWorkoutLiveData.get_min_level();
        mMaxLevel = mWorkoutLiveData.get_max_level();

        // The overlay starts fully transparent and only becomes visible through a drag or a level
        // change.
        mLevelOverlayFragment = (LevelOverlayFragment) getFragmentManager().findFragmentById(R.id.level_overlay);
        mLevelOverlayFragment.setCurrentLevel(mCurrentLevel);
        mLevelOverlayFragment.setAlpha(0);
        mLevelOverlayFragment.setMinLevel(mMinLevel);
        mLevelOverlayFragment.setMaxLevel(mMaxLevel);

        mCurrentLevelLabel.setText(UnitHelper.levelNumber(mCurrentLevel, false));

        // getDimension returns pixels, so this is the device's pixel count per dp.
        m1dp = getResources().getDimension(R.dimen.dp_1);

        mSlideToEndView.setOnEndHandler(new SlideToEndView.OnEndHandler() {
            @Override
            public void onEnd() {
                userSlidedToEnd();
            }
        });
        // The slide-to-end view fades the main block as the user slides.
        mSlideToEndView.setViewToFade(mMainBlock);
        setupPages(needGps);

        // Must follow the live-data lookup, because the icon depends on workout_state.
        setPlayButtonImage();

        // The BLE check is stopped in onDestroy.
        LocationBridge.getInstance().start();
        mBleConnectionCheck.start(this);

        // hide distance label for treadmill
        if (!needGps)
            mTotalDistanceLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a notification whose tap reopens this activity and promotes BluetoothLeService to a
     * foreground service with it; only the new-workout path in onCreate calls this.
     */
    private void enterForeground() {
        Intent notificationIntent = new Intent(this, LiveScreenActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Copies the original extras such as program and use_treadmill, then overrides
        // key_started_in_app so the reopened screen knows it came from the notification.
        notificationIntent.putExtras(getIntent());
        notificationIntent.putExtra("key_started_in_app", false); // not started from notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this, PendingIntentHelper.getCode(), notificationIntent, 0);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notif_run)
                .setContentTitle(Localized.get(R.string.android_app_live_running_notification_title))
                .setContentText(Localized.get(R.string.android_app_live_common_notification_workout_in_progress))
                .setContentIntent(pendingIntent).build();

        // Notification id 100001 is removed again by endForeground.
        BluetoothLeService.getInstance().startForeground(100001, notification);
    }

    /**
     * stopForeground(true) also removes the workout notification.
     */
    private void endForeground() {
        BluetoothLeService.getInstance().stopForeground(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWorkoutLiveData is null when onCreate finished early, so unregistering is guarded.
        if (mWorkoutLiveData != null) {
            mWorkoutLiveData.unregisterOnChangeHandler(this);
        }
        mBleConnectionCheck.stop();
        // Removing the flash runnable stops it reposting itself and touching the label after the
        // activity is gone.
        if (mFlashTotalTimeHandler != null && mFlashTotalTimeRunnable != null) {
            mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
        }
    }

    @OnClick(R.id.coach_settings)
    public void coachSettingsButtonClicked() {
        CoachSettingsDialog coachSettingsDialog = new CoachSettingsDialog(this);
        // The reduced-coaching flag is stored per user and per program; a change is both saved and
        // applied to the running workout.
        boolean needReduceCoaching = RunningSettings.getNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), mCurrentProgram);
        coachSettingsDialog.setReducedCoachingStatus(needReduceCoaching);
        coachSettingsDialog.setCoachSettingsCallback(new CoachSettingsDialog.CoachSettingsCallback() {
            @Override
            public void coachSettingsChanged(boolean needReducedCoaching) {
                RunningSettings.setNeedReducedCoachingForUser(User.getCurrentUser().getUserId(), mCurrentProgram, needReducedCoaching);
                RunningWorkout.getInstance().setReducedCoaching(needReducedCoaching);
            }
        });
        coachSettingsDialog.show();
    }

    protected void setupPages(boolean needGps) {
        // fragment pager setup
        mPageAdaptor = new LiveScreenPagerAdaptor(getFragmentManager());
        // The five pages keep this order; only the extras page depends on needGps.
        LiveScreenPage[] livePages = {
                GoalPageFragment.newInstance(),
                CadencePageFragment.newInstance(),
                TimerPageFragment.newInstance(),
                ExtrasPageFragment.newInstance(needGps),
                HistoryPageFragment.newInstance()
        };
        mPageAdaptor.setPages(livePages);

        mViewPager.setAdapter(mPageAdaptor);
        PageIndicator pageIndicator = (PageIndicator)findViewById(R.id.pager_indicator);
        pageIndicator.setViewPager(mViewPager);
        // Records the starting page so onPageSelected can tell a real page change from a
        // reselection.
        mViewPagerCurrentPage = mViewPager.getCurrentItem();
        pageIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Only page selection matters: moving to a different page fades the level overlay out over 150
     * ms.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int newPage) {
            if (mViewPagerCurrentPage != newPage) {
                animateHideLevelOverlay(150);
            }
            mViewPagerCurrentPage = newPage;
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    protected void animateChangeLevel(float from, float to) {
        // end() jumps a running animation to its final value, so a new animation never competes
        // with an old one.
        if (mLevelOverlayAnimator != null) {
            mLevelOverlayAnimator.end();
        }
        // Animates the overlay from the fractional drag position to the integer level over 200 ms,
        // then hands off to scheduleHideLevelOverlay.
        mLevelOverlayAnimator = ObjectAnimator.ofFloat(mLevelOverlayFragment, "currentLevel", from, to);
        mLevelOverlayAnimator.setDuration(200);
        mLevelOverlayAnimator.start();

        scheduleHideLevelOverlay();
    }

    /**
     * Uses end() rather than cancel(), so the overlay jumps to each animation's target values.
     */
    protected void stopAnimation() {
        if (mLevelOverlayAnimator != null) {
            mLevelOverlayAnimator.end();
        }
        if (mLevelOverlayAlphaAnimator != null) {
            mLevelOverlayAlphaAnimator.end();
        }
    }

    protected void scheduleHideLevelOverlay() {
        // A mostly faded overlay, with alpha below 0.9, fades out at once over 500 ms; for example
        // alpha 0.5 never gets the 3-second display.
        if (mLevelOverlayFragment.getAlpha() < 0.9) {
            animateHideLevelOverlay(500);
        } else {
            // Otherwise it is pinned fully visible, and any earlier pending hide is replaced, so
            // each new change restarts the 3-second window.
            mLevelOverlayFragment.setAlpha(1);
            if (mHideLevelOverlayHandler == null) {
                mHideLevelOverlayHandler = new Handler();
            }
            if (mHideLevelOverlayRunnable == null) {
                mHideLevelOverlayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        animateHideLevelOverlay(500);
                    }
                };
            }

            mHideLevelOverlayHandler.removeCallbacks(mHideLevelOverlayRunnable);
            mHideLevelOverlayHandler.postDelayed(mHideLevelOverlayRunnable, 3000);
        }
    }

    protected void animateHideLevelOverlay(long duration) {
        // The alpha is read before ending the previous fade, because end() would jump it to that
        // fade's target; reapplying it below makes the new fade start from what was on screen.
        float currentAlpha = mLevelOverlayFragment.getAlpha();

        if (mLevelOverlayAlphaAnimator != null) {
            mLevelOverlayAlphaAnimator.end();
        }

        cancelHideLevelOverlay();
        mLevelOverlayFragment.setAlpha(currentAlpha);
        mLevelOverlayAlphaAnimator = ObjectAnimator.ofFloat(mLevelOverlayFragment, "alpha", currentAlpha, 0);
        mLevelOverlayAlphaAnimator.setDuration(duration);
        mLevelOverlayAlphaAnimator.start();
    }

    /**
     * Removes only the delayed hide; a fade already running is ended separately.
     */
    protected void cancelHideLevelOverlay() {
        if (mHideLevelOverlayHandler != null && mHideLevelOverlayRunnable != null) {
            mHideLevelOverlayHandler.removeCallbacks(mHideLevelOverlayRunnable);
        }
    }

    /**
     * Called for every touch from dispatchTouchEvent before any view sees it, so it runs alongside
     * pager swipes and the slide-to-end gesture without consuming them.
     */
    public void handleChangeLevelTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The tracker is reused across gestures and cleared so velocity reflects only this
                // gesture.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }

                mVelocityTracker.addMovement(event);
                mDownY = event.getY();
                mDownX = event.getX();

                mDownAlpha = mLevelOverlayFragment.getAlpha();
                mMovingCurrentLevel = mCurrentLevel;
                // stopAnimation jumps values to the animators' targets, so the captured alpha and
                // the committed level are reapplied right after.
                stopAnimation();
                cancelHideLevelOverlay();

                mLevelOverlayFragment.setAlpha(mDownAlpha);
                mLevelOverlayFragment.setCurrentLevel(mMovingCurrentLevel);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // A move without a prior ACTION_DOWN has no tracker and is ignored.
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);

                    // Cannot fade out and change level while in slide to end
                    if (mSlideToEndView.getIsHandlingTouch()) {
                        break;
                    }

                    // two things here
                    // * a fade out when going left/right (and reset)
                    // * change levels
                    final float height = mLevelOverlayFragment.getView().getHeight();
                    // Dragging the full overlay height changes the level by one: with height 300
                    // px, an upward dy of -150 gives deltaRatio -0.5 and a moving level of current
                    // + 0.5, so dragging up raises the level and dragging down lowers it.
                    float dy = event.getY() - mDownY;

                    float dx = event.getX() - mDownX;
                    float deltaRatio = dy / height;
                    // Slope is vertical over horizontal distance; dx of 0 is treated as 1000, a
                    // purely vertical move, to avoid dividing by zero.
                    float slope = (0 == dx) ? 1000 : (float) Math.abs(dy / dx);
                    float newMovingLevel = mCurrentLevel - deltaRatio;
                    float absRatio = Math.abs(deltaRatio);

                    // handle fade in
                    float newAlpha;
                    float fadeRatio;

                    // Fade-in strength by direction: slope up to 2 gives none, 2 to 3 ramps
                    // linearly, and above 3 gives full.
                    if (slope <= 2) {
                        fadeRatio = 0;
                    } else if (slope <= 3) {
                        fadeRatio = slope - 2;
                    } else {
                        fadeRatio = 1;
                    }

                    // Fade-in is also scaled by distance: under 5% of the height none, and from 5%
                    // to 15% it ramps; slope 2.5 with absRatio 0.1 gives 0.5 × 0.5 = 0.25.
                    if (absRatio <= 0.05) {
                        fadeRatio = 0;
                    } else if (absRatio <= 0.15) {
                        fadeRatio *= (absRatio - 0.05) / 0.1;
                    }

                    // Blends from the down alpha toward 1: a down alpha of 0.2 with fadeRatio 0.25
                    // gives 0.2 + 0.25 × 0.8 = 0.4.
                    newAlpha = mDownAlpha + fadeRatio * (1 - mDownAlpha);

                    float deltaX = event.getX() - mDownX;

                    if (deltaX < 0) {
                        deltaX = -deltaX;
                    }

                    // a mostly horizontal move fades the overlay out
                    if (deltaX >= 40 * m1dp && slope < 0.3) {
                        // Past 40 dp horizontally the alpha scales down linearly to 0 at 120 dp,
                        // so 80 dp gives ratio 0.5; slopes between 0.15 and 0.3 add back up to 1,
                        // for example 0.225 adds 0.5, and the result is capped at 1.
                        float ratio = 1 - (deltaX - 40 * m1dp) / (80 * m1dp);
                        if (ratio < 0)
                            ratio = 0;

                        if (slope > 0.15) {
                            ratio += (slope - 0.15) / 0.15;
                        }

                        if (ratio > 1) {
                            ratio = 1;
                        }

                        newAlpha *= ratio;
                    }

                    // The level follows the finger unclamped, so it can show beyond min or max
                    // during a drag; clamping happens on release.
                    mMovingCurrentLevel = newMovingLevel;
                    mLevelOverlayFragment.setCurrentLevel(newMovingLevel);

                    mLevelOverlayFragment.setAlpha(newAlpha);

                    // Once the overlay is nearly opaque, later moves in this gesture compute from
                    // full visibility, so a sideways fade starts from 1.
                    if (newAlpha >= 0.95) {
                        mDownAlpha = 1;
                    }
                }
            }
            break;
            // A cancelled gesture snaps back to the committed level and never changes it.
            case MotionEvent.ACTION_CANCEL: {
                mLevelOverlayFragment.setCurrentLevel(mCurrentLevel);
                stopAnimation();
                scheduleHideLevelOverlay();

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Cannot fade out and change level while in slide to end
                if (mSlideToEndView.getIsHandlingTouch()) {
                    // During slide-to-end the overlay only fades, and the gesture never changes
                    // the level.
                    animateHideLevelOverlay(500);
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    break;
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Units of 1000 give the Y velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);

                    int newLevel = mCurrentLevel;

                    final float height = mLevelOverlayFragment.getView().getHeight();
                    // loopRatio projects the finger 0.1 s ahead: dy 60 with velocity 900 px/s on a
                    // 300 px overlay gives (60 + 90) / 300 = 0.5.
                    float dy = event.getY() - mDownY;
                    float dx = event.getX() - mDownX;
                    // if there is a high vertical speed, consider use its predicated drag distance
                    float loopRatio = (dy + mVelocityTracker.getYVelocity() * 0.1f) / height;
                    // The level steps by at most one, and only for a steep release (slope > 2.5)
                    // whose projection goes past half a level; for example an upward dy of -90 on
                    // 300 px with no velocity gives a moving level of L + 0.3 and loopRatio -0.3,
                    // a projection of L + 0.6, so the level becomes L + 1.
                    float slope = (0 == dx) ? 1000 : (float) Math.abs(dy / dx);

                    // decide the draging direction based on the y value, the slope and the vertical
                    // speed
                    if (slope > 2.5 && mMovingCurrentLevel - loopRatio > mCurrentLevel + 0.5) {
                        newLevel = mCurrentLevel + 1;
                    }
                    else if (slope > 2.5 && mMovingCurrentLevel - loopRatio < mCurrentLevel - 0.5) {
                        newLevel = mCurrentLevel - 1;
                    }

                    // clamp
                    if (newLevel < mMinLevel) {
                        newLevel = mMinLevel;
                    }
                    if (newLevel > mMaxLevel) {
                        newLevel = mMaxLevel;
                    }

                    // when the level changes, make the overlay fully visible again
                    if (newLevel != mCurrentLevel) {
                        // On a real change, any fade is stopped and the overlay shown fully, so
                        // scheduleHideLevelOverlay keeps it for 3 seconds.
                        if (mLevelOverlayAlphaAnimator != null) {
                            mLevelOverlayAlphaAnimator.end();
                        }

                        cancelHideLevelOverlay();
                        mLevelOverlayFragment.setAlpha(1);
                    }

                    // Runs even when the level is unchanged, so the overlay animates back from the
                    // drag position to the committed level.
                    animateChangeLevel(mMovingCurrentLevel, newLevel);
                    if (mCurrentLevel != newLevel) {
                        mCurrentLevel = newLevel;
                        currentLevelChanged();
                    }

                    // decide if we hide the overlay or continue to hide it
                    float diameter = 15 * getResources().getDimension(R.dimen.dp_1);

                 // if it's a tap
                    if ( (event.getEventTime() - event.getDownTime() < 100)
                            && (dx*dx + dy*dy < diameter * diameter) )  {
                        // A release within 100 ms and inside a 15 dp circle counts as a tap, so
                        // the overlay fades quickly instead of staying 3 seconds; taps on buttons
                        // therefore don't leave it up.
                        animateHideLevelOverlay(150);
                    } else {
                        scheduleHideLevelOverlay();
                    }

                    // Recycled here and recreated on the next ACTION_DOWN.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
            break;
        }
    }

    /**
     * Applies the new level to the label and live data at once, but debounces sync_user_level:
     * each call stamps the tick and restarts a 3-second timer.
     */
    public void currentLevelChanged() {
        mCurrentLevelLabel.setText(UnitHelper.levelNumber(mCurrentLevel, false));
        mWorkoutLiveData.set_user_level(mCurrentLevel);
        mLastLevelChangeTriggerTime = AndroidBridge.getMediaTimeTick();
        // Changes at ticks 0 and 1000 leave only the runnable posted at 1000; it fires near 4000,
        // sees a difference of 3000, which is at least 2400, and syncs once.
        if (mSyncUserLevelHandler == null) {
            mSyncUserLevelHandler = new Handler();
        }
        if (mSyncUserLevelRunnable == null) {
            mSyncUserLevelRunnable = new Runnable() {
                @Override
                public void run() {
                    // check the trigger time of this runnable
                    final int onTriggerTime = AndroidBridge.getMediaTimeTick();
                    OutputGlobals.default_("Change level in android, time difference before sync user level = %d", onTriggerTime - mLastLevelChangeTriggerTime);
                    // if from last trigger time to current, no level changed, then we send this level out
                    if (onTriggerTime - mLastLevelChangeTriggerTime >= (USER_LEVEL_SYNC_DELAY_TIME * 0.8)) {
                        mWorkoutLiveData.sync_user_level();
                    }
                }
            };
        }
        // Removing first keeps at most one pending sync.
        mSyncUserLevelHandler.removeCallbacks(mSyncUserLevelRunnable);
        mSyncUserLevelHandler.postDelayed(mSyncUserLevelRunnable, USER_LEVEL_SYNC_DELAY_TIME);
        OutputGlobals.default_("Change level in android, scheduled at tick %d", mLastLevelChangeTriggerTime);
    }


    @Override
    public void onLiveDataChanged(WorkoutLiveData changedData) {
        // The round number feeds the break and interval label texts.
        mCurrentInterval = changedData.current_interval_round;

        // States 0 and 1 show warm-up, 2 a numbered break and 3 a numbered interval; any other
        // value leaves the label as it was.
        switch (changedData.workout_state) {
            case 0:
            case 1:
                mCurrentIntervalLabel.setText(Localized.get(R.string.app_live_running_workout_state_warm_up));
                break;
            case 2:
                mCurrentIntervalLabel.setText(Localized.get(R.string.app_live_running_workout_state_break, mCurrentInterval));
                break;
            case 3:
                mCurrentIntervalLabel.setText(Localized.get(R.string.app_live_running_workout_state_interval, mCurrentInterval));
                break;
        }

        // Distance and time both include paused time.
        mTotalDistanceLabel.setText(UnitHelper.distanceFromMeter(changedData.total_distance_including_paused_time) + " " + UnitHelper.distanceUnitShort());
        mTotalTimeLabel.setText(UnitHelper.timeWithHourFromSeconds(changedData.total_time_including_paused_time));

        // states 0 and 1 are the warm up phase
        if (!mWarmupEndedByUser && changedData.workout_state != 0
                && changedData.workout_state != 1) {
            // Happens once, so leaving warm-up on its own, without a tap, also switches the button
            // to the pause icon.
            mWarmupEndedByUser = true;
            setPlayButtonImage();
        }

    }


    /**
     * Sees every touch first and always passes it on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        // get all events from here
        handleChangeLevelTouchEvent(e);

        return super.dispatchTouchEvent(e);
    }

    /**
     * Wraps the base context for Calligraphy's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * During warm-up the first tap ends warm-up; after that taps toggle pause and resume, and they
     * are ignored while the slide-to-end view is animating.
     */
    @OnClick(R.id.end_button)
    public void endButtonClicked() {
        OutputGlobals.default_("user presses play button in live screen");
        // in warmup phase
        if (!mWarmupEndedByUser && (mWorkoutLiveData.workout_state == 1
                || mWorkoutLiveData.workout_state == 0)) {
	        // Setting the flag before calling endWarmup keeps later live-data updates from acting
	        // on warm-up again.
	        OutputGlobals.default_("trigger end warmup");
	        mWarmupEndedByUser = true;
	        setPlayButtonImage();

	        RunningWorkout.getInstance().endWarmup();
        } else if (!mSlideToEndView.isAnimating()) {
            if (!mPaused) {
                OutputGlobals.default_("trigger pause");

                // Pausing reveals the slide-to-end control and starts blinking the total time
                // label.
                mSlideToEndView.show();
                RunningWorkout.getInstance().pause();
                mPaused = true;
                setPlayButtonImage();
                startFlashTotalTimeLabel();
            } else {
	            OutputGlobals.default_("trigger resume");

	            mSlideToEndView.hide();

	            RunningWorkout.getInstance().resume();
	            mPaused = false;
	            setPlayButtonImage();
                stopFlashTotalTimeLabel();
            }
        } else {
            OutputGlobals.default_("button is animating, ignored");
        }
    }

    /**
     * The play icon shows during warm-up until it ends, or while paused; otherwise the pause icon
     * shows.
     */
    private void setPlayButtonImage() {
        if ((!mWarmupEndedByUser && (mWorkoutLiveData.workout_state == 1
                    || mWorkoutLiveData.workout_state == 0))
                || mPaused) {
            mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_play));
        } else {
            // mWarmupEndedByUser && !mPaused means the workout is currently running
            mEndButton.setImageDrawable(getResources().getDrawable(R.drawable.livescreen_button_pause));
        }
    }

    private void startFlashTotalTimeLabel() {
        if (mFlashTotalTimeHandler == null) {
            mFlashTotalTimeHandler = new Handler();
        }
        if (mFlashTotalTimeRunnable == null) {
            mFlashTotalTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Toggles visibility and reposts itself every 500 ms until removed.
                    mTotalTimeLabel.setVisibility(mTotalTimeLabel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    mFlashTotalTimeHandler.postDelayed(this, 500);
                }
            };
        }
        // Removing before posting keeps repeated pauses from stacking blink loops.
        mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
        mFlashTotalTimeHandler.postDelayed(mFlashTotalTimeRunnable, 500);
    }

    private void stopFlashTotalTimeLabel() {
        if (mFlashTotalTimeHandler != null && mFlashTotalTimeRunnable != null) {
            mFlashTotalTimeHandler.removeCallbacks(mFlashTotalTimeRunnable);
        }
        // Blinking may stop mid-cycle, so the label is made visible explicitly.
        mTotalTimeLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from the slide-to-end handler and from the back dialog's end button.
     */
    public void userSlidedToEnd() {
        // check if just started
        final User currentUser = User.getCurrentUser();

        if (currentUser.getUserProfile() != null) {
            currentUser.getUserProfile().getWeight();
        }
	    // Only a workout with enough data for a graph is stopped here; otherwise the user chooses
	    // between continuing and ending.
	    if (RunningWorkout.getInstance().hasValidDataForGraph()) {
		    // stopWorkout reports whether a report was produced, which gotoAfterRun later uses.
		    mGenerateReportSuccess = RunningOldWorkoutManager.getInstance().stopWorkout();

		    endForeground();

		    // Without a report, the dialog's dismissal leads to the start screen because
		    // mGenerateReportSuccess is false.
		    if (!mGenerateReportSuccess) {
                BasicDialog dialog = new BasicDialog(this);
                dialog.setTitle(Localized.get(R.string.common_no_workout_detected_title));
                dialog.setOKButtonText(Localized.get(R.string.app_live_common_quit));
                dialog.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
                dialog.show();
                dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                    @Override
                    public void onOK(BasicDialog dialog) {
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {
                    }

                    @Override
                    public void onDismiss(BasicDialog dialog) {
                        gotoAfterRun();
                    }
                });

                // The upload starts right after showing the dialog, without waiting for it.
                RunningWorkout.getInstance().uploadProtobuf();
            } else {
                gotoAfterRun();
            }
        } else {
	        // Cleared so any later call to gotoAfterRun goes to the start screen.
	        mGenerateReportSuccess = false;

            BasicDialog dialog = new BasicDialog(this);
            dialog.setTitle(Localized.get(R.string.app_live_running_error_workout_too_short));
            dialog.setOKButtonText(Localized.get(R.string.app_live_common_continue_workout_all_caps));
            dialog.setCancelButtonText(Localized.get(R.string.app_live_common_end_workout));
            dialog.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
            dialog.show();
            dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                @Override
                public void onOK(BasicDialog dialog) {
                }

                // The cancel button is the "end workout" choice: it stops the workout and leaves.
                @Override
                public void onCancel(BasicDialog dialog) {
                    RunningOldWorkoutManager.getInstance().stopWorkout();

                    endForeground();
                    gotoAfterRun();
                }

                // On dismissal the slider's circle returns to its start position, letting the user
                // slide again.
                @Override
                public void onDismiss(BasicDialog dialog) {
                    mSlideToEndView.restoreCirclePosition();
                }
            });
        }
    }

    private void gotoAfterRun() {
	    if (mGenerateReportSuccess) {
		    gotoReport();
	    } else {
		    gotoStartScreen();
	    }
    }

    /**
     * Started inside the app, finishing returns to the previous screen; reopened from the
     * notification, the application handles navigation instead.
     */
    private void gotoStartScreen() {
	    if (mIsStartedInNormal) {
		    finish();
	    } else {
		    MoovApplication application = (MoovApplication) getApplication();
		    application.gotoTheFirstPlace();
	    }
    }

    private void gotoReport() {
        final User currentUser = User.getCurrentUser();

        // The current user's id string is parsed as a long for the report intent.
        long user_id = Long.parseLong(currentUser.getUserId());

        //go to report
        Intent intent = new Intent(this, ReportActivity.class);
        // The report is keyed by user id and the current session id, and finish removes the live
        // screen from the back stack.
        intent.putExtra("user_id", Long.valueOf(user_id));
        intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
        intent.putExtra("coming_from", "workout");
        startActivity(intent);
        finish();
    }

    /**
     * Back never leaves directly; it asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.android_app_live_running_finish_dialog_title));
        dialog.setOKButtonText(Localized.get(R.string.app_live_common_continue_workout_all_caps));
        dialog.setCancelButtonText(Localized.get(R.string.app_live_common_end_workout));
        dialog.setMessage(Localized.get(R.string.android_app_live_common_end_workout_confirmation));
        dialog.show();
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog dialog) {
            }

            // The cancel button ends the workout through the same path as the slider.
            @Override
            public void onCancel(BasicDialog dialog) {
                userSlidedToEnd();
            }

            @Override
            public void onDismiss(BasicDialog dialog) {
            }
        });
    }

    // below min gives min, otherwise above max gives max
    private int std_pin(int value, int min, int max) {
        // For min 1 and max 5: 0 gives 1, 3 gives 3, and 7 gives 5.
        if (value >= min) {
            if (value > max) {
                min = max;
            } else {
                min = value;
            }
        }
        return min;
    }
}
