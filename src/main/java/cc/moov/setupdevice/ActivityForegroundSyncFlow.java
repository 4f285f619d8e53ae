/*
 * Runs a foreground sync of activity-tracking data from the currently selected central device,
 * with a progress dialog shown over a host Activity. show() picks the device and, if it is
 * connected and ready, starts the sync at once; otherwise it opens the connection screen, and the
 * flow resumes in onActivityResult. Registered handlers receive progress and session-finished
 * events for that device and lead to finish(), sometimes by way of a paused-tracking recovery
 * dialog. finish() unregisters the handlers, dismisses the dialog, releases sync suppression,
 * drops the activity and posts ForeGroundSyncFinishedEvent. The host must call setActivity before
 * show and forward its onActivityResult.
 */
package cc.moov.setupdevice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import cc.moov.OutputGlobals;
import cc.moov.activitytracking.DatSyncSuppression;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.events.BleActivityDataSessionFinishedEvent;
import cc.moov.androidbridge.events.BleActivitySyncProgressEvent;
import cc.moov.ble.BleDevice;
import cc.moov.ble.ConnectionManager;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.ui.BasicDialog;

public class ActivityForegroundSyncFlow {

  /**
   * Empty marker posted on the default event bus when the flow ends, including when no device is
   * selected.
   */
  public static class ForeGroundSyncFinishedEvent {

  }

  /**
   * Request code for the connection screen; onActivityResult ignores any other code.
   */
  private static final int ACTIVITY_REQUEST_CONNECTION = 1;

  private Activity mActivity;
  /**
   * When true, startSync takes sync suppression, and a failed session with error 2 goes to the
   * paused-tracking recovery path instead of ending the flow.
   */
  private boolean mFixPausedTracking;
  /**
   * -1 means no device is selected. Set by show() and compared with each event's
   * central_device_id, so events from other devices are ignored.
   */
  private int mCentralDeviceId = -1;

  private ProgressDialog mProgressDialog;
  /**
   * Bound to the looper of the thread that creates the flow; used to defer finish() and the
   * recovery dialog out of event callbacks.
   */
  private Handler mHandler = new Handler();

  private DatSyncSuppression mDatSyncSuppression = new DatSyncSuppression();

  /**
   * Guards callFinishCallback against a second call.
   */
  private boolean mSyncFinished;

