/*
 * Shows a sheet that slides up over a dimming background, can be dragged by touch, and offers a
 * Bluetooth optimization routine. On the first layout the sheet's height is measured and it slides
 * to half height. Dragging changes its translation, and onDragEnd then snaps it open, slides it
 * away, or leaves it where it is. The optimize button runs a chain of steps on mHandler: Wi-Fi
 * off, 3 s, unpair bonded devices, 3 s, BleBridge.bluetoothCpr, 5 s, success dialog. The dialog's
 * OK slides the sheet down and finishes. Local broadcasts announce show, optimize click and
 * finish.
 */
package cc.moov.setupdevice;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;

import cc.moov.androidbridge.BleBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.common.hardware.BluetoothMonitor;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.ui.BasicDialog;

public class OptimizeBluetoothActivity extends BaseActivity {
    /**
     * Runs the delayed optimization steps; onDestroy removes all pending callbacks, so no step
     * fires after the activity is destroyed.
     */
    private Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    public static final String ACTION_FINISH = "cc.moov.INTENT_BLUETOOTH_OPTIMIZATION_FINISH";
    public static final String ACTION_SHOW = "cc.moov.INTENT_BLUETOOTH_OPTIMIZATION_SHOW";
    public static final String ACTION_OPTIMIZE_CLICK = "cc.moov.INTENT_OPTIMIZE_CLICK";

