/*
 * Draws one vertical bar per heart-rate zone, each filled by that zone's share of the total time,
 * with a zone-number label under it. init builds a row of Bar views above a row of labels, kept in
 * mBars and mLables by zone index. setData turns millisecond times into seconds, totals them and
 * pushes each share and time into its Bar, which redraws itself. percentage and getPerformanceText
 * read the same mData and mTotalTime, so they reflect the last setData call.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.Theme;
import cc.moov.sharedlib.common.UnitHelper;

public class HeartRateZoneGraph extends LinearLayout {
    /**
     * HeartRateCommon.colors is indexed by the same zone index, so it needs at least this many
     * entries.
     */
    static final int BAR_COUNT = HeartRateCommon.zones.length;
    private Bar[] mBars;
    private TextView[] mLables;
    /**
     * Zone times in seconds after setData; it is the caller's own array, rewritten in place.
     */
    private int[] mData;
    /**
     * Sum of all of mData, including entries beyond BAR_COUNT, which get no bar.
     */
    private float mTotalTime;

    public HeartRateZoneGraph(Context context) {
        super(context);
        init();
    }

    public HeartRateZoneGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartRateZoneGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout containerBar = new LinearLayout(getContext());
        containerBar.setOrientation(HORIZONTAL);
        addView(containerBar);
        // getLayoutParams is null until addView supplies default LinearLayout params, so each
        // child is added first and its params adjusted afterwards.
        LinearLayout.LayoutParams params = (LayoutParams)containerBar.getLayoutParams();
        params.weight = 1;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        containerBar.setLayoutParams(params);

        LinearLayout containerLabel = new LinearLayout(getContext());
        containerLabel.setOrientation(HORIZONTAL);
        addView(containerLabel);
        params = (LayoutParams)containerLabel.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.topMargin = ApplicationContextReference.getPixelsOfDp(3);
        containerLabel.setLayoutParams(params);

        mBars = new Bar[BAR_COUNT];
        mLables = new TextView[BAR_COUNT];
        for (int i = 0; i < BAR_COUNT; ++i) {
            Bar bar = new Bar(getContext(), HeartRateCommon.colors[i]);
            containerBar.addView(bar);

            params = (LayoutParams)bar.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero width with weight 1 gives every bar and every label the same width, so each
            // label sits under its bar.
            params.width = 0;
            params.weight = 1;
            bar.setLayoutParams(params);

            TextView label = new TextView(getContext());
            ApplicationContextReference.applyMoovStyle(label, R.style.Text_T0);
            label.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack_Secondary));
            label.setText(Localized.get(R.string.app_report_common_heart_rate_zone_number, i + 1));
            label.setGravity(Gravity.CENTER);
            containerLabel.addView(label);
            params = (LayoutParams)label.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = 0;
            params.weight = 1;
            label.setLayoutParams(params);

            mBars[i] = bar;
            mLables[i] = label;
        }
    }

    /**
     * Only the unfilled bar color and the label color change; the fills keep their zone colors.
     */
    public void setUseLightStyle(boolean isLight) {
        for (Bar b : mBars) {
            b.setEmptyColor(Theme.mixColor(ApplicationContextReference.getColor(R.color.MoovWhite),
                    ApplicationContextReference.getColor(isLight ? R.color.MoovWhite_Primary : R.color.MoovBlack_Background)));
        }
        for (TextView t : mLables) {
            t.setTextColor(ApplicationContextReference.getColor(isLight ? R.color.MoovWhite : R.color.MoovBlack_Secondary));
        }
    }

    public void setData(int[] data) {
        mData = data;
        mTotalTime = 0;
        for (int i = 0; i < data.length; ++i) {
            // Math.round rounds half up, so 90400 ms becomes 90 s and 1500 ms becomes 2 s.
            mData[i] = Math.round(data[i] / 1000.0f);
            mTotalTime += mData[i];
        }
        // Bars past the end of a shorter array keep their earlier values.
        for (int i = 0; i < BAR_COUNT && i < data.length; ++i) {
            mBars[i].setPercentage(percentage(i+1));
            mBars[i].setTimeSeconds(mData[i]);
        }
    }

    // n = [1..5]
    private float percentage(int n) {
        // Returns the share of zone n, counted from 1, between 0 and 1; a zero total, as before
        // any setData, gives 0 without reading mData. Example: seconds [60, 120, 120, 60, 40] give
        // percentage(2) = 120 / 400 = 0.3.
        return mTotalTime > 0 ? (mData[n-1] / mTotalTime) : 0;
    }

    /**
     * The first true test picks the title, so the order matters: shares [0.1, 0.2, 0.3, 0.25,
     * 0.15] fail the first test (0.15) but pass the second (0.4 > 0.2), giving the intense-workout
     * title. With no data every share is 0, giving the easy-workout title.
     */
    public String getPerformanceText() {
        if (percentage(5) > 0.2) {
            return Localized.get(R.string.app_report_common_heart_rate_performance_title_fierce_workout);
        } else if (percentage(4) + percentage(5) > 0.2) {
            return Localized.get(R.string.app_report_common_heart_rate_performance_title_intense_workout);
        } else if (percentage(5) > 0) {
            return Localized.get(R.string.app_report_common_heart_rate_performance_title_burning_workout);
        } else if (percentage(3) + percentage(4) + percentage(5) > 0.4) {
            return Localized.get(R.string.app_report_common_heart_rate_performance_title_cardio_workout);
        } else if (percentage(2) + percentage(3) > 0.5) {
            return Localized.get(R.string.app_report_common_heart_rate_performance_title_light_workout);
        } else {
            return Localized.get(R.string.app_report_common_heart_rate_performance_title_easy_workout);
        }
    }

    /**
     * Draws one fixed-width column filled from the bottom by mPercentage, with the zone time
     * written at the fill edge.
     */
    private static class Bar extends View {
        private final int mColor;
        private Paint mPaint = new Paint();
        private TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        private float mPercentage;
        private int mTimeInSeconds;
        private int mEmptyColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), getResources().getColor(R.color.MoovBlack_Background));
        private Rect mRect = new Rect();

        public Bar(Context context, int color) {
            super(context);
            mColor = color;
            ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T1);
            mPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void setPercentage(float percentage) {
            mPercentage = percentage;
            postInvalidate();
        }

        public void setTimeSeconds(int timeInSeconds) {
            mTimeInSeconds = timeInSeconds;
            postInvalidate();
        }

        public void setEmptyColor(int color) {
            mEmptyColor = color;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // draw bar
            float width = getWidth();
            // The bar is 46 dp wide and centered, whatever the cell width.
            float barWidth = ApplicationContextReference.getPixelsOfDp(46);
            float height = getHeight();
            float percentage = mPercentage;
            int color = mColor;
            float left = (width - barWidth) / 2;
            float right = left + barWidth;
            float barCenter = (left + right) / 2;
            // Example: height 200 px and percentage 0.25 give heightEmpty 150, so rows 150 to 200
            // get the zone color and rows 0 to 150 the empty color.
            float heightEmpty = (1 - percentage) * height;
            mPaint.setColor(color);
            canvas.drawRect(left, heightEmpty, right, height, mPaint);
            mPaint.setColor(mEmptyColor);
            canvas.drawRect(left, 0, right, heightEmpty, mPaint);

            // draw value
            String valueString = UnitHelper.timeFromSeconds(mTimeInSeconds);
            // Baseline 7 dp above the fill edge; mRect.top is negative, so textHeight + mRect.top
            // is where the top of the text would be.
            float textHeight = heightEmpty - ApplicationContextReference.getPixelsOfDp(7);
            mTextPaint.getTextBounds(valueString, 0, valueString.length(), mRect);
            // If that top falls within 4 dp of the view top, the text goes inside the fill in
            // white, its top 7 dp below the edge. At one pixel per dp, height 200 and mRect.top
            // -20: percentage 0.98 gives a top of -23, so inside; 0.5 gives 73, so above in the
            // zone color.
            if ((textHeight + mRect.top) <= ApplicationContextReference.getPixelsOfDp(4)) {
                mTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
                canvas.drawText(valueString, barCenter, heightEmpty + ApplicationContextReference.getPixelsOfDp(7) - mRect.top, mTextPaint);
            } else {
                mTextPaint.setColor(color);
                canvas.drawText(valueString, barCenter, textHeight, mTextPaint);
            }
        }
    }
}
