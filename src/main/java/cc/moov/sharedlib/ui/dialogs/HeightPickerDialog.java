/*
 * Lets the user pick a height on one NumberPicker. The picker shows either an imperial list (1' 0"
 * to 9' 11", 108 entries) or a metric list (100 cm to 299 cm, 200 entries), and its integer value
 * is used as an index into whichever list is shown. Both lists are built in onCreateView, and a
 * height passed to setHeight before then is held and applied afterwards. The unit buttons convert
 * the current pick to millimeters and back to an index in the other list. The Set button reports
 * the shown text, the millimeter value and the unit, then dismisses.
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
 * to select a height value, either in feet and inches (1' 0" to 9' 11")
 * or in centimeters (100 cm to 299 cm in steps of 1 cm).
 *
 */
public class HeightPickerDialog extends DialogFragment implements View.OnClickListener {
    
    /**
     * Display strings for the picker. Index i means 12 + i inches in ftArray and 100 + i
     * centimeters in cmArray, the same mapping that getHeightInMillimeter and getIndexFromHeight
     * rely on.
     */
    private String[] ftArray;
    private String[] cmArray;
    /**
     * Entry counts set in setupHeights, 200 metric and 108 imperial, which the arrays are sized
     * from.
     */
    private int size_cm;
    private int size_ft_in;

    public static interface HeightSelectedListener {
        /**
         * Fired when a value has been selected by the user.
         * @param formatText input height value in text format (316 or 5' 2") -> to display on Setting
         * @param value input height value in millimeter -> to save in database
         * @param isMetricUnit return TRUE if the center value is centimeter, return FALSE if center value is feet
         */
        public void onHeightSelected(String formatText, float value, boolean isMetricUnit);
    }

    /**
     * No-op listener so onClick can call through even when no listener was set.
     */
    private class DefaultDateSelectedListener implements HeightSelectedListener {
        @Override
        public void onHeightSelected(String str, float value, boolean isMetricUnit) {
        }
    }

    // Default value;
    private float mDefaultHeightInMillimeter = -1;
    /**
     * Pending unit for the held default height. A millimeter default of -1 means none was given,
     * and onCreateView applies a default only when it is above zero.
     */
    private boolean mDefaultIsMetric = false; // cm or not
    /**
     * Which list the picker currently shows: true for cmArray, false for ftArray.
     * getHeightInMillimeter interprets the picker value through this flag.
     */
    private boolean mIsMetricUnit = false;

    private HeightSelectedListener heightSelectedListener = new DefaultDateSelectedListener();

    private NumberPicker picker;
    private RadioButton btnFt;
    private RadioButton btnCm;
    private Button btnSet;

    /**
     * Drops the dialog title bar and applies the app's dialog style.
     */
    public HeightPickerDialog() {
        setStyle(STYLE_NO_TITLE, R.style.MoovDialog);
    }

    public void setHeightSelectedListener(HeightSelectedListener heightSelectedListener) {
        this.heightSelectedListener = heightSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_height_picker, container);
        picker = ButterKnife.findById(dialogView, R.id.number_picker);
        btnSet = ButterKnife.findById(dialogView, R.id.btnSet);
        btnFt = ButterKnife.findById(dialogView, R.id.btnFt);
        btnCm = ButterKnife.findById(dialogView, R.id.btnCm);

        btnSet.setOnClickListener(this);
        btnFt.setOnClickListener(this);
        btnCm.setOnClickListener(this);

