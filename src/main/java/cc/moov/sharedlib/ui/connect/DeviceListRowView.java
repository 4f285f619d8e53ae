/*
 * Renders one Bluetooth device as a list row: its name, a status line with battery or
 * last-connection text, a connected indicator, RSSI bars while not ready, a sliding bar while
 * connecting, and for some heart-rate hardware a live BPM readout and signal-quality section.
 * Callers push fresh state through update(BleDevice), which also records mCentralDeviceId; the two
 * event handlers use that id to pick out events for this row's device. The handlers are registered
 * only while the view is attached to a window. The sliding animator is built lazily by
 * startSliding, dropped by stopSliding, and paused and resumed across detach and attach.
 */
package cc.moov.sharedlib.ui.connect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.BleBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.HRRawDataStrengthBridge;
import cc.moov.androidbridge.events.DeviceRawHrDataEvent;
import cc.moov.androidbridge.events.SensorHeartRateEvent;
import cc.moov.ble.BleDevice;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.SMLParser;

public class DeviceListRowView extends RelativeLayout {

    @BindView(R.id.main_text_view)
    TextView mMainTextView;
    @BindView(R.id.secondary_text_view)
    TextView mSecondaryTextView;
    @BindView(R.id.btn_setup_device)
    View mSettingButton;
    @BindView(R.id.slider)
    View mSlider;

    @BindView(R.id.hr_graph_container)
    View mHrGraphContainer;
    @BindView(R.id.hr_bpm_text_view)
    TextView mHrBpmTextView;
    @BindView(R.id.hr_no_bpm_text_view)
    TextView mHrNoBpmTextView;
    @BindView(R.id.hr_bpm_heart_icon_text_view)
    TextView mHrBpmHeartIconTextView;
    @BindView(R.id.hr_bpm_unit_text_view)
    TextView mHrBpmUnitTextView;
    @BindView(R.id.hr_graph_view)
    HRGraphView mHRGraphView;
    @BindView(R.id.hr_signal_strength_text_view)
    TextView mHRStrengthTextView;

    @BindView(R.id.device_connection_status_indicator)
    TextView mConnectionStatusIndicator;

    /**
     * Public, unlike the other bound views; update shows it only while the HR strength code is
     * above 1 and hides it otherwise.
     */
    @BindView(R.id.hr_need_help_button)
    public Button mHrNeedHelpButton;

    @BindView(R.id.rssi_strength_view)
    DeviceSignalStrengthView mRssiStrengthView;

    /**
     * Device whose events this row reacts to; stays 0 until update or setCentralDeviceId runs, and
     * a change seen by update resets the graph.
     */
    private int mCentralDeviceId;
    /**
     * Only picks which "connecting" string update shows; it does not start or stop any connection.
     */
    private boolean mAutoConnect;

    /**
     * When true, update keeps the heart-rate container gone whatever the hardware is.
     */
    private boolean mDontShowPPGSection;

    /**
     * Null while not sliding; onDetachedFromWindow cancels it but keeps the reference, so
     * onAttachedToWindow can start it again.
     */
    ObjectAnimator mSlidingAnimator;

    public DeviceListRowView(Context context) {
        super(context);
        init(null, 0);
    }

