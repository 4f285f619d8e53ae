/*
 * Settings screen for the selected activity-tracking device. It shows the device's name, last sync
 * time, battery and firmware, and offers a manual sync and a two-step forget flow. Both run
 * through ActivityForegroundSyncFlow, whose finish event arrives in onEvent. A completion
 * callback, set only by the forget-with-sync path, then erases the device's flash and leaves;
 * otherwise whitelist connection is turned off. The flow object is kept in memory across
 * recreation under FOREGROUND_SYNC_OBJ_KEY, rebound in onCreate and detached in onDestroy.
 */
package cc.moov.setupdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.BleBridge;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.annotation.SaveStateInMemory;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BleDevice;
import cc.moov.ble.ConnectionManager;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class MyDailyMoovActivity extends BaseActivity {
  @BindView(R.id.img_product)
  ImageView mImgProduct;
  @BindView(R.id.txt_detail)
  TextView mTxtDetail;
  @BindView(R.id.txt_name)
  TextView mTxtName;

  /**
   * Key under which the flow instance is kept across activity recreation.
   */
  private static final long FOREGROUND_SYNC_OBJ_KEY = 1;
  /**
   * -1 means no device is selected, which makes onCreate close the screen.
   */
  private int mCentralDeviceId = -1;

  /**
   * Run once and cleared when the flow's finish event arrives.
   */
  private Runnable mSyncCompletionCallback;

  @SaveStateInMemory(FOREGROUND_SYNC_OBJ_KEY)
  private ActivityForegroundSyncFlow mDatForegroundSync;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A restored flow from a previous instance of this screen is pointed at the new activity
    // before any UI is built.
    if (mDatForegroundSync != null) {
      mDatForegroundSync.setActivity(this);
    }

    EventBusFactory.getDefaultBus().register(this);
    setContentView(R.layout.activity_my_daily_moov);
    ButterKnife.bind(this);

    this.setupActionBar();
    this.loadDatMoov();

    // The finish() override also turns off whitelist connection.
    if (mCentralDeviceId == -1) {
      finish();
    }
  }

  private void setupActionBar() {
    MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.app_settings_daily_activity_tracking));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Refreshed on every resume, so a completed sync shows the new values.
    updateProductInfo(ConnectionManager.getInstance().getDeviceInfo(mCentralDeviceId));
  }

  private void loadDatMoov() {
    mCentralDeviceId = DatDeviceManagerBridge.nativeCurrentSelectedDevice();
  }

  private void updateProductInfo(BleDevice.MoreInfo more) {
    mTxtName.setText(more.name);

    // 1. Last Sync At:
    int lastSyncDateTime = DatDeviceManagerBridge.nativeGetLastSyncTime();
    String last_sync_at;
    // A time of zero or less shows as "--".
    if (lastSyncDateTime > 0) {
      last_sync_at = DateFormatter.prettyDateWithPreciseTimeForCurrentDay(lastSyncDateTime);
    } else {
      last_sync_at = "--";
    }

    // 2. Firmware:
    String firmware;
    // A null or empty revision shows as "--".
    if (more.firmware_rev != null && !more.firmware_rev.isEmpty()) {
      firmware = more.firmware_rev;
    } else {
      firmware = "--";
    }

    // 3. Battery:
    String battery = BleBridge.nativeGetBatteryLevelName(more._battery_level);

    mTxtDetail.setText(
            Localized.get(R.string.app_activity_setup_details,
                    last_sync_at, battery, firmware));

    // Hardware version 2 is the Moov Now
    if (more.hardware_version == 2) {

      mImgProduct.setImageResource(R.drawable.img_mydailymoov_moovnow);
    } else {
      mImgProduct.setImageResource(R.drawable.img_mydailymoov_moovclassic);
    }
  }

  @SuppressWarnings("UnusedParameters")
  public void btnForgetOnClick(View v) {
    // No dialog is built on a destroyed activity.
    if (!isDestroyed()) {
      final BasicDialog dialog = new BasicDialog(this);
      dialog.setTitle(Localized.get(R.string.app_activity_setup_unpair_confirmation_title));
      dialog.setOKButtonText(Localized.get(R.string.app_activity_setup_unpair_confirmation_forget_all_caps));
      dialog.setCancelButtonText(Localized.get(R.string.common_cancel_all_caps));
      dialog.setMessage(Localized.get(R.string.app_activity_setup_unpair_confirmation_message));
      dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
        @Override
        public void onOK(BasicDialog instance) {
          // 2nd dialog
          final BasicDialog dialog2 = new BasicDialog(MyDailyMoovActivity.this);
          dialog2.setTitle(Localized.get(R.string.app_activity_setup_unpair_sync_remaining_title));
          dialog2.setOKButtonText(Localized.get(R.string.app_activity_setup_unpair_sync_remaining_sync_all_caps));
          dialog2.setCancelButtonText(Localized.get(R.string.common_skip_all_caps));
          dialog2.setMessage(Localized.get(R.string.app_activity_setup_unpair_sync_remaining_message));
          dialog2.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog instance) {
              // After the sync flow ends, the device's flash is erased and the screen leaves.
              mSyncCompletionCallback = new Runnable() {
                @Override
                public void run() {
                  DeviceManagerBridge.nativeEraseFlash(mCentralDeviceId);
                  gotoAfterForgetting();
                }
              };

              // With false there is no suppression or paused-tracking recovery, so any failure
              // simply ends the flow.
              showDatForegroundSync(false);
            }

            @Override
            public void onCancel(BasicDialog instance) {
              // Skip leaves without syncing or erasing.
              gotoAfterForgetting();
            }

            @Override
            public void onDismiss(BasicDialog instance) {
            }
          });
          dialog2.show();
        }

        @Override
        public void onCancel(BasicDialog instance) {
        }

        @Override
        public void onDismiss(BasicDialog dialog) {
        }
      });
      dialog.show();
    }
  }

  @SuppressWarnings("UnusedParameters")
  public void onSyncNowButtonClicked(View v) {
    showDatForegroundSync(true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result is forwarded; the flow ignores request codes other than its own.
    mDatForegroundSync.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    if (mDatForegroundSync != null) {
      // Detaching makes the flow dismiss its dialog before this window goes away.
      mDatForegroundSync.setActivity(null);
    }

    super.onDestroy();

    EventBusFactory.getDefaultBus().unregister(this);
  }

  @Override
  public void finish() {
    super.finish();

    // Every exit from this screen turns off whitelist connection.
    DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
  }

  private void gotoAfterForgetting() {
    Toast.makeText(this, Localized.get(R.string.android_app_activity_setup_wait), Toast.LENGTH_LONG).show();
    // Deselects the device with -1, then closes after 2000 ms so the toast can be read.
    DatDeviceManagerBridge.nativeUseDevice(-1);
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 2000);
  }

  private void showDatForegroundSync(boolean fixPausedTracking) {
    // Each request creates a new flow, which replaces the field and is what gets kept in memory.
    mDatForegroundSync = new ActivityForegroundSyncFlow();
    mDatForegroundSync.setActivity(this);
    mDatForegroundSync.show(fixPausedTracking);
  }

  /**
   * Delivered by the default bus, which this activity registers with in onCreate.
   */
  public void onEvent(ActivityForegroundSyncFlow.ForeGroundSyncFinishedEvent event) {
    if (mSyncCompletionCallback == null) {
      DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
    } else {
      mSyncCompletionCallback.run();
      mSyncCompletionCallback = null;
    }
  }
}