  /**
   * Passing null detaches the host and dismisses the dialog, whose window belongs to that host;
   * MyDailyMoovActivity does this from onDestroy.
   */
  public void setActivity(Activity activity) {
    if (activity == null) {
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
        mProgressDialog = null;
      }
    }
    mActivity = activity;
  }

  public void show(boolean fixPausedTracking) {
    mFixPausedTracking = fixPausedTracking;
    mCentralDeviceId = DatDeviceManagerBridge.nativeCurrentSelectedDevice();
    // With no selected device, the finish event is posted without touching the UI, the handlers or
    // the suppression.
    if (mCentralDeviceId == -1) {
      callFinishCallback();
    } else {
      // Removes handlers left from an earlier show() on this instance before startSync registers
      // them again.
      clearEvents();

      if (mActivity == null) {
        OutputGlobals.ble("IA-7617 ActivityForegroundSyncFlow#show mActivity is null");
        finish();
      } else {
        BleDevice.MoreInfo more = ConnectionManager.getInstance().getDeviceInfo(mCentralDeviceId);
        // Syncs directly only when device info exists and is both connected and ready; otherwise
        // the flow continues in onActivityResult after the connection screen.
        if (more != null && more.connected && more.ready) {
          startSync();
        } else {
          showConnectionScreen();
        }
      }
    }
  }

  private void startSync() {
    if (mFixPausedTracking) {
      mDatSyncSuppression.suppress("ActivityForegroundSyncFlow#startSync()");
    }

    // A dialog from an earlier startSync, for example before a reconnect, is dismissed so that
    // only one shows.
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
    mProgressDialog = new ProgressDialog(mActivity);
    mProgressDialog.setMessage(Localized.get(R.string.app_activity_sync_syncing));

    // Stays indeterminate until the first progress event with a value above zero.
    mProgressDialog.setIndeterminate(true);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mProgressDialog.setMax(100);
    //  Remove "/100" from the right of the progress bar
    mProgressDialog.setProgressNumberFormat(null);
    mProgressDialog.setProgressPercentFormat(null);

    mProgressDialog.show();
    // Not cancelable, so only finish() or setActivity(null) removes the dialog.
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setCancelable(false);

    // Handlers are registered before nativeSyncNow, so events raised as soon as the sync starts
    // are received.
    setupEvents();
    // A false return sends the user to the connection screen, while the progress dialog and the
    // handlers stay in place.
    if (!DatDeviceManagerBridge.nativeSyncNow()) {
      showConnectionScreen();
    }
  }

  private void finish() {
    clearEvents();

    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }

    mDatSyncSuppression.release("ActivityForegroundSyncFlow#finish()");

    // Later events and delayed runnables then see a null activity and take their finish or log
    // paths.
    mActivity = null;
    callFinishCallback();
  }

  private void setupEvents() {
    BleActivitySyncProgressEvent.registerHandler(mSyncProgressHandler);
    BleActivityDataSessionFinishedEvent.registerHandler(mSyncFinishedHandler);
  }

  private void clearEvents() {
    BleActivitySyncProgressEvent.unregisterHandler(mSyncProgressHandler);
    BleActivityDataSessionFinishedEvent.unregisterHandler(mSyncFinishedHandler);
  }

  private BleActivityDataSessionFinishedEvent.Handler mSyncFinishedHandler = new BleActivityDataSessionFinishedEvent.Handler() {
    @Override
    public void onEvent(BleActivityDataSessionFinishedEvent.Parameter parameter) {
      handleSyncFinishedEvent(parameter);
    }
  };

  private void handleSyncFinishedEvent(BleActivityDataSessionFinishedEvent.Parameter parameter) {
    if (parameter.central_device_id == mCentralDeviceId) {

      if (mActivity == null) {
        OutputGlobals.ble("IA-7617 ActivityForegroundSyncFlow#handleSyncFinishedEvent activity is null");
        finish();
      } else {
        // Success always ends the flow. Failure ends it when mFixPausedTracking is false, and
        // otherwise goes to recovery. For example, success=false, error=2, header_type=3 with fix
        // mode shows the upload/trash dialog.
        if (parameter.success || !mFixPausedTracking) {
          if (mProgressDialog != null) {
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(100);
          }

          // finish() is posted, not called, so the full bar is set first and the handlers are
          // unregistered outside this event's dispatch.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              finish();
            }
          });
        } else {
          if (mFixPausedTracking) {
            // Error 2: the tracker is paused; header types 2 and 3 carry swim data
            if (!parameter.success &&
                    parameter.error == 2) {
              // Header types 2 or 3 let the user choose between manual upload instructions and
              // restarting recording; any other header type restarts recording at once.
              if (parameter.header_type == 3 ||
                      parameter.header_type == 2) {
                final BasicDialog dialog = new BasicDialog(mActivity);
                dialog.setTitle(Localized.get(R.string.app_activity_sync_tracking_paused_title));
                dialog.setOKButtonText(Localized.get(R.string.app_activity_sync_upload_swim_all_caps));
                dialog.setCancelButtonText(Localized.get(R.string.app_activity_sync_trash_swim_data_all_caps));
                dialog.setMessage(Localized.get(R.string.app_activity_sync_tracking_paused_message));
                dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                  @Override
                  public void onOK(BasicDialog instance) {
                    gotoSyncSwimData();
                  }

                  @Override
                  public void onCancel(BasicDialog instance) {
                    fixIt();
                  }

                  @Override
                  public void onDismiss(BasicDialog instance) {

                  }
                });
                dialog.show();
              } else {
                fixIt();
              }
            } else {
              // A failure with any error other than 2 ends the flow the same way success does.
              if (mProgressDialog != null) {
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(100);
              }

              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  finish();
                }
              });
            }
          }
        }
      }
    }
  }

  /**
   * Returns the dialog to indeterminate and restarts recording on the device. After 5000 ms it
   * shows a completion dialog whose dismissal calls finish(), or finishes at once if the host is
   * gone or finishing.
   */
  private void fixIt() {
    if (mProgressDialog != null) {
      mProgressDialog.setIndeterminate(true);
    }

    DatDeviceManagerBridge.nativeStartRecording();

    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mActivity == null || mActivity.isFinishing()) {
          finish();
          return;
        }
        BasicDialog dialog = new BasicDialog(mActivity);
        dialog.setTitle(Localized.get(R.string.app_activity_sync_completion_title));
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setMessage(Localized.get(R.string.app_activity_sync_completion_message));
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
          @Override
          public void onOK(BasicDialog instance) {
          }

          @Override
          public void onCancel(BasicDialog instance) {
          }

          @Override
          public void onDismiss(BasicDialog dialog) {
            finish();
          }
        });
        dialog.show();
      }
    }, 5000);
  }

  /**
   * Shows how to sync swim data manually, and dismissing that dialog ends the flow; with no host
   * it only logs.
   */
  private void gotoSyncSwimData() {
    if (mActivity == null) {
      OutputGlobals.ble("IA-7617 ActivityForegroundSyncFlow#gotoSyncSwimData mActivity is null");
    } else {
      BasicDialog dialog = new BasicDialog(mActivity);
      dialog.setTitle(Localized.get(R.string.app_activity_sync_ask_to_sync_swim_data_manually_title));
      dialog.setOKButtonText(Localized.get(R.string.common_ok));
      dialog.setMessage(Localized.get(R.string.app_activity_sync_ask_to_sync_swim_data_manually_message));
      dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
        @Override
        public void onOK(BasicDialog instance) {
        }

        @Override
        public void onCancel(BasicDialog instance) {
        }

        @Override
        public void onDismiss(BasicDialog dialog) {
          finish();
        }
      });
      dialog.show();
    }
  }

  /**
   * The screen is limited to the selected device and auto-connects to it. mActivity must be
   * non-null here.
   */
  private void showConnectionScreen() {
    Intent intent = new Intent(mActivity, ConnectDeviceActivity.class);
    intent.putExtra("motionTagUsecase", 1);
    intent.putExtra("dontShowFirmwareUpdate", true);
    intent.putExtra("buttonText",
            Localized.get(R.string.app_activity_sync_activity_all_caps));
    intent.putExtra("autoConnectCentralDeviceId", mCentralDeviceId);
    intent.putExtra("onlyAllowSpecificCentralDeviceId", mCentralDeviceId);

    mActivity.startActivityForResult(intent, ACTIVITY_REQUEST_CONNECTION);
  }

  /**
   * With RESULT_OK and a returned tag equal to the selected device, for example 5 and 5, the sync
   * starts and whitelist connect gets true. A -1 tag, a different tag or any other result code
   * finishes the flow and passes false.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == ACTIVITY_REQUEST_CONNECTION) {
      boolean connect = true;

      if (resultCode == Activity.RESULT_OK) {
        // Assumes data is non-null whenever the result is RESULT_OK.
        int selectedTag = data.getIntExtra("theSelectedMotionTagId", -1);

        if (selectedTag == -1 || selectedTag != mCentralDeviceId) {
          finish();

          connect = false;
        } else {
          startSync();
        }
      } else {
        finish();

        connect = false;
      }

      DeviceManagerBridge.nativeWhitelistConnect(null, false, connect);
    }
  }

  private BleActivitySyncProgressEvent.Handler mSyncProgressHandler = new BleActivitySyncProgressEvent.Handler() {
    @Override
    public void onEvent(BleActivitySyncProgressEvent.Parameter parameter) {
      // The fraction is scaled to the 0–100 bar, for example 0.426 becomes 43. Zero values are
      // skipped, so the bar stays indeterminate until real progress arrives.
      if (parameter.progress > 0.0F) {
        if (mProgressDialog != null) {
          mProgressDialog.setIndeterminate(false);
          mProgressDialog.setProgress(Math.round(parameter.progress * 100.0f));
        }
      }
    }
  };

  private void callFinishCallback() {
    // Non-public builds throw on a second call; public builds post the event again.
    if (!BuildConfiguration.PUBLIC_RELEASE && mSyncFinished) {
      throw new IllegalStateException("mSyncFinished is already true");
    } else {
      mSyncFinished = true;
      EventBusFactory.getDefaultBus().post(new ForeGroundSyncFinishedEvent());
    }
  }

  /**
   * True once the finish event has been posted, including the no-device case.
   */
  public boolean isSyncFinished() {
    return mSyncFinished;
  }
}
