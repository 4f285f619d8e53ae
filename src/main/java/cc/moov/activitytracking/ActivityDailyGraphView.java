/*
 * Draws one day of activity as a bar chart with one bar per 30-minute segment, a two-line minute
 * scale above the bars, 25 hour ticks with time labels below them, and workout icons across the
 * top. setTime loads the day's workouts and per-segment active time into fields and requests a
 * redraw, and draw only reads those fields. draw dereferences mActivityResult and mWorkouts, so
 * setTime must run before the first draw.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;

public class ActivityDailyGraphView extends View {
    
    /**
     * Full bar height in dp; a bar reaches it when its segment holds BAR_TIME_PER_BAR seconds of
     * activity.
     */
    private static final int BAR_MAX_HEIGHT = 80;
    private static final int TIME_DOT_TO_GRAPH_SPACE = 4;
    private static final int WOKROUT_ICON_TOP_INSET = 2;
    private static final int GRAPH_HORIZONTAL_INSET = 24;
    private static final int GRAPH_TOP_INSET = 24;
    private static final int BAR_WIDTH = 4;
    private static final int EMPTY_BAR_HEIGHT = 2;
    /**
     * Seconds per bar (1800). It is also the activity that fills a bar, and it sets the scale
     * labels: 1800 / 60 = 30 on the top line and 30 / 2 = 15 on the middle line.
     */
    private static final int BAR_TIME_PER_BAR = 30 * 60;
    
    public ActivityDailyGraphView(Context context) {
        super(context);
        init();
    }
    
    public ActivityDailyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ActivityDailyGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * mIconPaint is already non-null here because field initializers run before the constructor
     * body calls init.
     */
    private void init() {
        mMarkerTextPaint = new Paint();
        mMarkerTextPaint.setAntiAlias(true);
        mMarkerTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovBlack));
        ApplicationContextReference.applyMoovStyle(mMarkerTextPaint, R.style.Text_Label1);
        
        mMarkerLinePaint = new Paint();
        mMarkerLinePaint.setAntiAlias(true);
        mMarkerLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovBlack_500));
        
        mMarkerDotPaint = new Paint();
        mMarkerDotPaint.setAntiAlias(true);
        mMarkerDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerDotPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(1));
        
        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        mIconPaint.setColor(getResources().getColor(R.color.MoovBlack));
        
    }
    
    public void setTime(int time) {
        long userId = Long.valueOf(User.getCurrentUser().getUserId());
        mStartTime = TimeHelper.midnightInLocaltime(time);
        mEndTime = TimeHelper.nextMidnightInLocaltime(time);
        // Get activity and workout data for today.
        mWorkouts = WorkoutModel.listBetweenTimeByUserId(userId, mStartTime, mEndTime);
        // Splits the local day into BAR_TIME_PER_BAR-second segments; draw turns each entry of
        // per_segment_active_time into one bar.
        mActivityResult = ActivityBarHelper.getSingleton().analyzePerSegmentActiveTime(
                mStartTime, mEndTime,
                BAR_TIME_PER_BAR);
        // postInvalidate only schedules a redraw and may be called off the UI thread, so setTime
        // is not tied to the UI thread by this call.
        postInvalidate();
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        getHeight();
        
        int graphTop = ApplicationContextReference.getPixelsOfDp(GRAPH_TOP_INSET);
        
        // Pixel height of a full bar, and the vertical distance from the top scale line down to
        // the bar baseline.
        int graphVerInset = ApplicationContextReference.getPixelsOfDp(BAR_MAX_HEIGHT);
        
        int graphHorInset = ApplicationContextReference.getPixelsOfDp(GRAPH_HORIZONTAL_INSET);
        
        int graphWidth = width - graphHorInset * 2;
        
        mMarkerTextPaint.setTextAlign(Paint.Align.LEFT);
        mMarkerTextPaint.setColor(ApplicationContextReference.getColor(R.color.MoovBlack));
        String activeMinutes = Localized.get(R.string.app_activity_daily_active_block_graph_axis_active_minutes_format, BAR_TIME_PER_BAR / 60);
        float topLineY = graphTop;
        // The label is centered on topLineY, so the text sits level with the scale line that
        // starts right after it.
        drawTextVerticalCenter(canvas,
                activeMinutes, 0, topLineY, mMarkerTextPaint);
        // The line starts 8 dp past the measured label width so it never runs into the text.
        float topLineStartX = mMarkerTextPaint.measureText(activeMinutes) + ApplicationContextReference.getPixelsOfDp(8);
        canvas.drawLine(
                topLineStartX, topLineY,
                width, graphTop, mMarkerLinePaint);
        
        String activeMinutesDigit = String.valueOf(BAR_TIME_PER_BAR / 60 / 2);
        // Half the bar height matches half the minutes, so the 15 label sits where a 900-second
        // bar would end.
        float middleLineY = topLineY + graphVerInset / 2;
        drawTextVerticalCenter(canvas,
                activeMinutesDigit, 0, middleLineY, mMarkerTextPaint);
        float middleLineStartX = mMarkerTextPaint.measureText(activeMinutesDigit) + ApplicationContextReference.getPixelsOfDp(8);
        canvas.drawLine(
                middleLineStartX, middleLineY,
                width, middleLineY, mMarkerLinePaint);
        
        // Tick marks start TIME_DOT_TO_GRAPH_SPACE dp below the bar baseline.
        float xAxisTopY = graphTop + graphVerInset + ApplicationContextReference.getPixelsOfDp(TIME_DOT_TO_GRAPH_SPACE);
        float xAxisConstantY = xAxisTopY;
        int xAxisLeftX = ApplicationContextReference.getPixelsOfDp(GRAPH_HORIZONTAL_INSET);
        // Draw the initial dots.
        float lineSpace = ((float) graphWidth) / 24;
        // 25 ticks mark the edges of 24 hourly gaps, so i = 0 and i = 24 land on the left and
        // right edges of the graph. Every third tick (0, 3, ..., 24, nine in all) is 5 dp long and
        // darker; the rest are 3 dp.
        for (int i = 0; i  < 25; i++) {
           
            int lenInDip = i % 3 == 0 ? 5 : 3;
            
            mMarkerDotPaint.setColor(ApplicationContextReference.getColor(i % 3 == 0 ?
                    R.color.MoovBlack_500 : R.color.MoovBlack_300));
            canvas.drawLine(xAxisLeftX + i * lineSpace, xAxisTopY,
                    xAxisLeftX + i * lineSpace, xAxisConstantY + ApplicationContextReference.getPixelsOfDp(lenInDip), mMarkerDotPaint);
        }
        
        mMarkerTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkerTextPaint.setColor(ApplicationContextReference.getColor(R.color.MoovBlack_500));
        // The height of "1" serves as the label text height, placing the label baseline one text
        // height plus 8 dp below the tick tops.
        mMarkerTextPaint.getTextBounds("1", 0, 1, mTextBounds);
        float timeLabelHorizontalY = mTextBounds.height() +
                ApplicationContextReference.getPixelsOfDp(8) + xAxisTopY; 
        float timeLabelHorizontalLeftX = (float) ApplicationContextReference.getPixelsOfDp(GRAPH_HORIZONTAL_INSET);
        // Labels are center-aligned at 0, 25, 50, 75 and 100 percent of graphWidth, which fall on
        // ticks 0, 6, 12, 18 and 24.
        canvas.drawText(Localized.get(R.string.app_activity_daily_active_block_graph_12h_12am),
                timeLabelHorizontalLeftX, timeLabelHorizontalY, mMarkerTextPaint);
        canvas.drawText(Localized.get(R.string.app_activity_daily_active_block_graph_12h_6am),
                timeLabelHorizontalLeftX + (float) (graphWidth * 0.25), timeLabelHorizontalY, mMarkerTextPaint);
        canvas.drawText(Localized.get(R.string.app_activity_daily_active_block_graph_12h_12pm),
                timeLabelHorizontalLeftX +(float) (graphWidth * 0.5), timeLabelHorizontalY, mMarkerTextPaint);
        canvas.drawText(Localized.get(R.string.app_activity_daily_active_block_graph_12h_6pm),
                timeLabelHorizontalLeftX +(float) (graphWidth * 0.75), timeLabelHorizontalY, mMarkerTextPaint);
        canvas.drawText(Localized.get(R.string.app_activity_daily_active_block_graph_12h_12am),
                timeLabelHorizontalLeftX +(float) (graphWidth), timeLabelHorizontalY, mMarkerTextPaint);
        
        
        int barCount = mActivityResult.per_segment_active_time.length;
        int horizontalSpace = ApplicationContextReference.getPixelsOfDp(BAR_WIDTH);
        int emptyBarHeight = ApplicationContextReference.getPixelsOfDp(EMPTY_BAR_HEIGHT);
        
        // In this method horizontalSpace is the width of each bar and barWidth is the gap between
        // bars. The gap is chosen so that barCount bars and barCount - 1 gaps fill graphWidth; for
        // example, 48 bars with a 1000 px width and 8 px bars give (1000 - 384) / 47 ≈ 13.1 px.
        float barWidth = (float)
                (graphWidth - horizontalSpace * barCount) / (barCount - 1);
        int idx = 0;
        for (int curBarLevel : mActivityResult.per_segment_active_time) {
            // Drawing stops at the first segment whose end lies after the current time, so the
            // unfinished segment and all later ones stay blank.
            if (mActivityResult.start_time + mActivityResult.time_per_segment * (idx + 1) >
                    TimeHelper.curTime()) {
                break;
            }
            // Active seconds scale linearly: 900 s gives half of graphVerInset. The result is then
            // clamped so that a zero segment still shows a small stub, and anything above 1800 s
            // is capped at full height.
            float height = (float) curBarLevel / BAR_TIME_PER_BAR * graphVerInset;
            if (height < emptyBarHeight) {
                height = emptyBarHeight;
            } else if (height > graphVerInset) {
                height = graphVerInset;
            }
            float barLeft = graphTop + idx * (barWidth + horizontalSpace);
            RectF rect = new RectF(barLeft,
                    graphTop + graphVerInset - height,
                    barLeft + horizontalSpace,
                    graphTop + graphVerInset);
            // Segments with any activity use the primary color; segments with zero activity use
            // gray.
            mBarPaint.setColor(ApplicationContextReference.getColor(curBarLevel > 0 ?
                    R.color.MoovPrimary : R.color.MoovBlack_500));
            canvas.drawRoundRect(rect, 1, 1, mBarPaint);
            idx++;
        }
        
        // Paint the workout icon.
        float workoutTopY = ApplicationContextReference.getPixelsOfDp(WOKROUT_ICON_TOP_INSET);
        int cnt = mWorkouts.length;
        // Runs backwards, so the first entries of mWorkouts are drawn last and end up on top where
        // icons overlap.
        for (int i = cnt - 1; i >= 0; i--) {
            WorkoutModel workout = mWorkouts[i];
            int time = (int) ((workout.getStartTime() + workout.getDuration() / 2L));
            // Fraction of the day at the workout's midpoint; a workout centered at noon gives 0.5.
            float linearRatio = (float) (time - mStartTime) / (mEndTime - mStartTime);
            int x = (int) (linearRatio * graphWidth);
            int xt = graphTop + x;
        
            CharSequence iconText = WorkoutInformation.iconCharSequenceForWorkoutType(
                    workout.getWorkoutType(), workout.getProgram(), 12);
            int width2 = ApplicationContextReference.getPixelsOfDp(12);
            // The icon text is laid out in a 12 dp wide centered box, and the translate below
            // shifts it left by half that width so the box is centered on xt.
            StaticLayout layout =
                    new StaticLayout(iconText, mIconPaint, width2,
                            Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            // save/restore keeps the translate from moving anything drawn for the next workout.
            canvas.save();
            canvas.translate(xt - width2 / 2, workoutTopY);
            layout.draw(canvas);
            canvas.restore();
        }
    }
    
    private WorkoutModel[] mWorkouts;
    
    private int mStartTime;
    private int mEndTime;
    
    private Paint mMarkerTextPaint;
    private Paint mMarkerLinePaint;
    private Paint mMarkerDotPaint;
    private Paint mBarPaint;
    
    private final Rect mTextBounds = new Rect();
    
    private ActivityBarHelper.ActivityPerSegmentAnalysisResult mActivityResult;
    
    private TextPaint mIconPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    
    /**
     * Text bounds are relative to the baseline, so centerY is negative for glyphs above it.
     * Subtracting centerY moves the baseline down so the glyphs' middle lands on y: bounds from
     * -20 to 0 give centerY -10, and the baseline is drawn at y + 10.
     */
    protected void drawTextVerticalCenter(Canvas canvas, String text, float x, float y, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), mTextBounds);
        canvas.drawText(text, x, y - mTextBounds.centerY(), paint);
    }
}