        // Dividers are restyled and the imperial list is loaded before any held default is
        // applied, because setHeight needs both arrays and the picker in place.
        hideDividers(picker);
        setupHeights(picker);
        if (mDefaultHeightInMillimeter > 0) {
            setHeight(mDefaultHeightInMillimeter, mDefaultIsMetric);
        }
        return dialogView;
    }


    private void setupHeights(NumberPicker picker) {

        //========== Imperial start, English units
        // inches = feet * 12 + inches
        int foot = 0, inch = 0, cm = 0;
        // 9 feet * 12 inches = 108
        size_ft_in = 9 * 12;
        ftArray = new String[size_ft_in];
        int index = 0;
        for (foot = 1; foot <= 9; foot++) {
            for (inch = 0; inch <= 11; inch++) {
                // Index = (foot - 1) * 12 + inch, so 5' 6" lands at 4 * 12 + 6 = 54.
                ftArray[index] = String.format("%d' %d\"", foot, inch);
                index++;
            }
        }
        //========== Imperial end

        //========== Metric start, Euro units
        size_cm = 200;
        cmArray = new String[size_cm];

        index = 0;
        for (cm = 1; cm <= 2; cm++) {
            for (inch = 0; inch < 100; inch++) {
                // The outer counter adds 1000 or 2000 mm and the inner one adds 0 to 99 steps of
                // 10 mm. Index 0 is therefore 1000 mm (100 cm) and index 199 is 2990 mm (299 cm);
                // the text comes from UnitHelper.heightFromMillimeter.
                cmArray[index] = UnitHelper.heightFromMillimeter(cm * 1000 + inch * 10, 1);
                index++;
            }
        }
        //========== Metric end

        picker.setMinValue(0);
        picker.setMaxValue(ftArray.length - 1);
        picker.setDisplayedValues(ftArray);
        // Index 54 is 66 inches, which getHeightInMillimeter turns into 1676.4 mm.
        picker.setValue(54); // 5 feet 6 inches
    }

    /**
     * Replaces the picker's selection-divider drawable through reflection on NumberPicker's
     * private mSelectionDivider field. If no such field exists nothing changes, and errors while
     * setting it are printed and ignored, leaving the default divider.
     */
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
    public void setHeight(float valueInMillimeter, boolean isMetricNotImperial) {
        // Before onCreateView the picker does not exist, so the value is only stored; onCreateView
        // passes it back here once the views are bound.
        if (picker == null) {
            this.mDefaultHeightInMillimeter = valueInMillimeter;
            this.mDefaultIsMetric = isMetricNotImperial;
        } else {
            // The index is rounded, then clamped to the chosen list. For example, 1725 mm in
            // metric gives (int)(172.5 + 0.5 - 100) = 73, shown as 173 cm, and 3500 mm is clamped
            // to 199.
            int index = getIndexFromHeight(valueInMillimeter, isMetricNotImperial);
            if (isMetricNotImperial) {
                picker.setMinValue(0);
                // Displayed values are set before the max grows to 199, so the array is never
                // shorter than the picker range, which NumberPicker rejects. The imperial branch
                // sets the max first for the same reason.
                picker.setDisplayedValues(cmArray);
                picker.setMaxValue(cmArray.length - 1);
                if (index > cmArray.length - 1) {
                    index = cmArray.length - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                picker.setValue(index);
                // The flag and the radio button are updated together, because onClick reads the
                // button for the text and the flag for the millimeters.
                mIsMetricUnit = true;
                btnCm.setChecked(true);
            } else {
                picker.setMinValue(0);
                picker.setMaxValue(ftArray.length - 1);
                picker.setDisplayedValues(ftArray);
                if (index > ftArray.length - 1) {
                    index = ftArray.length - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                picker.setValue(index);
                mIsMetricUnit = false;
                btnFt.setChecked(true);
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Set reports the string at the picker index from the list matching the checked unit
        // button, plus the millimeter value from getHeightInMillimeter, then closes the dialog.
        if (view == btnSet) {
            int pickerValue = picker.getValue();
            String[] selectedHeights;
            if (btnCm.isChecked()) {
                selectedHeights = cmArray;
            } else {
                selectedHeights = ftArray;
            }
            heightSelectedListener.onHeightSelected(selectedHeights[pickerValue], getHeightInMillimeter(), mIsMetricUnit);
            dismiss();
        } else if (view == btnCm) {
            // For example, 5' 6" (index 54) is 66 * 25.4 = 1676.4 mm, which maps to (int)(167.64 +
            // 0.5 - 100) = 68, so the picker shows 168 cm.
            if (!mIsMetricUnit) {// re-calculate when switch unit Feet->CM
                //inches
                float mmInput = getHeightInMillimeter();
                //set length + values for picker
                picker.setMinValue(0);
                picker.setDisplayedValues(cmArray);
                picker.setMaxValue(cmArray.length - 1);
                //recalculate
                int index = getIndexFromHeight(mmInput, true);
                //update index to the picker
                if (index > cmArray.length - 1) {
                    index = cmArray.length - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                picker.setValue(index);
                mIsMetricUnit = true;
            }
        } else if (view == btnFt) {
            // Reverse conversion: 168 cm (index 68) is 1680 mm, giving (int)(66.14 + 0.5 - 12) =
            // 54, which is back to 5' 6".
            if (mIsMetricUnit) {// re-calculate when switch unit CM->Feet
                //cm
                float mmInput = getHeightInMillimeter();
                //set length + values for picker
                picker.setMinValue(0);
                // The max shrinks to 107 before the 108-entry list is shown, so the displayed
                // array always covers the range.
                picker.setMaxValue(ftArray.length - 1);
                picker.setDisplayedValues(ftArray);
                //recalculate
                int index = getIndexFromHeight(mmInput, false);
                //update index to the picker
                if (index > ftArray.length - 1) {
                    index = ftArray.length - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                picker.setValue(index);
                mIsMetricUnit = false;
            }
        }

    }

    /**
     * Inverse of the array layouts. Metric index i is (i + 100) * 10 mm, so 73 gives 1730;
     * imperial index i is (i + 12) * 25.4 mm, so 54 gives 1676.4. The result depends on
     * mIsMetricUnit matching the list on screen.
     */
    private float getHeightInMillimeter() {
        // One foot is 12 inches, one inch is 25.4 millimeters
        if (mIsMetricUnit) {// index 0 -> 100 cm
            return (float) ((picker.getValue() + 100) * 10);
        } else {// index 0 -> 1 foot (12 inches)
            return (picker.getValue() + 12) * 25.4f;
        }
    }

    /**
     * Rounds to the nearest entry by adding 0.5 before the int cast, which truncates toward zero.
     * Results can fall outside the list, so each caller clamps them to 0..length - 1.
     */
    private int getIndexFromHeight(float millimeter, boolean isMetricNotImperial) {
        if (isMetricNotImperial) {
            return (int) (millimeter / 10 + 0.5 - 100);
        } else {
            return (int) (millimeter / 25.4 + 0.5 - 12);
        }
    }

}
