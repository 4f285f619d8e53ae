/*
 * Shows progress while swim data is read offline from the selected devices, then opens a report,
 * shows a no-data or error dialog, or closes on user abort. The sync manager, its promise, the
 * resolved result and the device IDs are static, so an instance created while a read is running
 * reuses that read instead of starting another. onCreate either processes an already stored result
 * or waits on the promise, and processResult always ends by calling reset(), which releases and
 * clears that static state. finish() also calls reset(), so static state is cleared whichever way
 * the screen closes.
 */
package cc.moov.swimming;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.report.HrCommonReportActivity;
import cc.moov.sharedlib.ui.IconHelper;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.swimming.program.OfflineFailType;
import cc.moov.swimming.program.Promise;
import cc.moov.swimming.program.Result;
import cc.moov.swimming.program.SwimmingDeviceManagerHolder;
import cc.moov.swimming.program.SwimmingSyncManager;
import cc.moov.swimming.ui.PhoneAndMoovIndicator;
import cc.moov.swimming.ui.SyncProgressIndicator;

@SuppressDATSync
public class SwimmingSyncingActivity extends BaseActivity
{
    /**
     * Created and added in code in onCreate, not bound from the layout, and null until then.
     */
    SyncProgressIndicator mSyncProgressIndicator;
    @BindView(R.id.top_container) FrameLayout mTopContainer;
    @BindView(R.id.phone_and_moov_indicator) PhoneAndMoovIndicator mPhoneAndMoovIndicator;
    @BindView(R.id.title)                    TextView              mTitle;
    @BindView(R.id.content)                  TextView              mContent;
    @BindView(R.id.button)                   Button                mButton;

    private int                mUseCase;
    private boolean            mSyncAborted;
    private boolean            mActivityDismissed;
    private MoovAlertView      mCurrentAlertView;
    /**
     * Static fields outlive a single instance; all are set together in onCreate and cleared
     * together by reset().
     */
    private static int[]                                sSelectedDevices;
    private static SwimmingSyncManager                  sSyncManager;
    private static Promise<Result<WorkoutModel, Integer>>       sPromise;
    /**
     * Holds a resolved result until an instance processes it, so a result that arrives while no
     * live instance exists is not lost.
     */
    private static Result<WorkoutModel, Integer> sPromiseResult;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When this returns true the screen closes at once, before any sync state is created or
        // read.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        // Defaults to 1; gotoReport and the abort dialog icon both depend on this value.
        mUseCase = getIntent().getIntExtra("useCase", 1);
        String workoutName = getIntent().getStringExtra("workout_name");
        if (workoutName == null) {
            workoutName = "";
        }

        String finalWorkoutName = workoutName;
        // A read starts only when no earlier instance left one running.
        if (sPromise == null) {
            final SwimmingDeviceManagerHolder holder = SwimmingDeviceManagerHolder.getInstance();
            if (holder != null) {
                sSelectedDevices = holder.getDeviceCentralIds();
                sSyncManager = SwimmingSyncManager.create(holder, mUseCase, finalWorkoutName);
                sPromise = sSyncManager.readOfflineData();
            }

            // Cleared whether or not a holder existed; without a holder sPromise stays null and
            // the screen closes just below.
            SwimmingDeviceManagerHolder.clearInstance();

            if (sPromise == null) {
                finish();
                return;
            }
        }

        // processResult() may reset() the static state, so the devices are read first.
        final int[] selectedDevices = sSelectedDevices;

        if (sPromiseResult != null) {
            processResult(sPromiseResult);
        }
        else {
            // The result is stored statically before the destroyed check, so if this instance is
            // gone the next onCreate finds it at the sPromiseResult check and processes it there.
            sPromise.then(new Promise.Listener<Result<WorkoutModel, Integer>>() {
                @Override
                public void onResolved(Result<WorkoutModel, Integer> result)
                {
                    sPromiseResult = result;

                    if (!isDestroyed()) {
                        processResult(result);
                    }
                }
            });
        }

