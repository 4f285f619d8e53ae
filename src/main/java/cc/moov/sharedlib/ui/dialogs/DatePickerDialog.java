/*
 * Shows a date picker in a dialog fragment. When the set button is pressed, it passes the chosen
 * day as a UTC Calendar to the listener and dismisses itself. A title and date set before the view
 * exists are stored and applied in onCreateView; with no date, the picker opens thirty years
 * before today. The pickers' selection dividers are swapped for a drawable by reflection.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.one.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * A no-op default lets onClick call the listener without a null check.
     */
    private DateSelectedListener dateSelectedListener = new DefaultDateSelectedListener();

    private DatePicker picker;
    private Calendar mDefaultDate;
    private CharSequence mTitle;
    private TextView mTitleTextView;

    public DatePickerDialog() {
        super();
        // Dialog style is fixed in the constructor, before the fragment creates its dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MoovDialog);
    }

    public void setDateSelectedListener(DateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_date_picker, container);

        picker = ButterKnife.findById(v, R.id.date_picker);

        ButterKnife.<Button>findById(v, R.id.btnSet).setOnClickListener(this);

        mTitleTextView = ButterKnife.findById(v, R.id.title);
        mTitleTextView.setText(mTitle);

        hideDividers(picker);

        if (mDefaultDate == null) {
            // Default to 30 years before the current year.
            Calendar default_dob = Calendar.getInstance();
            // Only the year is changed, so the default keeps today's month and day as read in UTC.
            default_dob.setTimeZone(TimeZone.getTimeZone("UTC"));

            default_dob.set(Calendar.YEAR, default_dob.get(Calendar.YEAR) - 30);

            setDate(default_dob);
        } else {
            setDate(mDefaultDate);
        }

        return v;
    }

    private void hideDividers(DatePicker datePicker) {
        // Relies on the picker's first child holding a layout of NumberPicker spinners; any other
        // view tree fails these casts with ClassCastException.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < llSecond.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) llSecond.getChildAt(i); // Numberpicker instance
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                // mSelectionDivider is a private NumberPicker field reached by name. If no field
                // has that name, the picker keeps its own divider.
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
                    // Stops at the matched field; errors from the assignment are only printed,
                    // leaving that spinner unchanged.
                    break;
                }
            }
        }
    }

    public void setDate(Calendar date) {
        // Before onCreateView the date is only stored. Afterwards it goes straight to the picker,
        // and mDefaultDate is not updated.
        if (picker == null) {
            mDefaultDate = date;
        } else {
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;

        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Starts from now, so hour, minute and second keep the current UTC time. Only year, month
        // and day come from the picker, whose month is zero-based like Calendar's.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.YEAR, picker.getYear());
        c.set(Calendar.MONTH, picker.getMonth());
        c.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
        // The listener gets the date before the dialog is dismissed.
        dateSelectedListener.onDateSelected(c);
        this.dismiss();
    }

    private class DefaultDateSelectedListener implements DateSelectedListener {
        @Override
        public void onDateSelected(Calendar d) {
        }
    }

    public interface DateSelectedListener {
        public void onDateSelected(Calendar d);
    }
}