    /**
     * Guards the first measurement, because a global layout callback can fire again before its
     * removal takes effect.
     */
    private boolean mMeasured;
    private View mBgView;
    private ScrollView mContentView;
    /**
     * Translation at the last ACTION_DOWN; onDragEnd compares the release position with it to tell
     * whether the drag moved upward.
     */
    private float mLastY;
    /**
     * Read once on the container's first layout and zero until then; it sets the drag thresholds
     * and the slide-down distance.
     */
    private int mContainerHeight;
    /**
     * The sheet's height from the first layout; it is both the hidden start offset and the
     * slide-out distance.
     */
    private int mContentHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_bluetooth);

        mBgView = findViewById(R.id.bg_view);

        mContentView = (ScrollView) findViewById(R.id.content_view);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mMeasured) {
                    mMeasured = true;
                    mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    onFirstMeasure();
                }
            }
        });

        ImageView playImage = (ImageView) findViewById(R.id.btn_play);
        Drawable d = DrawableHelper.changeColor(playImage.getDrawable(), Color.WHITE);
        playImage.setImageDrawable(d);

        final View container = findViewById(R.id.container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read only once; the listener removes itself, so later size changes are not
                // picked up.
                mContainerHeight = container.getHeight();
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        setupDragSlide();

        // Sent on every create, so local listeners learn the sheet is shown.
        Intent intent = new Intent(ACTION_SHOW);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        // Broadcast before super.finish, so every finish path, including the animation-end
        // callbacks, reports ACTION_FINISH.
        Intent intent = new Intent(ACTION_FINISH);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        super.finish();
        // Zero resources turn off the window exit transition, so only the views' own slide is
        // seen.
        overridePendingTransition(0, 0);
    }

    private void onFirstMeasure() {
        mContentHeight = mContentView.getHeight();

        initialSlideUp();
    }

    private void initialSlideUp() {
        // With an 800 px sheet, it starts at 800 (fully below) and animates to 400, leaving the
        // top half visible, with a slight overshoot from tension 1.0. Over the same 500 ms the
        // background fades from 0 to 0.5 alpha.
        mContentView.setTranslationY(mContentHeight);
        mContentView.animate()
                .translationY(mContentHeight / 2)
                .setDuration(500)
                .setInterpolator(new OvershootInterpolator(1.0f));

        mBgView.setAlpha(0);
        mBgView.animate().alpha(0.5f).setDuration(500);
    }

    private void setupDragSlide() {
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            // deltaY is the offset between the sheet's translation and the finger's raw Y, so the
            // sheet tracks the finger one to one; prevScrollY records whether the content was
            // scrolled when the gesture began.
            private float deltaY;
            private float prevScrollY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = mContentView.getTranslationY();
                        // Example: translation 400 and finger at raw Y 1000 give deltaY -600;
                        // moving the finger to 900 sets y to 300.
                        deltaY = mContentView.getTranslationY() - event.getRawY();
                        prevScrollY = mContentView.getScrollY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The sheet moves only while the content is scrolled to the top; otherwise
                        // the ScrollView scrolls as usual.
                        if (mContentView.getScrollY() == 0) {
                            if (prevScrollY != 0) {
                                // 在从一个scroll状态切换到另一个scroll状态的那个move位置，特殊处理一下，不用这次的delta，之后再继续
                                prevScrollY = 0;
                                // Recomputing the offset from the current state makes the sheet
                                // continue from where it is instead of jumping by the distance
                                // scrolled.
                                deltaY = mContentView.getTranslationY() - event.getRawY();
                            }

                            y = event.getRawY() + deltaY;
                            // Clamped at 0, so the sheet cannot be dragged above fully open.
                            y = y >= 0 ? y : 0;

                            mContentView.setTranslationY(y);

                            // do not let content view absorb events
                            if (y != 0) {
                                // Scroll is pinned at 0 and true is returned while the sheet is
                                // being dragged. Once y reaches 0, the event falls through to
                                // return false and the ScrollView can scroll the now fully open
                                // content.
                                mContentView.setScrollY(0);

                                return true;
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        onDragEnd();

                        break;
                }

                return false;
            }
        });

        mContentView.setClickable(true);
    }

    private void onDragEnd() {
        float y = mContentView.getTranslationY();

        // Example with a 1200 px container: the upper threshold is 396 and the lower is 600. A
        // release at 350 after starting at 400 snaps open to 0. A release below 600 fades the
        // background and slides out. Anything between is left in place.
        if (y < mLastY && y < 0.33f * mContainerHeight) {
            mContentView.animate()
                    .translationY(0)
                    .setDuration(200);
        } else if (y > 0.5f * mContainerHeight) {
            mBgView.animate()
                    .alpha(0)
                    .setDuration(200);

            mContentView.animate()
                    .translationY(mContentHeight)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The sheet finishes only after it has slid fully out of view.
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    public void optimizeOnClick(View v) {
        // The optimization starts before ACTION_OPTIMIZE_CLICK is broadcast.
        startOptimization();

        Intent intent = new Intent(ACTION_OPTIMIZE_CLICK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void playOnClick(View v) {
        Uri url = TrackingURLBuilder.buildURL("https://www.youtube.com/watch?v=GYaPU_10mZo");
        // VERSION_CN builds replace the URL with a different video host; both URLs pass through
        // TrackingURLBuilder.
        if (BuildConfiguration.VERSION_CN) {
            url = TrackingURLBuilder.buildURL("https://api.moovfit.cn/video/improve_connect.mp4");
        }
        
        // ACTION_VIEW hands the URL to whichever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(intent);
    }

    private void startOptimization() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(Localized.get(R.string.android_app_connection_optimize_connection_optimizing_title));
        mProgressDialog.setMessage("");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        // Null formats hide the number and percent labels of the horizontal style, leaving only
        // the indeterminate bar.
        mProgressDialog.setProgressNumberFormat(null);
        mProgressDialog.setProgressPercentFormat(null);
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling is disabled once the dialog shows, so only the delayed step in
        // restartBluetooth dismisses it.
        mProgressDialog.setCancelable(false);
        turnOffWifi();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending steps are removed first, then a still-showing dialog is dismissed so that no
        // window outlives the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void turnOffWifi() {
        // Each step acts, updates the dialog message, and schedules the next one; the whole chain
        // takes about 11 s.
        BluetoothMonitor.getSingleton().turnOffWifi();
        mProgressDialog.setMessage(Localized.get(R.string.android_app_connection_optimize_connection_optimizing_turn_off_wifi));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                unpairDevices();
            }
        }, 3000);
    }

    private void unpairDevices() {
        BluetoothMonitor.getSingleton().pushAndUnpairBoundedDevices(false);
        mProgressDialog.setMessage(Localized.get(R.string.android_app_connection_optimize_connection_optimizing_unpair_accessories));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartBluetooth();
            }
        }, 3000);
    }

    private void restartBluetooth() {
        BleBridge.bluetoothCpr();
        mProgressDialog.setMessage(Localized.get(R.string.android_app_connection_optimize_connection_optimizing_restart_bluetooth));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed before the success dialog is shown.
                mProgressDialog.dismiss();
                showSuccessDialog();
            }
        }, 5000);
    }

    private void showSuccessDialog() {
        BasicDialog dialog = new BasicDialog(OptimizeBluetoothActivity.this);
        dialog.setTitle(Localized.get(R.string.android_app_connection_optimize_connection_optimize_complete_title));
        dialog.setMessage(Localized.get(R.string.android_app_connection_optimize_connection_optimize_complete_message));
        dialog.setOKButtonText(Localized.get(R.string.common_ok));

        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog basicDialog) {
                slideDownAndFinish();
            }

            @Override
            public void onCancel(BasicDialog basicDialog) {
            }

            @Override
            public void onDismiss(BasicDialog basicDialog) {
            }
        });

        dialog.show();
    }

    private void slideDownAndFinish() {
        // Slides by the container height rather than the content height, and finishes when the
        // animation ends.
        mContentView.animate()
                .translationY(mContainerHeight)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }
}