        if (sSyncManager != null) {
            // Replaces any listener set by an earlier instance; progress can arrive before the
            // indicator exists, hence the null check.
            sSyncManager.setSyncProgressListener(new SwimmingSyncManager.ProgressListener() {
                @Override
                public void onProgress(float progress, float secondaryProgress)
                {
                    if (mSyncProgressIndicator != null) {
                        mSyncProgressIndicator.setProgress(progress, secondaryProgress);
                    }
                }
            });
        }

        setContentView(R.layout.activity_swimming_start);
        ButterKnife.bind(this);

        mTitle.setText(Localized.get(R.string.app_live_offline_syncing_title));
        mContent.setText(Localized.get(R.string.app_live_offline_syncing_content));
        mButton.setText(Localized.get(R.string.app_live_offline_syncing_stop_syncing));

        mButton.setEnabled(true);
        mButton.setTextColor(getResources().getColor(R.color.MoovFusionRed));

        mSyncProgressIndicator = new SyncProgressIndicator(this);
        mTopContainer.addView(mSyncProgressIndicator);
        // The cast holds because FrameLayout.addView without params assigns
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mSyncProgressIndicator.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mSyncProgressIndicator.setLayoutParams(params);

        mPhoneAndMoovIndicator.setDevices(selectedDevices);
    }

    /**
     * Every exit path funnels through here, and may do so more than once; the null checks in
     * reset() make repeated calls harmless.
     */
    @Override public void finish()
    {
        dismissCurrentDialog();

        DeviceManagerBridge.nativeWhitelistConnect(null, false, true);

        super.finish();

        reset();
    }

    /**
     * An error takes priority over ok: with an error set, no navigation happens even if ok is
     * present.
     */
    private void processResult(Result<WorkoutModel, Integer> result)
    {
        if (result.error != null) {
            final int failType = result.error;

            OutputGlobals.offline_mode("swim sync failed, fail type = %d", failType);

            // After the user confirmed abort in the end-sync dialog, a failure caused by the abort
            // shows no dialog.
            if (!mSyncAborted) {
                // No dialog and no finish here; the screen stays open.
                if (failType == OfflineFailType.OFFLINE_DATA_FAILED_TYPE_INTERRUPTED_BY_USER) {
                    // do nothing by user deliberation
                }
                else if (failType == OfflineFailType.OFFLINE_DATA_FAILED_TYPE_DISCONNECTED) {
                    MoovAlertView errorDialog = new MoovAlertView(this);
                    errorDialog.setTitleDrawable(IconHelper.warningIcon());
                    errorDialog.setTitle(Localized.get(R.string.common_moov_disconnected));
                    errorDialog.setMessage(Localized.get(R.string.app_live_offline_syncing_error_moov_disconnected_message));
                    errorDialog.setButtonTexts(new CharSequence[] { Localized.get(R.string.common_ok) });
                    errorDialog.setCallback(new MoovAlertView.Callback() {
                        @Override
                        public void buttonClicked(int buttonIndex)
                        {
                            finish();
                        }
                    });
                    errorDialog.show();
                }
                else {
                    MoovAlertView errorDialog = new MoovAlertView(this);
                    errorDialog.setTitleDrawable(IconHelper.warningIcon());
                    errorDialog.setTitle("");
                    errorDialog.setMessage(Localized.get(R.string.app_live_offline_syncing_error_sync_swim_failed_message));
                    errorDialog.setButtonTexts(new CharSequence[] { Localized.get(R.string.common_ok) });
                    errorDialog.setCallback(new MoovAlertView.Callback() {
                        @Override
                        public void buttonClicked(int buttonIndex)
                        {
                            finish();
                        }
                    });
                    errorDialog.show();
                }
            }
        }
        else {
            // A result with neither error nor ok, for example an empty read, leads to the no-data
            // dialog rather than the report.
            gotoAfterSwimming(result.ok != null);
        }

        // Runs on every path, including after a dialog is shown, so the static read is released
        // before the user dismisses anything.
        reset();
    }

    /**
     * Leaving is only possible through the stop button, a dialog button or navigation to the
     * report.
     */
    @Override public void onBackPressed()
    {
        //Absorb back press
    }

    /**
     * Only the end-sync dialog is tracked in mCurrentAlertView; the error dialogs are not
     * dismissed here.
     */
    private void dismissCurrentDialog()
    {
        if (mCurrentAlertView != null) {
            DialogHelper.safeDismiss(mCurrentAlertView, this);
            mCurrentAlertView = null;
        }
    }

    @OnClick(R.id.button) void stopSyncingClicked()
    {
        MoovAlertView endSyncView = new MoovAlertView(this);
        endSyncView.setTitleDrawable(SwimmingStartActivity.getIconForUseCase(mUseCase));
        endSyncView.setTitle(Localized.get(R.string.app_live_offline_syncing_end_sync_title));
        endSyncView.setMessage(Localized.get(R.string.app_live_offline_syncing_end_sync_message));
        endSyncView.setButtonTexts(new CharSequence[] {
                Localized.get(R.string.app_live_offline_syncing_end_sync_continue_all_caps),
                Localized.get(R.string.app_live_offline_syncing_end_sync_abort_all_caps),
        });
        endSyncView.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex)
            {
                // Index 1 is the second button, abort; index 0, continue, only drops the dialog
                // reference and the sync keeps running.
                if (buttonIndex == 1) {
                    // Guards against finishing twice if the abort button fires again.
                    if (!mSyncAborted) {
                        mSyncAborted = true;
                        finish();
                    }
                }
                mCurrentAlertView = null;
            }
        });
        endSyncView.show();

        mCurrentAlertView = endSyncView;
    }

    private void gotoAfterSwimming(boolean hasOk)
    {
        // Ensures at most one navigation per instance even if processResult runs more than once.
        if (!mActivityDismissed) {
            mActivityDismissed = true;

            if (!hasOk) {
                gotoNoSwimData();
            } else {
                gotoReport();
            }
        }
    }

    private void gotoNoSwimData()
    {
        MoovAlertView errorDialog = new MoovAlertView(this);
        errorDialog.setTitleDrawable(IconHelper.warningIcon());
        errorDialog.setTitle(Localized.get(R.string.app_live_offline_syncing_error_failed_to_recognize_title));
        errorDialog.setMessage(Localized.get(R.string.app_live_offline_syncing_error_failed_to_recognize_message));
        errorDialog.setButtonTexts(new CharSequence[] {
                Localized.get(R.string.common_learn_more_all_caps),
                Localized.get(R.string.common_ok),
        });
        // Both buttons, learn more and OK, just close the screen.
        errorDialog.setCallback(new MoovAlertView.Callback() {
            @Override
            public void buttonClicked(int buttonIndex)
            {
                finish();
            }
        });
        errorDialog.show();
    }

    private void gotoReport()
    {
        // Use case 1 opens ReportActivity; any other value opens HrCommonReportActivity.
        Intent intent = new Intent(this, mUseCase == 1 ? ReportActivity.class : HrCommonReportActivity.class);
        intent.putExtra("user_id", Long.valueOf(User.getCurrentUser().getUserId()));
        intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
        intent.putExtra("coming_from", "workout");
        startActivity(intent);

        // Closing here also releases the static sync state through finish().
        finish();
    }

    /**
     * Releases before clearing so the manager and promise are not dropped while still held; null
     * checks make a second call a no-op.
     */
    private static void reset()
    {
        if (sSyncManager != null) {
            sSyncManager.release();
            sSyncManager = null;
        }

        if (sPromise != null) {
            sPromise.release();
            sPromise = null;
        }

        sPromiseResult = null;

        sSelectedDevices = null;
    }

}
