/*
 * Compound view that inflates its own layout, binds its child views, and shows a fastest time
 * against an average time. It has a title, two time labels, a metric list and a
 * HighlightFastestHundredMeter gauge, and it hands the info text, info button, dismiss button and
 * content views to HighlightShowInfoHelper. Each time setter updates its label and the meter, and
 * also derives one end of the meter's scale: setFastestTime sets the lower bound and
 * setAverageTime sets the upper bound.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.HighlightShowInfoHelper;
import cc.moov.sharedlib.ui.report.MetricListView;

import java.util.List;

public class HighlightFastestHundredCell extends RelativeLayout {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.metric_list_view)
    MetricListView mMetricListView;

    @BindView(R.id.meter)
    HighlightFastestHundredMeter mMeter;

    @BindView(R.id.fastest_time)
    TextView mFastestTime;

    @BindView(R.id.average_time)
    TextView mAverageTime;

    @BindView(R.id.info)
    TextView mInfo;

    @BindView(R.id.info_button)
    View mInfoButton;

    @BindView(R.id.btn_dismiss_info)
    View mDismissInfoButton;

    /**
     * Holds the same four views as the individual fields, grouped so they can be handed to
     * HighlightShowInfoHelper as one list.
     */
    @BindViews({ R.id.fastest_time, R.id.average_time, R.id.metric_list_view, R.id.meter })
    List<View> mContents;

    public HighlightFastestHundredCell(Context context) {
        super(context);
        init(context, null);
    }

    public HighlightFastestHundredCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HighlightFastestHundredCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With a non-null root the inflater attaches the layout to this view and returns this
        // view, so binding against it fills the fields of this cell.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_swimming_report_highlight_fastest_hundred_cell, this);
        ButterKnife.bind(this, view);

        // Stays null when the view is created from code without attributes.
        String infoId = null;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);

            // Attribute indices within ReportHighlightCell: title, info text, info id
            setTitle(array.getString(14));
            setInfoText(array.getString(3));
            infoId = array.getString(2);

            array.recycle();
        }

        // Runs after binding, since every view it receives comes from ButterKnife.bind.
        HighlightShowInfoHelper.setup(infoId, mInfoButton, mInfo, mDismissInfoButton, mContents);

        // Default values shown until a caller sets real ones. 128 gives a minimum of 60 and 140
        // gives a maximum of 180, so the meter has a non-empty scale from the start.
        setFastestTime(128);
        setAverageTime(140);
    }

    public void setFastestTime(int seconds) {
        mMeter.setFastestTime(seconds);
        mFastestTime.setText(SwimmingUnitHelper.timeString(seconds));
        // Rounds seconds - 30 down to a whole minute, or toward zero for negative values: 128
        // gives 98 - 38 = 60.
        mMeter.setMinTime(seconds - 30 - (seconds - 30) % 60);
    }

    public void setAverageTime(int seconds) {
        mMeter.setAverageTime(seconds);

        mAverageTime.setText(Localized.get(R.string.app_report_cycling_highlights_common_average,
                SwimmingUnitHelper.timeString(seconds)));

        // Rounds seconds + 30 up to the next whole minute, adding a full minute when it is already
        // on one: 140 gives 170 + 10 = 180, and 150 gives 180 + 60 = 240.
        mMeter.setMaxTime(seconds + 30 + (60 - (seconds + 30) % 60));
    }

    public void setTitle(CharSequence text) {
        mTitle.setText(text);
    }

    public void setInfoText(CharSequence text) {
        mInfo.setText(text);
    }

    public MetricListView getMetricListView() {
        return mMetricListView;
    }
}
