/*
 * Lets the user pick a whole-number weight from 30 to 431 on a NumberPicker and reads it as
 * kilograms or pounds depending on which unit button is checked. The picker shows plain numbers
 * over the same range for both units, and switching units does not change the number. A weight
 * given to setWeight before the view exists is stored and applied in onCreateView. The Set button
 * converts the number to grams, formats it through UnitHelper, passes both to the listener and
 * dismisses.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;

import java.lang.reflect.Field;

/**
 * {@link DialogFragment} that prompts with a {@link NumberPicker}
 * to select a weight value from 30 to 431, in kilograms or pounds.
 *
 */
public class WeightPickerDialog extends DialogFragment implements View.OnClickListener {

    public static interface WeightSelectedListener {
        /**
         * Fired when a value has been selected by the user.
         * @param textWeight weight value in text format (27G or 140Lb)
         * @param gram weight value in gram scale
         * @param isMetricWeight return TRUE if the selected unit is kilograms, return FALSE if it is pounds
         */
        public void onWeightSelected(String textWeight, float gram, boolean isMetricWeight);
    }

    /**
     * No-op listener so onClick can call through before any listener is set.
     */
    private class DefaultSelectedListener implements WeightSelectedListener {
        @Override
        public void onWeightSelected(String weightText, float gram, boolean isMetricWeight) {
        }
    }

    // Default value;
    private float mDefaultWeightInGram = -1;
    /**
     * Unit for the stored default. A default weight of -1 marks none, and onCreateView applies a
     * default only when it is above zero.
     */
    private boolean mDefaultIsMetric;

    private WeightSelectedListener weightSelectedListener = new DefaultSelectedListener();

    private NumberPicker picker;
    private RadioButton btnLb;
    private RadioButton btnKg;
    private Button btnSet;

    public WeightPickerDialog() {
        setStyle(STYLE_NO_TITLE, R.style.MoovDialog);
    }

    public void setWeightSelectedListener(WeightSelectedListener weightSelectedListener) {
        this.weightSelectedListener = weightSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_weight_picker, container);

        picker = ButterKnife.findById(dialogView, R.id.number_picker);
        btnSet = ButterKnife.findById(dialogView, R.id.btnSet);
        btnLb = ButterKnife.findById(dialogView, R.id.btnLb);
        btnKg = ButterKnife.findById(dialogView, R.id.btnKg);

        btnSet.setOnClickListener(this);
        btnLb.setOnClickListener(this);
        btnKg.setOnClickListener(this);

        hideDividers(picker);
        setupHeights(picker);

        if(mDefaultWeightInGram > 0) {
            setWeight(mDefaultWeightInGram, mDefaultIsMetric);
        }
        return dialogView;
    }

    /**
     * Range and starting value apply to both units. No displayed strings are set, so the picker
     * shows the numbers themselves.
     */
    private void setupHeights(NumberPicker picker) {
        picker.setMinValue(30);
        picker.setMaxValue(431);
        picker.setValue(145);
    }

    private void hideDividers(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, getResources().getDrawable(R.drawable.default_touch_feedback));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Set the default value.
     */
    public void setWeight(float weightInGram, boolean isMetricUnit) {
        // Before the view exists the weight is only stored; onCreateView calls back here once the
        // picker and buttons are bound.
        if (picker == null) {
            mDefaultWeightInGram = weightInGram;
            mDefaultIsMetric = isMetricUnit;
        } else {
            int index;
            if (isMetricUnit) {
                // Rounds to the nearest whole kilogram: 70,400 g gives (int)(70.4 + 0.5) = 70, and
                // 70,600 g gives 71.
                index = (int) (weightInGram / 1000.0f + 0.5f);
            } else {
                // e.g. 63,503 g / 453.592 = 140.0, giving 140 lb.
                index = (int) (weightInGram / 453.592f + 0.5f);
            }

            if (isMetricUnit) {
                btnKg.setChecked(true);
            } else {
                btnLb.setChecked(true);
            }

            // The index is passed to the picker without a check against the 30..431 range.
            picker.setValue(index);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Set button acts here. The unit buttons just change their checked state, which
        // this method reads to decide the unit.
        if (view == btnSet) {
            int pickerValue = picker.getValue();
            float gram;
            boolean isMetricUnit = false;
            if (btnKg.isChecked()) {
                // The int product is widened to float, so 145 kg is 145,000 g. In pounds, 140 *
                // 453.592 is 63,502.88 g; the listener receives that value as is, while the
                // formatter gets it truncated to 63,502.
                gram = pickerValue * 1000;
                isMetricUnit = true;
            } else {
                gram = pickerValue * 453.592f;
                isMetricUnit = false;
            }
            String formattedText = UnitHelper.weightFromGram((int) gram, isMetricUnit ? 1 : 0);
            weightSelectedListener.onWeightSelected(formattedText, gram, isMetricUnit);
            dismiss();
        }
    }
}
