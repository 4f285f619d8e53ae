/*
 * Dialog that lets the user pick a distance in tenths of the display unit, using a NumberPicker
 * with values 1–999 shown as 0.1–99.9. setDistance may be called before or after the view exists:
 * the value is kept in mNumber and applied in onCreateView. Pressing Set divides the picker value
 * by ten, converts it to meters with UnitHelper, passes it to the listener and dismisses the
 * dialog. Reflection on NumberPicker internals replaces the selection divider and forces the
 * formatter to apply on first display.
 */
package cc.moov.running.ui.report;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.one.R;
import cc.moov.sharedlib.common.UnitHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DistancePickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled by ButterKnife in onCreateView and set to null again by unbind in onDestroyView.
     */
    @BindView(R.id.number_picker)
    NumberPicker picker;

    @BindView(R.id.unit_text)
    TextView unitText;

    @BindView(R.id.btnSet)
    Button btnSet;

    /**
     * May stay null; Set then only dismisses the dialog.
     */
    private DistanceSelectedListener mDistanceSelectedListener;
    private Unbinder mUnbinder;

    /**
     * Pending value in tenths of a display unit. At 0 or below the picker keeps its default of 10.
     */
    private int mNumber = 0;

    public DistancePickerDialog() {
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MoovDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; mUnbinder is assigned in onCreateView.
        mUnbinder.unbind();
    }

    public void setDistanceSelectedListener(DistanceSelectedListener distanceSelectedListener) {
        mDistanceSelectedListener = distanceSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_running_distance_picker, root);

        mUnbinder = ButterKnife.bind(this, view);

        unitText.setText(UnitHelper.distanceUnit());
        btnSet.setOnClickListener(this);
        // Order matters: setupPicker sets the default value of 10, and only afterwards is a stored
        // mNumber applied over it.
        hideDividers(picker);
        setupPicker(picker);
        if (mNumber > 0) {
            picker.setValue(mNumber);
        }
        // Back press and outside touches do not close the dialog; only Set does.
        setCancelable(false);

        return view;
    }

    private void setupPicker(NumberPicker picker) {
        picker.setFormatter(new DistancePickerFormatter());
        fixFormattingOnFirstRender(picker);
        // The range 1–999 in tenths covers 0.1 to 99.9 units. Wrapping is off, so the wheel stops
        // at both ends.
        picker.setMinValue(1);
        picker.setMaxValue(999);
        picker.setValue(10);
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Steps the value up once and back down once through a private NumberPicker method so the
     * formatter is used. Any reflection failure is only printed, and the picker stays usable.
     */
    private void fixFormattingOnFirstRender(NumberPicker picker) {
        //This bit of funny code fixes the first time you render the picker
        //the formatter isn't applied until you scroll a bit
        try {
            Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(picker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        try {
            Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(picker, false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the private selection divider drawable for a touch-feedback drawable. If no field has
     * that name, nothing changes; the loop stops at the first match.
     */
    private void hideDividers(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    Drawable drawable = getResources().getDrawable(R.drawable.default_touch_feedback);
                    pf.set(picker, drawable);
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

    @Override
    public void onClick(View v) {
        if (v == btnSet) {

            int value = picker.getValue();

            if (mDistanceSelectedListener != null) {
                // Example: picker value 52 becomes 5.2 display units, which UnitHelper converts to
                // meters for the listener.
                mDistanceSelectedListener.onDistanceSelected(UnitHelper.distanceNumberToMeter((float) value / 10.0f));
            }
            this.dismiss();
        } else {
            picker.setFormatter(new DistancePickerFormatter());
            picker.invalidate();
        }

    }

    /**
     * Converts meters to display units, scales by ten and rounds. For example, 5.24 units becomes
     * 52. The result is not clamped to the picker range here.
     */
    public void setDistance(float distance) {
        mNumber = Math.round(10.0f * UnitHelper.distanceNumberFromMeter(distance));
        if (picker != null) {
            picker.setValue(mNumber);
        }
    }

    private class DistancePickerFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            // String.format uses the default locale, so the decimal separator can differ between
            // locales.
            return String.format("%.1f", (float) value / 10);
        }
    }

    public interface DistanceSelectedListener {
        /**
         * The distance is in meters.
         */
        void onDistanceSelected(float distance);
    }
}
