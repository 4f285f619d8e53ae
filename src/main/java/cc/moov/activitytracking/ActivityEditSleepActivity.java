/*
 * Lets the user add or edit one sleep period by picking start and end dates and times, checking
 * the range, and saving it. onCreate reads the original range (epoch seconds) from the intent,
 * restores any edit in progress, and builds two calendars with minute precision. Each picker
 * dialog writes only its own fields into one calendar and then calls updateEntries, which redraws
 * the four labels, asks ActivityEditSleepHelper for an error code, and enables or dims the save
 * button. Saving rechecks the range, passes the old and new ranges to ActivityBarHelper, and
 * closes the screen.
 */
package cc.moov.activitytracking;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.dialogs.DatePickerDialog;
import cc.moov.sharedlib.ui.dialogs.TimePickerDialog;

import java.util.Calendar;

public class ActivityEditSleepActivity extends BaseActivity {
    public static final String IS_NEW_SLEEP_KEY = "isNewSleep";
    public static final String START_TIME_KEY = "startTime";
    public static final String END_TIME_KEY = "endTime";

    @BindView(R.id.start_date)
    TextView mStartDateTextView;

    @BindView(R.id.start_time)
    TextView mStartTimeTextView;

    @BindView(R.id.end_date)
    TextView mEndDateTextView;

    @BindView(R.id.end_time)
    TextView mEndTimeTextView;

    @BindView(R.id.error)
    TextView mError;

    @BindView(R.id.save_button)
    TextView mSaveButton;

    /**
     * Range passed in by the caller, in epoch seconds, kept unchanged so every check and the save
     * step can refer to the sleep being replaced; zero means none was given.
     */
    private int mOriginalStartTime = 0;
    private int mOriginalEndTime = 0;

