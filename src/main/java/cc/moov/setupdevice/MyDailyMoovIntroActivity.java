/*
 * Shows an intro screen for daily activity tracking and sends the user to ConnectDeviceActivity
 * for a result when the primary button is clicked. If the result is OK and carries a device id,
 * the native bridge is told to use that device and start recording, and a server sync is started.
 * After five seconds the congratulations screen opens and this one finishes. Any other result
 * finishes at once. Every exit path then calls nativeWhitelistConnect(null, false, false).
 */
package cc.moov.setupdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.activitytracking.ActivityDataSyncManager;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import org.apmem.tools.layouts.FlowLayout;

public class MyDailyMoovIntroActivity extends BaseActivity{
    private static final int DEVICE_CONNECTION_REQUEST_CODE = 1;

    @BindView(R.id.workout_image)
    ImageView mWorkoutImageView;

    @BindView(R.id.workout_icon)
    ImageView mWorkoutIconView;

    @BindView(R.id.workout_description)
    TextView mWorkoutDescriptionLabel;

    @BindView(R.id.token_list_view)
    FlowLayout mTokenListView;

    @BindView(R.id.workout_title)
    TextView mWorkoutTitleLabel;

    @BindView(R.id.workout_tagline)
    TextView mWorkoutTaglineLabel;

    /**
     * Set once a device id comes back, so another click during the five-second wait cannot open
     * the connection screen again; nothing resets it.
     */
    private boolean mMovedOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_daily_moov_intro);
        ButterKnife.bind(this);

        setupActionBar();

        mWorkoutTitleLabel.setText(Localized.get(R.string.app_activity_intro_title));
        mWorkoutDescriptionLabel.setText(Localized.get(R.string.app_activity_intro_content));
        // Only the title and description get text; the tagline is set to empty.
        mWorkoutTaglineLabel.setText("");

        mWorkoutImageView.setImageDrawable(ApplicationContextReference.getContext().getResources().getDrawable(R.drawable.img_program_dat));
        mWorkoutIconView.setImageDrawable(ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_active_circle));
    }

    /**
     * Public with a single View parameter, which lets it serve as a click handler; it does nothing
     * once mMovedOn is set.
     */
    public void onPrimaryButtonClicked(View view) {
        if (!mMovedOn) {
            showConnectionScreen();
        }
    }

    private void setupActionBar() {
        MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.app_settings_daily_activity_tracking));
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DEVICE_CONNECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // -1 is the default when the extra is absent, and it is the same sentinel tested below
            // and in useMoov.
            int moovDeviceId = data.getIntExtra("theSelectedMotionTagId", -1);
            if (moovDeviceId != -1) {
                mMovedOn = true;
                useMoov(moovDeviceId);
                Toast.makeText(this, Localized.get(R.string.android_app_activity_setup_wait), Toast.LENGTH_LONG).show();
                final Intent congratulations = new Intent(this, MyDailyMoovCongratulationsActivity.class);
                // After 5000 ms the congratulations screen starts, this activity finishes, and
                // then the whitelist call runs, in that order.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(congratulations);
                        finish();
                        DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
                    }
                }, 5000);

            } else {
                // The result is OK but no device was chosen, so the activity leaves at once
                // without selecting or recording.
                finish();
                DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
            }
        }
        else {
            // Covers a cancelled or failed connection and any other request code.
            finish();
            DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
        }
    }

    private void showConnectionScreen() {
        Intent intent = new Intent(this, ConnectDeviceActivity.class);
        intent.putExtra("buttonText", Localized.get(R.string.app_activity_intro_setup_button_all_caps));
        startActivityForResult(intent, DEVICE_CONNECTION_REQUEST_CODE);
    }

    /**
     * The caller has already checked the -1 sentinel, so this guard only matters for other
     * callers; the device is selected before recording starts and before the sync.
     */
    private void useMoov(int moovDeviceId) {
        if (moovDeviceId != -1) {
            DatDeviceManagerBridge.nativeUseDevice(moovDeviceId);
            DatDeviceManagerBridge.nativeStartRecording();
            ActivityDataSyncManager.initiateActivityDataSyncFromServer();
        }
    }
}
