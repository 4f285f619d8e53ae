/*
 * Polls once a second, on the activity's UI thread, whether the native BLE outlet profile is
 * working, and shows a troubleshooting dialog once it has failed for more than 30 seconds in a
 * row. start() stores the activity and begins the timer, and stop() cancels it, shuts down the
 * executor and dismisses any dialog. mLastGoodTime is the shared clock for this. It is reset on
 * start, on every good check and when the dialog is dismissed, so each dismissal begins a fresh
 * 30-second wait.
 */
package cc.moov.sharedlib;

import android.app.Activity;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BleBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BleConnectionCheck {
    private Activity mActivity;
    private ScheduledExecutorService mTimerService;
    private ScheduledFuture mFuture;
    private long mLastGoodTime;
    private BasicDialog mDialog;

    /**
     * Calling start again while running only swaps the activity and resets the clock; the mFuture
     * check keeps a second schedule from being created.
     */
    public void start(Activity activity) {
        mActivity = activity;
        if (mTimerService == null) {
            mTimerService = Executors.newSingleThreadScheduledExecutor();
        }
        mLastGoodTime = System.currentTimeMillis();

        if (mFuture == null) {
            mFuture = mTimerService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The check is posted to the UI thread so that showing and dismissing the
                    // dialog happens there, not on the timer thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    check();
                }
            });
                }
            }, 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void stop(){
        // Clearing the activity first makes any check already queued on the UI thread return
        // early.
        mActivity = null;

        if(mFuture != null) {
            // cancel(false) lets a tick that is already running finish instead of interrupting it.
            mFuture.cancel(false);
            mFuture = null;
        }

        if(mTimerService != null) {
            mTimerService.shutdown();
            mTimerService = null;
        }

        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    private void check(){
        if(mActivity == null){
            return;
        }

        long now = System.currentTimeMillis();

        // A working profile closes any open dialog and restarts the failure window.
        if(BleBridge.nativeIsOutletProfileWorking()){
            if(mDialog != null){
                mDialog.dismiss();
            }
            mLastGoodTime = now;
        }else if(now - mLastGoodTime > 30 * 1000){ //not working for 30 seconds
            OutputGlobals.ble("Android ble outlet profile not working");
            // This runs every second while the failure lasts, so showDialog must not stack
            // dialogs.
            showDialog();
        }
    }

    private void showDialog(){
        // Only one dialog at a time; mDialog stays set until the dismiss callback clears it.
        if(mDialog == null) {
            mDialog = displayTroubleShootingDialog(mActivity, new BasicDialog.OnStateChangeListener() {
                @Override
                public void onOK(BasicDialog d) {

                }

                @Override
                public void onCancel(BasicDialog d) {

                }

                @Override
                public void onDismiss(BasicDialog d) {
                    // Restarting the clock on dismiss gives the user another full 30 seconds
                    // before the dialog can reappear.
                    mLastGoodTime = System.currentTimeMillis();
                    mDialog = null;
                }
            });
        }

    }

    /**
     * Static so other screens can show the same dialog; it is returned so the caller can dismiss
     * it later.
     */
    public static BasicDialog displayTroubleShootingDialog(Activity activity, BasicDialog.OnStateChangeListener listener){
        BasicDialog troubleshootDialog = new BasicDialog(activity);
        troubleshootDialog.setTitle(Localized.get(R.string.android_app_connection_error_troubleshoot_title));
        troubleshootDialog.setOKButtonText(Localized.get(R.string.android_app_connection_error_troubleshoot_got_it));
        troubleshootDialog.setMessage(Localized.get(R.string.android_app_connection_error_troubleshoot_message));
        troubleshootDialog.setOnStateChangeListener(listener);
        troubleshootDialog.setPressBackToDismiss(true);

        DialogHelper.safeShow(troubleshootDialog, activity);

        return troubleshootDialog;
    }

}
