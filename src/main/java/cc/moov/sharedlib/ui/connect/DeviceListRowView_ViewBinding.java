/*
 * Binds the row's view fields by looking up each view id under a source view and assigning it to
 * the matching field of the target row, with a type check for typed fields. ButterKnife.bind in
 * the row reaches this class through its name. unbind nulls every bound field and the target
 * itself, so a second unbind is rejected.
 */
package cc.moov.sharedlib.ui.connect;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DeviceListRowView_ViewBinding implements Unbinder {
    private DeviceListRowView target;

    /**
     * Uses the row itself as the search root, which works because init inflates the layout into
     * the row.
     */
    public DeviceListRowView_ViewBinding(DeviceListRowView target) {
        this(target, target);
    }

    /**
     * Each lookup fails through ButterKnife's Utils if the id is missing or the view has the wrong
     * type; the quoted field name is used in that error message.
     */
    public DeviceListRowView_ViewBinding(DeviceListRowView target, View source) {
        this.target = target;

        target.mMainTextView = Utils.findRequiredViewAsType(source, R.id.main_text_view, "field 'mMainTextView'", TextView.class);
        target.mSecondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'mSecondaryTextView'", TextView.class);
        // These fields are declared as plain View, so no type check is needed.
        target.mSettingButton = Utils.findRequiredView(source, R.id.btn_setup_device, "field 'mSettingButton'");
        target.mSlider = Utils.findRequiredView(source, R.id.slider, "field 'mSlider'");
        target.mHrGraphContainer = Utils.findRequiredView(source, R.id.hr_graph_container, "field 'mHrGraphContainer'");
        target.mHrBpmTextView = Utils.findRequiredViewAsType(source, R.id.hr_bpm_text_view, "field 'mHrBpmTextView'", TextView.class);
        target.mHrNoBpmTextView = Utils.findRequiredViewAsType(source, R.id.hr_no_bpm_text_view, "field 'mHrNoBpmTextView'", TextView.class);
        target.mHrBpmHeartIconTextView = Utils.findRequiredViewAsType(source, R.id.hr_bpm_heart_icon_text_view, "field 'mHrBpmHeartIconTextView'", TextView.class);
        target.mHrBpmUnitTextView = Utils.findRequiredViewAsType(source, R.id.hr_bpm_unit_text_view, "field 'mHrBpmUnitTextView'", TextView.class);
        target.mHRGraphView = Utils.findRequiredViewAsType(source, R.id.hr_graph_view, "field 'mHRGraphView'", HRGraphView.class);
        target.mHRStrengthTextView = Utils.findRequiredViewAsType(source, R.id.hr_signal_strength_text_view, "field 'mHRStrengthTextView'", TextView.class);
        target.mConnectionStatusIndicator = Utils.findRequiredViewAsType(source, R.id.device_connection_status_indicator, "field 'mConnectionStatusIndicator'", TextView.class);
        target.mHrNeedHelpButton = Utils.findRequiredViewAsType(source, R.id.hr_need_help_button, "field 'mHrNeedHelpButton'", Button.class);
        target.mRssiStrengthView = Utils.findRequiredViewAsType(source, R.id.rssi_strength_view, "field 'mRssiStrengthView'", DeviceSignalStrengthView.class);
    }

    @Override
    public void unbind() {
        DeviceListRowView target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared first, then each field the constructor set is nulled.
        this.target = null;

        target.mMainTextView = null;
        target.mSecondaryTextView = null;
        target.mSettingButton = null;
        target.mSlider = null;
        target.mHrGraphContainer = null;
        target.mHrBpmTextView = null;
        target.mHrNoBpmTextView = null;
        target.mHrBpmHeartIconTextView = null;
        target.mHrBpmUnitTextView = null;
        target.mHRGraphView = null;
        target.mHRStrengthTextView = null;
        target.mConnectionStatusIndicator = null;
        target.mHrNeedHelpButton = null;
        target.mRssiStrengthView = null;
    }
}
