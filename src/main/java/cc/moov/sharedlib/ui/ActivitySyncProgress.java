/*
 * Shows a bottom popup with a progress bar while activity data syncs, and smooths the reported
 * progress so the bar keeps moving between updates. Each sync event starts or stops a shared 500
 * ms timer, passes the real progress to SmoothProgress, and schedules a UI refresh one second
 * later. The timer refreshes the bar on the main thread only while attached and syncing. Sync
 * state, attachment and last progress are static, so a newly attached screen can reshow the popup
 * at the last progress value.
 */
package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.events.ActivitySyncEventHelper;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Object to help the activity view manage the visibility of PopupWindow
 * which surfaces the syncing process.
 */
public class ActivitySyncProgress {

    /**
     * Static, so these values carry over between instances. mProgress is -1 when nothing should be
     * reshown; otherwise it is a bar value from 0 to 1000.
     */
    protected static boolean mIsSyncing = false;
    protected static boolean mIsAttached = false;
    protected static int mProgress = -1;
    protected Context mContext;
    protected PopupWindow mPopupWindow;
    protected View mView;

    protected ActivitySyncEventHelper mActivitySyncEventHelper;
    protected ActivitySyncEventHelper.Handler mActivitySyncEventHelperHandler;

    private ScheduledFuture mFuture;
    /**
     * A single static scheduler thread shared by all instances. It only schedules; UI work is
     * posted to the main thread.
     */
    private static ScheduledExecutorService mTimerService = Executors.newSingleThreadScheduledExecutor();

    private SmoothProgress mSmoothProgress = new SmoothProgress();

    @BindView(R.id.sync_progress_bar)
    ProgressBar mSyncProgressBar;

    @BindView(R.id.line1)
    View line1;


    public ActivitySyncProgress(Context context)
    {
        mContext = context;
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.view_activity_sync_progress_overlay, null);
        ButterKnife.bind(this, mView);
        // The focusable flag passed here is overridden by setFocusable(false) and
        // setTouchable(false) below, so the overlay takes neither focus nor touches.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        mPopupWindow.setBackgroundDrawable(ApplicationContextReference.getDrawable(R.color.MoovWhite));
        // On API 21 and later, the elevation shadow takes the place of the divider line, so line1
        // is hidden.
        if (Build.VERSION.SDK_INT >= 21)
        {
            mPopupWindow.setElevation(10);
            line1.setVisibility(View.GONE);
        }
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(false);

