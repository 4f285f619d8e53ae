/*
 * Pairs up to two connected sensors with the left and right wrist panels, gives that pairing to
 * the sensor data pipeline as a fixed mapping, and lets the user swap the panels, connect a second
 * sensor, or continue. Central device ids are taken from the connection order in assignLeftRight,
 * pushed to the pipeline in updateDeviceMapping, and shown in refreshDeviceMapping. That
 * three-step sequence runs in onCreate and again after the connection screen returns. While the
 * activity is resumed, device ready and disconnect events re-run only the display step. Back, home
 * and the both-slots-empty case all leave through goBack.
 */
package cc.moov.boxing;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.SensorDataPipelineCentral;
import cc.moov.androidbridge.SensorPipelineConfigure;
import cc.moov.androidbridge.SensorPipelineOutletProfile;
import cc.moov.androidbridge.events.BleDeviceDisconnectedEvent;
import cc.moov.androidbridge.events.BleDeviceReadyEvent;
import cc.moov.androidbridge.events.BleEventDataPipelineCentralAssociationUpdate;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.BleDevice;
import cc.moov.ble.ConnectionManager;
import cc.moov.boxing.ui.selection.DeviceTestView;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.activities.ConnectDeviceActivity;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class TestWristActivity extends BaseActivity{
    /**
     * Request code that onActivityResult matches to recognise the return from the connection
     * screen.
     */
    private static final int ACTIVITY_REQUEST_CONNECTION = 1;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.left)
    DeviceTestView mLeft;
    @BindView(R.id.right)
    DeviceTestView mRight;
    @BindView(R.id.swap_button)
    ImageView mSwapButton;

    @BindView(R.id.tips)
    TextView mTips;

    // memorize central device ids
    private int mLeftDeviceId = -1;
    /**
     * A negative id means the slot has no device; refreshDeviceMapping hides the swap button when
     * either slot is negative and leaves the screen when both are.
     */
    private int mRightDeviceId = -1;

    /**
     * Set when a swap starts and cleared by whichever slide animation ends first, so swaps are
     * ignored while an animation is running.
     */
    private boolean mIsSwapAnimating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoovApplication application = (MoovApplication) getApplication();
        // When this returns true the screen finishes before any layout is inflated or views are
        // bound, so none of the code below runs.
        if (application.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_boxing_test_wrist);

        // Must come before any use of mTitle, mLeft, mRight, mSwapButton or mTips, which stay null
        // until bound.
        ButterKnife.bind(this);

        MoovActionBarUtils.SetupToolbar(this, "");

        // Set before updateDeviceMapping, which reads the active outlet profile.
        SensorPipelineConfigure.setSensorDataPipelineConfigurationProfile(0);

        // Order matters: ids are chosen first, then sent to the pipeline, then shown in the views.
        assignLeftRight();
        updateDeviceMapping();
        refreshDeviceMapping();

        mSwapButton.setImageDrawable(DrawableHelper.changeColor(getResources().getDrawable(R.drawable.ic_swap_horizontal), getResources().getColor(R.color.MoovWhite)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        BleDeviceReadyEvent.registerHandler(mDeviceReadyHandler);
        BleDeviceDisconnectedEvent.registerHandler(mDisconnectedHandler);
        BleEventDataPipelineCentralAssociationUpdate.registerHandler(mAssociationUpdatedHandler);
        // Handlers are unregistered while paused, so device changes made in the meantime are
        // picked up here.
        refreshDeviceMapping();
    }

    @Override
    protected void onPause() {
        super.onPause();

        BleDeviceReadyEvent.unregisterHandler(mDeviceReadyHandler);
        BleDeviceDisconnectedEvent.unregisterHandler(mDisconnectedHandler);
        BleEventDataPipelineCentralAssociationUpdate.unregisterHandler(mAssociationUpdatedHandler);
    }

    // assign left and right by the order of the connected devices
    private void assignLeftRight() {
        // Counts devices in connection order: the first goes left, the second right, and any later
        // ones are ignored. For example, connected ids 7 and 3 give left 7 and right 3. With fewer
        // than two devices, the missing slots keep their previous values, which start at -1.
        int i = 0;
        for (BleDevice device : ConnectionManager.getInstance().getConnectedDevices()) {
            i++;
            int deviceId = device.getMoreInfo().central_device_id;
            if (i == 1) {
                // first is for left
                mLeftDeviceId = deviceId;
            } else if (i == 2) {
                mRightDeviceId = deviceId;
            }
        }
    }

    private void updateDeviceMapping() {
        final SensorPipelineOutletProfile outletProfile = SensorDataPipelineCentral.getActiveOutletProfile();

        // Array position is the outlet index: position 0 holds the left id and position 1 the
        // right id, matching the outlet indices set in refreshDeviceMapping. Ids of -1 are passed
        // through unchanged.
        SensorDataPipelineCentral.nativeUseFixedMapping(new int[] {
                mLeftDeviceId, mRightDeviceId
        });

        // Both outlets are reconfigured after each mapping change, so a swap takes effect on both
        // sides.
        outletProfile.updateConfigurationOfSensorPipeline(0);
        outletProfile.updateConfigurationOfSensorPipeline(1);
    }

    private void refreshDeviceMapping() {
        mLeft.setOutletIndex(0);
        mLeft.setCentralDeviceId(mLeftDeviceId);

        mRight.setOutletIndex(1);
        mRight.setCentralDeviceId(mRightDeviceId);

        mSwapButton.setVisibility(mLeftDeviceId < 0 || mRightDeviceId < 0 ? View.INVISIBLE : View.VISIBLE);

        if (mLeftDeviceId < 0 || mRightDeviceId < 0) {
            mTitle.setText(Localized.get(R.string.android_app_live_boxing_start_screen_instruction_place_on_left_wrist));
            mTips.setText(Localized.get(R.string.android_app_live_boxing_start_screen_instruction_one_connected));
        } else {
            mTitle.setText(Localized.get(R.string.android_app_live_boxing_start_screen_instruction_title));
            mTips.setText(Localized.get(R.string.android_app_live_boxing_start_screen_instruction_two_connected));
        }

        // With no device in either slot there is nothing to test, so the screen closes. This also
        // happens on creation when nothing is connected.
        if (mLeftDeviceId < 0 && mRightDeviceId < 0) {
            goBack();
        }
    }

    @OnClick(R.id.start_button)
    public void onStartButtonClicked() {
        startActivity(new Intent(this, SelectDifficultyActivity.class));
        // Finishing means that going back from the difficulty screen does not return here.
        finish();
    }

    @OnClick(R.id.swap_button)
    public void onSwapButtonClicked() {
        // A swap needs a device in both slots and no animation in progress.
        if (mIsSwapAnimating || mLeftDeviceId < 0 || mRightDeviceId < 0) {
            return;
        }
        mIsSwapAnimating = true;
        // The ids are exchanged and sent to the pipeline before the animation starts, so the data
        // mapping changes at once.
        final int t = mLeftDeviceId;
        mLeftDeviceId = mRightDeviceId;
        mRightDeviceId = t;
        updateDeviceMapping();
        // The distance between the panels' left edges; for example, panels at x=40 and x=400 give
        // 360. The left panel slides right by 360 and the right panel slides left by 360. The end
        // actions reset both translations to their layout positions.
        int distance = mRight.getLeft() - mLeft.getLeft();
        mLeft.animate()
                .translationX(distance)
                .setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mIsSwapAnimating = false;
                        mLeft.setTranslationX(0);
                    }
                });
        mRight.animate()
                .translationX(-distance)
                .setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mIsSwapAnimating = false;
                        mRight.setTranslationX(0);
                    }
                });
        // Runs at once rather than after the animation, so each panel shows its new id while it is
        // still sliding.
        refreshDeviceMapping();
    }

    @OnClick(R.id.right)
    public void onDeviceClicked(View view) {
        // Only an empty right slot opens the connection screen. It preselects the left id, which
        // can be -1, and allows one or two motion tags.
        if (mRightDeviceId < 0) {
            int[] selectedIds = new int[] {
                    mLeftDeviceId
            };
            Intent intent = new Intent(this, ConnectDeviceActivity.class);

            intent.putExtra("motionTagUsecase", 2);
            intent.putExtra("buttonText", Localized.get(R.string.app_connection_proceed_button_continue_to_workout_all_caps));
            intent.putExtra("maxMotionTagCount", 2);
            intent.putExtra("minMotionTagCount", 1);

            intent.putExtra("selectedMotionTagIds", selectedIds);

            // The result is handled in onActivityResult under ACTIVITY_REQUEST_CONNECTION.
            startActivityForResult(intent, ACTIVITY_REQUEST_CONNECTION);
        }
    }

    /**
     * Registered in onResume and removed in onPause. A ready device only updates the panels and
     * text; the stored ids are left unchanged.
     */
    private BleDeviceReadyEvent.Handler mDeviceReadyHandler = new BleDeviceReadyEvent.Handler() {
        @Override
        public void onEvent(BleDeviceReadyEvent.Parameter parameter) {
            refreshDeviceMapping();
        }
    };

    /**
     * A disconnect also refreshes only the display; mLeftDeviceId and mRightDeviceId keep their
     * values.
     */
    private BleDeviceDisconnectedEvent.Handler mDisconnectedHandler = new BleDeviceDisconnectedEvent.Handler() {
        @Override
        public void onEvent(BleDeviceDisconnectedEvent.Parameter parameter) {
            refreshDeviceMapping();
        }
    };

    private BleEventDataPipelineCentralAssociationUpdate.Handler mAssociationUpdatedHandler = new BleEventDataPipelineCentralAssociationUpdate.Handler() {
        @Override
        public void onEvent(BleEventDataPipelineCentralAssociationUpdate.Parameter parameter) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancel, and reassigns both slots from the current
        // connection order.
        if (requestCode == ACTIVITY_REQUEST_CONNECTION) {
            assignLeftRight();
            updateDeviceMapping();
            refreshDeviceMapping();
        }
    }

    @Override public void onBackPressed() {
        goBack();
    }

    /**
     * Home goes through goBack like the back button; any other item is passed to the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void goBack() {
        // Calls the native whitelist-connect bridge with a null list and both flags false before
        // finishing.
        DeviceManagerBridge.nativeWhitelistConnect(null, false, false);
        finish();
    }
}