    /**
     * Working copies the user edits; they always hold whole minutes because seconds and
     * milliseconds are cleared right after each is built.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;

    /**
     * Result of the last updateEntries check; saveButtonTapped ignores taps while it is false.
     */
    private boolean mSaveButtonEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_edit_sleep);

        ButterKnife.bind(this);

        boolean isNewSleep = getIntent().getBooleanExtra(IS_NEW_SLEEP_KEY, false);
        // The originals are read from the intent on every create, even after a restore, so they
        // still describe the stored sleep rather than the edit in progress.
        mOriginalStartTime = getIntent().getIntExtra(START_TIME_KEY, 0);
        mOriginalEndTime = getIntent().getIntExtra(END_TIME_KEY, 0);
        // After a configuration change the saved edit takes priority; a bundle without the key
        // falls back to the original value.
        int startTime = (savedInstanceState != null) ? savedInstanceState.getInt(START_TIME_KEY, mOriginalStartTime) : mOriginalStartTime;
        int endTime = (savedInstanceState != null) ? savedInstanceState.getInt(END_TIME_KEY, mOriginalEndTime) : mOriginalEndTime;

        mStartTime = Calendar.getInstance();
        // A value of zero or less leaves the calendar at the current time, which is how a new
        // sleep gets its default start and end.
        if (startTime > 0) {
            mStartTime.setTimeInMillis((long) startTime * 1000);
        }
        // Clearing the parts below a minute matches the pickers, which only set hours and minutes,
        // so an incoming time 45 seconds past a minute is shown and saved as that minute.
        mStartTime.set(Calendar.SECOND, 0);
        mStartTime.set(Calendar.MILLISECOND, 0);

        mEndTime = Calendar.getInstance();
        if (endTime > 0) {
            mEndTime.setTimeInMillis((long) endTime * 1000);
        }
        mEndTime.set(Calendar.SECOND, 0);
        mEndTime.set(Calendar.MILLISECOND, 0);

        String title;
        if (isNewSleep) {
            title = Localized.get(R.string.app_activity_edit_sleep_add_sleep_all_caps);
        } else {
            title = Localized.get(R.string.app_activity_edit_sleep_edit_sleep_all_caps);
        }
        MoovActionBarUtils.SetupToolbar(this, title);

        // Labels, error text and save state are filled here first, so the screen is consistent
        // before any tap.
        updateEntries();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same keys as the intent extras so onCreate can read either source with
        // one lookup each.
        outState.putInt(START_TIME_KEY, (int) (mStartTime.getTimeInMillis() / 1000));
        outState.putInt(END_TIME_KEY, (int) (mEndTime.getTimeInMillis() / 1000));
    }

    @OnClick(R.id.start_date)
    void startDateTapped() {
        FragmentManager fm = getFragmentManager();
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.setDateSelectedListener(new DatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // Only year, month and day are copied, so the hour and minute chosen earlier
                // survive a date change.
                mStartTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                mStartTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                mStartTime.set(Calendar.DATE, calendar.get(Calendar.DATE));

                updateEntries();
            }
        });
        // The dialog opens on the value currently being edited, not on the original.
        datePickerDialog.setDate(mStartTime);
        datePickerDialog.setTitle(Localized.get(R.string.android_app_activity_edit_sleep_select_date));
        datePickerDialog.show(fm, "dialog_date_picker");
    }

    @OnClick(R.id.start_time)
    void startTimeTapped() {
        FragmentManager fm = getFragmentManager();
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        timePickerDialog.setTimeSelectedListener(new TimePickerDialog.TimeSelectedListener() {
            @Override
            public void onTimeSelected(Calendar calendar) {
                // Only hour and minute are copied and the day stays as it was, so an end that
                // should fall on the next day needs its date changed as well.
                mStartTime.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                mStartTime.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

                updateEntries();
            }
        });
        timePickerDialog.setDate(mStartTime);
        timePickerDialog.setTitle(Localized.get(R.string.android_app_activity_edit_sleep_select_time));
        timePickerDialog.show(fm, "dialog_time_picker");
    }

    @OnClick(R.id.end_date)
    void endDateTapped() {
        FragmentManager fm = getFragmentManager();
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.setDateSelectedListener(new DatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                mEndTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                mEndTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                mEndTime.set(Calendar.DATE, calendar.get(Calendar.DATE));

                updateEntries();
            }
        });
        datePickerDialog.setDate(mEndTime);
        datePickerDialog.setTitle(Localized.get(R.string.android_app_activity_edit_sleep_select_date));
        datePickerDialog.show(fm, "dialog_date_picker");
    }

    @OnClick(R.id.end_time)
    void endTimeTapped() {
        FragmentManager fm = getFragmentManager();
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        timePickerDialog.setTimeSelectedListener(new TimePickerDialog.TimeSelectedListener() {
            @Override
            public void onTimeSelected(Calendar calendar) {
                mEndTime.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                mEndTime.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

                updateEntries();
            }
        });
        timePickerDialog.setDate(mEndTime);
        timePickerDialog.setTitle(Localized.get(R.string.android_app_activity_edit_sleep_select_time));
        timePickerDialog.show(fm, "dialog_time_picker");
    }

    private void updateEntries() {
        // Milliseconds are truncated to whole epoch seconds, the unit the formatter, the helper
        // and ActivityBarHelper take; both calendars hold whole minutes, so nothing is lost.
        int startTime = (int) (mStartTime.getTimeInMillis() / 1000);
        int endTime = (int) (mEndTime.getTimeInMillis() / 1000);

        mStartDateTextView.setText(DateFormatter.shortMonthDayYear(startTime));
        mStartTimeTextView.setText(DateFormatter.timeOnly(startTime));
        mEndDateTextView.setText(DateFormatter.shortMonthDayYear(endTime));
        mEndTimeTextView.setText(DateFormatter.timeOnly(endTime));

        // The original range is passed along with the edited one; the returned code picks one
        // message below, and a code outside the five constants leaves the previous text in place
        // while still disabling save.
        int errorState = ActivityEditSleepHelper.calculateErrorState(startTime, endTime, mOriginalStartTime, mOriginalEndTime);

        switch (errorState) {
            case ActivityEditSleepHelper.NO_ERROR:
                mError.setText("");
                break;
            case ActivityEditSleepHelper.INVALID_TIME:
                mError.setText(Localized.get(R.string.app_activity_edit_sleep_error_invalid_time));
                break;
            case ActivityEditSleepHelper.TOO_SHORT_OR_TOO_LONG:
                mError.setText(Localized.get(R.string.app_activity_edit_sleep_error_sleep_too_short_or_too_long));
                break;
            case ActivityEditSleepHelper.OVERLAP_WITH_OTHER_SLEEP:
                mError.setText(Localized.get(R.string.app_activity_edit_sleep_error_overlap_with_other_sleep));
                break;
            case ActivityEditSleepHelper.OVERLAP_WITH_WORKOUT:
                mError.setText(Localized.get(R.string.app_activity_edit_sleep_error_overlap_with_workout));
                break;
        }

        // The button stays clickable in every state; only its colour and the flag change, and the
        // flag is what gates saving.
        if (errorState == ActivityEditSleepHelper.NO_ERROR) {
            mSaveButton.setTextColor(getResources().getColor(R.color.MoovWhite));
            mSaveButtonEnabled = true;
        } else {
            mSaveButton.setTextColor(getResources().getColor(R.color.MoovWhite_400));
            mSaveButtonEnabled = false;
        }
    }

    @OnClick(R.id.save_button)
    void saveButtonTapped() {
        // The flag reflects the last refresh, and the check is repeated with the current
        // calendars, so saving only proceeds when both agree there is no error.
        if (mSaveButtonEnabled) {
            int startTime = (int) (mStartTime.getTimeInMillis() / 1000);
            int endTime = (int) (mEndTime.getTimeInMillis() / 1000);
            if (ActivityEditSleepHelper.calculateErrorState(startTime, endTime, mOriginalStartTime, mOriginalEndTime) == ActivityEditSleepHelper.NO_ERROR) {
                // When the screen was opened with a valid original range (both positive, start
                // before end), that range is passed with false before the new one is added with
                // true; a new sleep, whose originals are zero, skips this call.
                if (mOriginalStartTime > 0 && mOriginalEndTime > 0 && mOriginalStartTime < mOriginalEndTime) {
                    ActivityBarHelper.getSingleton().addUserSleep(mOriginalStartTime, mOriginalEndTime, false);
                }
                ActivityBarHelper.getSingleton().addUserSleep(startTime, endTime, true);
                // The screen closes only after a save; if the range has an error, the tap does
                // nothing.
                finish();
            }
        }
    }

    /**
     * Text view that draws a thin black rule along its bottom edge, one density-independent pixel
     * thick.
     */
    public static class EntryTextView extends TextView {
        private Paint mPaint = new Paint();

        public EntryTextView(Context context) {
            super(context);
        }

        public EntryTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EntryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float density = getResources().getDisplayMetrics().density;

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(getResources().getColor(R.color.MoovBlack));
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);

            // The line sits half a stroke above the bottom so the whole stroke stays inside the
            // view: at density 2 the stroke is 2 pixels wide and centred at height minus 1,
            // covering the last two pixel rows.
            canvas.drawLine(0, getHeight() - density / 2.0f, getWidth(), getHeight() - density / 2.0f, mPaint);
        }
    }
}