        mActivitySyncEventHelperHandler = new ActivitySyncEventHelper.Handler() {
            @Override
            public void onEvent(ActivitySyncEventHelper.Parameter parameter) {
                // A start resets SmoothProgress only when no timer is running, so repeated syncing
                // events keep the smoothed value. The real progress is then recorded in every
                // case.
                if (!parameter.isSyncing) // Finished syncing
                {
                    stopTimer();
                } else if (mFuture == null) { // Started syncing
                    startTimer();
                    mSmoothProgress.reset();
                }

                mSmoothProgress.updateProgress(parameter.progress);

                // At exactly 1.0 the bar updates before mIsSyncing changes, so a running sync
                // shows the full value before the popup is dismissed.
                if (parameter.progress == 1.0f) // Actual sync is finished (Completely done)
                {
                    updateProgressUI();
                }
                mIsSyncing = parameter.isSyncing;

                // Update the progress UI again after 1 second, so the progress bar is not
                // dismissed until 1 second after the sync completed.
                Handler toHandler = new Handler(Looper.getMainLooper());
                toHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressUI();
                    }
                }, 1000);
            }
        };
    }

    /**
     * While syncing, the bar value is the smoothed fraction times the bar maximum. For example,
     * 0.42 with a maximum of 1000 gives 420, which is kept in mProgress for the next attach. When
     * not syncing, mProgress returns to -1 and the popup closes.
     */
    private void updateProgressUI() {
        if (mIsSyncing)
        {
            showPopup(0);
            mSmoothProgress.check();
            mProgress = (int) (mSmoothProgress.getSmoothProgressFloat() * mSyncProgressBar.getMax());
            mSyncProgressBar.setProgress(mProgress);
        }
        else
        {
            mProgress = -1;
            dismiss();
        }
    }

    public void attach()
    {
        // The maximum is set on each attach so the bar uses the same 0..1000 scale as mProgress.
        mSyncProgressBar.setMax(1000);

        // A new helper is created and registered only when none is held. A helper kept by a detach
        // during a sync is reused.
        if (mActivitySyncEventHelper == null)
        {
            mActivitySyncEventHelper = new ActivitySyncEventHelper();
            mActivitySyncEventHelper.registerHandler(mActivitySyncEventHelperHandler);
        }

        // Reshows the popup at the last progress from an earlier attach or instance; -1 leaves it
        // hidden.
        if (mProgress >= 0)
            showPopup(mProgress);

        mIsAttached = true;
    }

    public void detach()
    {
        // While syncing, the handler stays registered so the finish event still arrives.
        // mIsAttached being false stops the timer from touching the UI.
        if (!mIsSyncing && mActivitySyncEventHelper != null)
        {
            mActivitySyncEventHelper.unregisterHandler();
            mActivitySyncEventHelper = null;
        }

        dismiss();
        mIsAttached = false;
    }

    public static boolean getIsSyncing()
    {
        return mIsSyncing;
    }

    protected void showPopup(int progress)
    {
        // The y offset lifts the popup above whatever covers the bottom of the window. For
        // example, a decor height of 1920 and a visible bottom of 1776 give an offset of 144.
        if (!mPopupWindow.isShowing() && !((Activity)mContext).isDestroyed() )
        {
            Rect displayFrame = new Rect();

            Window window = ((Activity)mContext).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
            int displayHeight = window.getDecorView().getHeight();

            mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0 , displayHeight - displayFrame.bottom);

            // Need to set progress again after show()
            mSyncProgressBar.setProgress(progress);
        }
    }

    protected void dismiss()
    {
        if( mPopupWindow != null && mPopupWindow.isShowing() && !((Activity)mContext).isDestroyed())
        {
            mPopupWindow.dismiss();
        }
    }

    private void startTimer() {
        if (mFuture == null) {
            // Fires at once and then every 500 ms. Each tick moves to the main thread and updates
            // only while attached and syncing.
            mFuture = mTimerService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    AndroidBridge.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsAttached && mIsSyncing) {
                                updateProgressUI();
                            }
                        }
                    });
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    private void stopTimer() {
        if (mFuture != null) {
            // Cancelling stops further ticks. A tick already posted to the main thread still runs,
            // but it finds mIsSyncing false and does nothing.
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * Produces a progress value that only rises, creeping ahead of the real progress between
     * updates. Each check adds SPEED * delta / 1000, so a delta of 500 adds 1/600, about 0.00167.
     */
    private static class SmoothProgress {
        // generate smooth progress according to real progress
        // say time = T, real progress = P (start at 0), smooth progress = S, speed = spd per second
        // S = min ( spd * delta(T)  + S, max )
        private static final float SPEED = 1 / 300f;
        private float mRealProgress;
        private float mSmoothProgress;
        private int mLastUpdateTime;

        public void updateProgress(float progress)
        {
            mRealProgress = progress;
            // The smoothed value never moves backwards. A lower real progress leaves the higher
            // smoothed value unchanged.
            if (mSmoothProgress < progress) mSmoothProgress = progress;
            mLastUpdateTime = AndroidBridge.getMediaTimeTick();
        }

        public void check()
        {
            int now = AndroidBridge.getMediaTimeTick();
            // A zero last time, as after reset, counts as now, so the first check adds nothing.
            if (mLastUpdateTime == 0)
                mLastUpdateTime = now;

            int delta = (now - mLastUpdateTime); // dT
            // Gaps over 5000 ticks count as 1000. For example, a delta of 8000 advances the value
            // by one normal step only.
            if (delta > 5000) delta = 1000;
            mLastUpdateTime = now;

            // Example: with S at 0.5, real progress at 0.3 and a delta of 500, the next value of
            // about 0.50167 is kept, since it is below 0.98 and only 0.2 ahead. At S 0.56 it is
            // 0.26 ahead, so it holds until the real progress catches up.
            float nextSmoothProgress = mSmoothProgress + SPEED * delta / 1000f;

            // only advance while below 98% and less than 25% ahead of the real progress
            if (nextSmoothProgress < 0.98f && mSmoothProgress - mRealProgress < 0.250f)
                mSmoothProgress = nextSmoothProgress;

            // however if real progress is over, then make sure the smoothProgress at least to go to the real progress
            if (mSmoothProgress <= mRealProgress) mSmoothProgress = mRealProgress;
        }

        public void reset()
        {
            // Called when a sync starts, so each new sync begins smoothing from zero.
            mRealProgress = 0;
            mSmoothProgress = 0;
            mLastUpdateTime = 0;
        }

        public float getSmoothProgressFloat()
        {
            return mSmoothProgress;
        }
    }
}