    public DeviceListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DeviceListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Inflates the row layout into this view and binds the fields. The initial state shows the "no
     * BPM" text and hides the number, unit and heart icon, which matches what the heart-rate
     * handler shows for an invalid reading.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_device_list_row, this);

        ButterKnife.bind(this, v);

        mHrBpmHeartIconTextView.setText(SMLParser.parse("{{ic32:hrmstatus}}"));
        mHrNeedHelpButton.setText(Localized.get(R.string.app_connection_hrm_strength_strengths_need_help));

        // This second icon has no bound field, so it is looked up by id in the inflated view.
        TextView tmpTextView = (TextView)ButterKnife.findById(v, R.id.hr_bpm_heart_icon2_text_view);
        tmpTextView.setText(SMLParser.parse("{{ic24:hrmstatus_connected}}"));

        mHrNeedHelpButton.setVisibility(View.GONE);

        mHrBpmTextView.setVisibility(View.INVISIBLE);
        mHrBpmUnitTextView.setVisibility(View.INVISIBLE);
        mHrBpmHeartIconTextView.setVisibility(View.INVISIBLE);
        mHrNoBpmTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler fields are passed here and in onDetachedFromWindow, so the same instances
        // are registered and then removed; a detached row gets no events.
        SensorHeartRateEvent.registerHandler(mSensorHeartRateEventHandler);
        DeviceRawHrDataEvent.registerHandler(mHrRawDataHandler);
        // Restarts an animator that was cancelled on detach; the isStarted check keeps a running
        // one from being restarted.
        if (mSlidingAnimator != null && !mSlidingAnimator.isStarted()) {
            mSlidingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SensorHeartRateEvent.unregisterHandler(mSensorHeartRateEventHandler);
        DeviceRawHrDataEvent.unregisterHandler(mHrRawDataHandler);
        // cancel rather than stopSliding, so the field stays set and sliding resumes on reattach.
        if (mSlidingAnimator != null) {
            mSlidingAnimator.cancel();
        }
    }

    /**
     * Refreshes every part of the row from the device's current state. The HR section reads
     * mCentralDeviceId, so that field is assigned before the HR section runs.
     */
    public void update(final BleDevice device) {
        // The stored id is compared before it is overwritten. A new device sets PPG drawing on
        // only for hardware_version 3 and clears the graph of the previous device's data.
        if (mCentralDeviceId != device.getMoreInfo().central_device_id) {
            mHRGraphView.setDontDrawPPGGraph(device.getMoreInfo().hardware_version != 3);
            reset();
        }
        mCentralDeviceId = device.getMoreInfo().central_device_id;

        mMainTextView.setText(device.getLocalName());

        final BleDevice.MoreInfo mi = device.getMoreInfo();

        // A stored non-empty name wins. Otherwise the product name is used for smart tags, then a
        // generic heart-rate-monitor label, then a generic device label.
        if (mi.name != null && mi.name.length() > 0) {
            mMainTextView.setText(mi.name);
        } else {

            if (mi.isSmartTag()) {
                mMainTextView.setText(DeviceManagerBridge.nativeGetProductName(mi.hardware_version));
            } else if (mi.isHrm()) {
                mMainTextView.setText(Localized.get(R.string.app_connection_device_names_unknown_heart_rate_monitor));
            } else {
                mMainTextView.setText(Localized.get(R.string.app_connection_device_names_unknown_device));
            }

        }

        String secondaryText;
        int signal = -1; // -1 means no RSSI reading, otherwise 0 to 5 bars

        if (mi.ready) {
            String batterLevelText = "";

            // Motion tags and hardware 3 get a named level from the native side. Other devices get
            // a percentage unless battery_status is 255, which leaves the text empty.
            if (mi.isMotionTag() || mi.hardware_version == 3) {
                batterLevelText = BleBridge.nativeGetBatteryLevelName(mi._battery_level);

            } else if (mi.battery_status != 255) {
                batterLevelText = String.format("%d%%", mi.batteryStatusRemapped());
            }

            // Non-public builds append the raw battery_status in parentheses after the level.
            // Empty level text falls back to the plain "connected" string.
            if (batterLevelText.length() > 0)
                batterLevelText = Localized.get(R.string.app_connection_connection_status_connected_and_battery, BuildConfiguration.PUBLIC_RELEASE ? batterLevelText : String.format("%s (%d)", batterLevelText, mi.battery_status) );
            else
                batterLevelText = Localized.get(R.string.app_connection_connection_status_connected);

            secondaryText = batterLevelText;

            // Here the button is INVISIBLE for non-smart-tags and keeps its space; the not-ready
            // branch uses GONE instead.
            mSettingButton.setVisibility(mi.isSmartTag() ? VISIBLE : INVISIBLE);
            mRssiStrengthView.setVisibility(GONE);

            stopSliding();
        } else {
            mSettingButton.setVisibility(GONE);

            // Only the connecting state runs the slider; both other states stop it.
            if (device.isUIConnecting()) {
                secondaryText = mAutoConnect
                        ? Localized.get(R.string.app_connection_connection_status_auto_connecting)
                        : Localized.get(R.string.app_connection_connection_status_connecting);
                startSliding();
            } else {
                // The date is shown only for a registered device with a positive timestamp;
                // otherwise "never connected".
                if (mi.registered && mi.last_connected_at > 0)
                    secondaryText = Localized.get(R.string.app_connection_connection_status_last_connected,
                            DateFormatter.prettyDate(mi.last_connected_at, false));
                else
                    secondaryText = Localized.get(R.string.app_connection_connection_status_never_connected);

                stopSliding();
            }

            // Only negative readings map to bars; 0 or positive leaves signal at -1. For example,
            // -65 fails > -60, passes > -70 and gives 3 bars, while -95 gives 0.
            if (mi.rssi < 0) {
                if(mi.rssi > -30) { signal = 5; }
                else if(mi.rssi > -60) { signal = 4; }
                else if(mi.rssi > -70) { signal = 3; }
                else if(mi.rssi > -80) { signal = 2; }
                else if(mi.rssi > -90) { signal = 1; }
                else { signal = 0; }
            }

            // With signal -1 the view stays visible but keeps whatever bar count it had before.
            if (signal >= 0) {
                mRssiStrengthView.setBars(signal);
            }
            mRssiStrengthView.setVisibility(VISIBLE);
        }

        mSecondaryTextView.setText(secondaryText);

        // The checkmark needs both connected and ready; any other case shows the empty circle.
        if (device.getMoreInfo().connected && device.getMoreInfo().ready) {
            mConnectionStatusIndicator.setText(SMLParser.parse("{{ic24:checkmark}}"));
            mConnectionStatusIndicator.setTextColor(ApplicationContextReference.getColor(R.color.MoovFusionRed));
        } else {
            mConnectionStatusIndicator.setText(SMLParser.parse("{{ic24:emptycircle}}"));
            mConnectionStatusIndicator.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack_Secondary));
        }

        // Hidden first so each call starts from a known state; the next check is the only place
        // that shows it.
        mHrGraphContainer.setVisibility(GONE);

        // Shown only for hardware 3 or a Moov chest strap that is ready, is not an OAD stub, and
        // has not been suppressed by setDontShowPPSection.
        if ((mi.hardware_version == 3 || mi.isMoovHrCheststrap()) && mi.ready && !mi.isOadStub() && !mDontShowPPGSection) {
            mHrGraphContainer.setVisibility(VISIBLE);

            // Codes 0 to 3 map to detecting, ready or strong (chest strap or not), weak and
            // unusable. Any other value leaves the previous text in place.
            int hrStrength = HRRawDataStrengthBridge.nativeGetStrength(mCentralDeviceId);
            switch (hrStrength) {
                case 0:
                    mHRStrengthTextView.setText(R.string.app_connection_hrm_strength_strengths_detecting);
                    break;

                case 1:
                    if (mi.isMoovHrCheststrap()) {
                        mHRStrengthTextView.setText(R.string.app_connection_hrm_strength_strengths_ready);
                    } else {
                        mHRStrengthTextView.setText(R.string.app_connection_hrm_strength_strengths_strong);
                    }
                    break;

                case 2:
                    mHRStrengthTextView.setText(R.string.app_connection_hrm_strength_strengths_weak);
                    break;

                case 3:
                    mHRStrengthTextView.setText(R.string.app_connection_hrm_strength_strengths_unusable);
                    break;
            }

            if (hrStrength > 1)
                mHrNeedHelpButton.setVisibility(View.VISIBLE);
            else
                mHrNeedHelpButton.setVisibility(View.GONE);
        }
    }

    private void reset() {
        mHRGraphView.reset();
    }

    /**
     * Reacts only to events for this row's device. A BPM is shown only when heart_rate is 2 to 254
     * and the strength code is 1 or 2. For example, 72 with strength 2 shows "72"; the same rate
     * with strength 3 shows the no-BPM text.
     */
    private SensorHeartRateEvent.Handler mSensorHeartRateEventHandler = new SensorHeartRateEvent.Handler() {
        @Override
        public void onEvent(SensorHeartRateEvent.Parameter parameter) {
            if (parameter.central_device_id == mCentralDeviceId) {
                int hrStrength = HRRawDataStrengthBridge.nativeGetStrength(mCentralDeviceId);

                if (parameter.heart_rate <= 1 || parameter.heart_rate >= 255 || (hrStrength != 1 && hrStrength != 2)) {
                    mHrBpmTextView.setText("--");

                    mHrBpmTextView.setVisibility(View.INVISIBLE);
                    mHrBpmUnitTextView.setVisibility(View.INVISIBLE);
                    mHrBpmHeartIconTextView.setVisibility(View.INVISIBLE);
                    mHrNoBpmTextView.setVisibility(View.VISIBLE);
                } else {
                    mHrBpmTextView.setText(String.format("%d", parameter.heart_rate));

                    mHrBpmTextView.setVisibility(View.VISIBLE);
                    mHrBpmUnitTextView.setVisibility(View.VISIBLE);
                    mHrBpmHeartIconTextView.setVisibility(View.VISIBLE);
                    mHrNoBpmTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Each raw-data event for this row's device makes the graph redraw itself from that device's
     * data.
     */
    private DeviceRawHrDataEvent.Handler mHrRawDataHandler = new DeviceRawHrDataEvent.Handler() {
        @Override
        public void onEvent(DeviceRawHrDataEvent.Parameter parameter) {
            if (mCentralDeviceId == parameter.central_device_id) {
                mHRGraphView.refresh(mCentralDeviceId);
            }
        }
    };

    /**
     * Does nothing if an animator already exists. The travel distance is the row width minus the
     * slider width; when that is 0, for example before layout when both widths are 0, nothing is
     * built and the slider stays hidden until a later call. Once built, it moves back and forth
     * forever, linearly, 1500 ms each way.
     */
    public void startSliding() {
        if (null == mSlidingAnimator) {
            int distance = getWidth() - mSlider.getWidth();
            if (0 != distance) {
                mSlidingAnimator = ObjectAnimator.ofFloat(mSlider, "translationX", 0.0f, distance);
                mSlidingAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mSlidingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mSlidingAnimator.setInterpolator(new LinearInterpolator());
                mSlidingAnimator.setDuration(1500);
                mSlidingAnimator.start();
                mSlider.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * end() plus nulling the field means the next startSliding builds a new animator from the
     * current widths.
     */
    public void stopSliding() {
        mSlider.setVisibility(INVISIBLE);
        if (mSlidingAnimator != null) {
            mSlidingAnimator.end();
            mSlidingAnimator = null;
        }
    }

    public View getSettingButton() {
        return mSettingButton;
    }

    public void setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
    }

    public int getCentralDeviceId() {
        return mCentralDeviceId;
    }

    /**
     * Setting the id here bypasses update's change check, so a later update with the same id does
     * no graph reset or PPG setting.
     */
    public void setCentralDeviceId(int centralDeviceId) {
        mCentralDeviceId = centralDeviceId;
    }

    public void setDontShowPPSection(boolean dontShowPPGSection) {
        mDontShowPPGSection = dontShowPPGSection;
    }
}
