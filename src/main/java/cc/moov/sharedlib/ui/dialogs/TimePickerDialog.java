/*
 * Shows a TimePicker for an hour and minute and reports the choice as a Calendar in UTC. A time
 * passed to setDate or a title passed to setTitle before the view exists is stored and applied in
 * onCreateView. Without a stored time, the picker starts from the current UTC hour and minute. The
 * Set button is the only click handler: it copies the picker's hour and minute onto the current
 * UTC time, hands that Calendar to the listener and dismisses.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import cc.moov.one.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * {@link DialogFragment} that prompts with a {@link TimePicker}
 * to select a time of day (hour and minute).
 *
 */
public class TimePickerDialog extends DialogFragment implements View.OnClickListener {

    public static interface TimeSelectedListener {
        /**
         * Fired when a time has been selected by the user.
         * @param calendar the calendar value that the user specified
         */
        public void onTimeSelected(Calendar calendar);
    }

    /**
     * No-op listener so onClick can call through even when no listener was set.
     */
    private class DefaultTimeSelectedListener implements TimeSelectedListener {
        @Override
        public void onTimeSelected(Calendar calendar) {
        }
    }

    // Default value;
    private Calendar mDefaultDate;
    private CharSequence mTitle;

    private TimeSelectedListener timeSelectedListener = new DefaultTimeSelectedListener();

    private TimePicker picker;
    private TextView mTitleTextView;

    public TimePickerDialog() {
        setStyle(STYLE_NO_TITLE, R.style.MoovDialog);
    }

    public void setTimeSelectedListener(TimeSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_time_picker, container);

        picker = ButterKnife.findById(dialogView, R.id.time_picker);
        Button btnSet = ButterKnife.findById(dialogView, R.id.btnSet);
        btnSet.setOnClickListener(this);
        mTitleTextView = ButterKnife.findById(dialogView, R.id.title);
        mTitleTextView.setText(mTitle);

        hideDividers(picker);

        // setDate reads only hour and minute, so the 30-year shift does not change what the picker
        // shows. The UTC zone does matter, since it decides which hour is read.
        if(mDefaultDate == null) {
            // Default date to 30 years ago
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 30 );
            setDate(calendar);
        } else {
            setDate(mDefaultDate);
        }

        return dialogView;
    }

    private void hideDividers(TimePicker picker) {
        // The casts assume the TimePicker's first child is a LinearLayout whose own first child is
        // also a LinearLayout; any other internal layout throws ClassCastException here.
        LinearLayout hours_mins  = (LinearLayout) picker.getChildAt(0);
        LinearLayout parent  = (LinearLayout) hours_mins.getChildAt(0);

        // Remove divider for Hours and Minutes
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof NumberPicker) {
                hideDividerInNumberPicker((NumberPicker) child);
            }
        }

        for (int i = 0; i < hours_mins.getChildCount(); i++) {
            View child = hours_mins.getChildAt(i);
            if (child instanceof NumberPicker) {
                hideDividerInNumberPicker((NumberPicker) child);
            }
        }
    }

    /** Hides divider in NumberPicker. */
    private void hideDividerInNumberPicker(NumberPicker timePicker) {
        // Reflection on NumberPicker's private mSelectionDivider field. If the field is absent
        // nothing changes, and errors while setting it are printed and ignored.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(timePicker, getResources().getDrawable(R.drawable.default_touch_feedback));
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
     * Set the default time.
     */
    public void setDate(Calendar calendar) {
        // Before onCreateView there is no picker, so the calendar is kept and applied from there.
        // Afterwards only its HOUR_OF_DAY and MINUTE, read in the calendar's own zone, reach the
        // picker.
        if (picker == null) {
            this.mDefaultDate = calendar;
        } else {
            picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        // A null mTitleTextView means the view is not built yet; onCreateView then shows the
        // stored title.
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Date, seconds and milliseconds come from the current time in UTC, and only hour and
        // minute are replaced. For example, picking 07:30 yields the current UTC date at 07:30
        // with the current seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        timeSelectedListener.onTimeSelected(calendar);
        dismiss();
    }
}
