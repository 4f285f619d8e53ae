/*
 * Draws a sleep chart with three parts: a centred legend of coloured squares and labels, a row of
 * bars with one bar per sleep range, and the sleep region's start and end times along the bottom.
 * setData stores the region and the ranges, and onDraw reads both, so setData must be called
 * before the first draw. Each bar's height and colour are picked by the range's deepness. Each
 * bar's width is its share of the summed durations. The chart spans the view width minus 24 dp
 * when sleep lasts eight hours or more, and narrows in proportion when it is shorter.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;

public class ActivitySleepGraph extends View {


    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * Bar heights in dp, indexed by deepness. The same index also selects the entry in mTitles and
     * mColors, so the three arrays must stay the same length and in the same order.
     */
    private int[] mHeights = {60,40,20};
    private String[] mTitles = {
        Localized.get(R.string.app_activity_common_sleep_awake),
        Localized.get(R.string.app_activity_common_sleep_light),
        Localized.get(R.string.app_activity_common_sleep_restorative)
    };

    private int[] mColors = {
        getResources().getColor(R.color.MoovYellow),
        getResources().getColor(R.color.MoovBlue),
        getResources().getColor(R.color.MoovActivity)
    };

    private ActivityBarHelper.SleepRegion mSleepRegion;
    /**
     * Drawn left to right in array order. Each range's end_time minus start_time sets its bar's
     * width.
     */
    private ActivityBarHelper.SleepRatingRange mDeepSleepRanges[];

    public ActivitySleepGraph(Context context){
        super(context);
        init();
    }

    public ActivitySleepGraph(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ActivitySleepGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps the given references and requests a redraw.
     */
    public void setData(ActivityBarHelper.SleepRegion sleep_region, ActivityBarHelper.SleepRatingRange deep_sleep_ranges[]) {
        mSleepRegion = sleep_region;
        mDeepSleepRanges = deep_sleep_ranges;
        invalidate();
    }

    private void init(){
        setBackgroundColor(getResources().getColor(R.color.MoovSleep));
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Label1);
        mTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        float scale = getResources().getDisplayMetrics().density;

        // Sum of all range durations. It is compared with 8 × 3600 below, and it is the
        // denominator for every bar width.
        int total_sleep = 0;

        for (ActivityBarHelper.SleepRatingRange range : mDeepSleepRanges) {
            total_sleep += (range.end_time - range.start_time);
        }

        float chartWidth;
        float chartLeftMargin;
        int symbolWidth = 8;
        int symbolRightMargin = 8;
        int symbolGapWidth = 24;

        // The legend width is the squares, the square-to-label gaps and the gaps between entries,
        // scaled by density, plus the measured label widths. For three entries that is 8·3 + 8·3 +
        // 24·2 = 96 dp plus text, and the legend starts half of that left of the view centre.
        float totalTitlesWidth = 0;
        int legendCount = mTitles.length;
        for (String title : mTitles){
            totalTitlesWidth += mTextPaint.measureText(title);
        }
        // Title and symbols
        float titleStartX = width/2 - ((symbolWidth*legendCount + symbolRightMargin*legendCount + symbolGapWidth*(legendCount-1))*scale + totalTitlesWidth)/2;
        float titleStartY = 24 * scale;
        // Each entry draws its square, then the label 8 dp past the square. The label baseline
        // sits at the square's bottom edge. The loop then advances by the square, the gap, the
        // text and the 24 dp entry gap.
        for (int i = 0; i < legendCount; i++){
            mPaint.setColor(mColors[i]);
            canvas.drawRect(titleStartX, titleStartY, titleStartX+symbolWidth*scale, titleStartY+symbolWidth*scale, mPaint);

            float labelOrigin = titleStartX+(symbolWidth + symbolRightMargin)*scale;
            canvas.drawText(mTitles[i], labelOrigin, titleStartY+8*scale, mTextPaint);

            titleStartX += (symbolWidth + symbolRightMargin)*scale + mTextPaint.measureText(mTitles[i]) + symbolGapWidth*scale;
        }

        // Time chart and margins
        chartWidth = width - 24*scale;

        // Eight hours in seconds: the duration that fills the full chart width.
        int sleep_time = 8 * 3600;

        if (total_sleep < sleep_time) { // Shorter than eight hours: shrink the chart proportionally
            // For example, with 300 px available and total_sleep 14400, the chart becomes 150 px
            // wide.
            chartWidth = chartWidth*total_sleep/sleep_time;
        }
        chartLeftMargin = width/2 - chartWidth/2;

        float graphStartX = chartLeftMargin;
        float endTime = graphStartX + chartWidth;
        // Baseline 104 dp from the top. Bars are drawn upward from it by their height.
        float origin = 104*scale;

        for (ActivityBarHelper.SleepRatingRange range : mDeepSleepRanges) {
            float endX = graphStartX;
            float startY = origin;
            int color = 0;
            float barHeight = 0;
            // A deepness outside 0..2 keeps height 0 and colour 0. The range still takes its
            // horizontal share, but no visible bar is drawn.
            if (range.deepness < mHeights.length && range.deepness >= 0) {
                barHeight = mHeights[range.deepness]*scale;
                color = mColors[range.deepness];
            }
            // Widths are proportional, so all bars together span chartWidth. For example, 3600 of
            // 14400 on a 150 px chart gives 37.5 px.
            endX += (range.end_time - range.start_time)*chartWidth/total_sleep;
            mPaint.setColor(color);
            canvas.drawRect(graphStartX, startY - barHeight, endX, startY, mPaint);
            graphStartX = endX;

        }

        // Above four hours, the start label is left-aligned at the chart's left edge and the end
        // label is right-aligned at its right edge, so both fall inside the chart. For shorter
        // sleep the labels extend outward from the narrow chart instead.
        boolean reversalAlignment = total_sleep>14400? true: false;
        mTextPaint.setTextAlign(reversalAlignment? Paint.Align.LEFT: Paint.Align.RIGHT);
        canvas.drawText(DateFormatter.timeOnly(mSleepRegion.start_time), chartLeftMargin, height - 5*scale, mTextPaint);
        mTextPaint.setTextAlign(reversalAlignment? Paint.Align.RIGHT: Paint.Align.LEFT);
        canvas.drawText(DateFormatter.timeOnly(mSleepRegion.end_time), endTime, height - 5*scale, mTextPaint);

        // The text paint is shared with the legend, which is drawn assuming left alignment on the
        // next pass.
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed at 124 dp whatever the parent allows, while width keeps the default
        // measurement.
        setMeasuredDimension(getMeasuredWidth(), (int)(124 * getResources().getDisplayMetrics().density));
    }
}
