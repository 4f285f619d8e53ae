/*
 * Renders one day as a filled area graph of filtered activity values, set against alternating
 * background stripes and hour labels every six hours. It adds vertical markers with level icons
 * where activity goals are reached, sleep regions tinted inside the area, and bubble icons for
 * each sleep and workout. setTime gathers the day's range, sleep regions, workouts and graph data
 * into fields and requests a redraw, and onDraw reads those fields, so setTime must come first.
 * timeToX maps seconds linearly across the width, and valueToY maps a filtered value between a
 * floor just above the bottom and mGraphTopInset below the top.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;

/**
 * The activity intensity graph for one day, with sleep regions and workout icons.
 */
public class ActivityDailyIntensityGraphView extends View {

    public ActivityDailyIntensityGraphView(Context context) {
        super(context);
        init();
    }

    public ActivityDailyIntensityGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivityDailyIntensityGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Paint mBackgroundWhitePaint;
    private Paint mMarkerCirclePaint;
    private Paint mMarkerTextPaint;
    private Paint mGraphPaint;
    private Paint mSleepPaint;
    private Paint mActiveIconBarPaint;

    private WorkoutModel[] mWorkouts;

    private ActivityBarHelper.ActivityGraphData mActivityGraphData;
    private TextPaint mIconPaint;

    private ActivityBarHelper.SleepRegion[] mSleepsCurDay;
    private ActivityBarHelper.SleepRegion[] mSleepsNextDay;

    private Drawable mBubbleIcon;
    private Drawable mSleepIcon;

    private int mTime;
    private int mStartTime;
    private int mEndTime;
    private long mUserId;

    /**
     * The dp sizes below are converted to pixels once, in the field initializers that follow.
     */
    private static final int ACTIVE_ICON_BAR_WIDTH = 1;
    private static final int ACTIVE_ICON_BOTTOM_Y = 68;
    private static final int WORKOUT_ICON_TOP_Y = 68;
    private static final int GRAPH_MIN_HEIGHT = 6;
    private static final int GRAPH_TOP_INSET = 72;

    /**
     * Field initializers run after the super constructor, so getResources is usable here; each dp
     * value is multiplied by the display density.
     */
    private int mWorkoutIconTopY = (int) (WORKOUT_ICON_TOP_Y * getResources().getDisplayMetrics().density);
    private int mActiveIconBottomY = (int) (ACTIVE_ICON_BOTTOM_Y * getResources().getDisplayMetrics().density);
    private int mActiveIconBarWidth = (int) (ACTIVE_ICON_BAR_WIDTH * getResources().getDisplayMetrics().density);
    private int mGraphMinHeight = (int) (GRAPH_MIN_HEIGHT * getResources().getDisplayMetrics().density);
    private int mGraphTopInset = (int) (GRAPH_TOP_INSET * getResources().getDisplayMetrics().density);

    private Path mGraphPath = new Path();

    /**
     * Goal thresholds in seconds (0, 30, 60, 120 and 180 minutes) passed to
     * calculateDataForActivityGraph. onDraw skips index 0 of the resulting times_reaching_goals
     * and draws a level icon for each later index.
     */
    private static final int[] GOALS = new int[] {0, 30 * 60, 60 * 60, 120 * 60, 180 * 60};

    private void init() {
        Resources res = getResources();
        // Set background color and initialize the background colors.
        setBackgroundColor(res.getColor(R.color.MoovDayBlue));
        mIconPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        mBackgroundWhitePaint = new Paint();
        mBackgroundWhitePaint.setStyle(Paint.Style.FILL);
        mBackgroundWhitePaint.setColor(res.getColor(R.color.MoovWhite_200));

        mMarkerCirclePaint = new Paint();
        mMarkerCirclePaint.setStyle(Paint.Style.FILL);
        mMarkerCirclePaint.setColor(res.getColor(R.color.MoovWhite));

        mMarkerTextPaint = new Paint();
        mMarkerTextPaint.setAntiAlias(true);
        mMarkerTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkerTextPaint.setColor(res.getColor(R.color.MoovWhite));
        ApplicationContextReference.applyMoovStyle(mMarkerTextPaint, R.style.Text_Body);

        mGraphPaint = new Paint();
        mGraphPaint.setStyle(Paint.Style.FILL);
        mGraphPaint.setColor(res.getColor(R.color.MoovYellow));
        mGraphPaint.setAntiAlias(true);

        mSleepPaint = new Paint();
        mSleepPaint.setStyle(Paint.Style.FILL);
        mSleepPaint.setColor(res.getColor(R.color.MoovSleep));
        mSleepPaint.setAntiAlias(true);

        mActiveIconBarPaint = new Paint();
        mActiveIconBarPaint.setStyle(Paint.Style.STROKE);
        mActiveIconBarPaint.setStrokeWidth(mActiveIconBarWidth);
        mActiveIconBarPaint.setColor(res.getColor(R.color.MoovWhite));

        // Each icon is replaced by the recolored result: the bubble becomes white and the sleep
        // icon takes the sleep color.
        mBubbleIcon = res.getDrawable(R.drawable.ic_bubble_above_20);
        mBubbleIcon = DrawableHelper.changeColor(mBubbleIcon, res.getColor(R.color.MoovWhite));
        mSleepIcon = res.getDrawable(R.drawable.ic_sleep_16);
        mSleepIcon = DrawableHelper.changeColor(mSleepIcon, res.getColor(R.color.MoovSleep));
        mIconPaint.setColor(res.getColor(R.color.MoovBlack));
    }

    public void setTime(int time) {
        mTime = time;
        mUserId = Long.valueOf(User.getCurrentUser().getUserId());
        mStartTime = TimeHelper.midnightInLocaltime(time);
        mEndTime = TimeHelper.nextMidnightInLocaltime(time);
        // Sleep regions are fetched for this midnight and for the next one, and onDraw draws both
        // sets against this day's time range.
        mSleepsCurDay = ActivityBarHelper.getSingleton().sleepRegionOnThisDay(mStartTime);
        mSleepsNextDay = ActivityBarHelper.getSingleton().sleepRegionOnThisDay(mEndTime);
        mWorkouts = WorkoutModel.listBetweenTimeByUserId(
                mUserId,
                mStartTime,
                mEndTime);
        mActivityGraphData = ActivityBarHelper.getSingleton().calculateDataForActivityGraph(
                    mStartTime, mEndTime, GOALS);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int curTime = TimeHelper.curTime();
        float density = getResources().getDisplayMetrics().density;
        // Way to show the day and night alternatively.
        for (int i = 0; i < 4; i += 2) {
            canvas.drawRect((width * i / 4), 0,
                    (width * (i + 1) / 4), height, mBackgroundWhitePaint);
        }
        // Draw the bubble and text of time.
        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(width * i / 4, 30 * density, 1 * density, mMarkerCirclePaint);
            canvas.drawText(DateFormatter.timeOnly(
                    TimeHelper.specificHourInLocaltime(mTime, i * 6)),
                    width * i / 4, 20 * density, mMarkerTextPaint);
        }

        // Farthest distance from the bottom of the view.
        int activeFarthestY = height - mActiveIconBottomY;
        // Draw the active region.
        for (int i = 1; i < mActivityGraphData.times_reaching_goals.length; i++) {
            int x = (int) timeToX(mActivityGraphData.times_reaching_goals[i],
                    mStartTime, mEndTime, width);
            canvas.drawLine(x, height, x, height - activeFarthestY, mActiveIconBarPaint);

            Drawable icon = ActivityViewHelper.getIconByLevel(i);
            int iconWidth = icon.getIntrinsicWidth();
            int iconHeight = icon.getIntrinsicHeight();
            // The icon's bottom edge sits on mActiveIconBottomY and it is horizontally centered on
            // the marker line.
            icon.setBounds(x - iconWidth / 2,
                    mActiveIconBottomY - iconHeight,
                    x - iconWidth / 2 + iconWidth,
                    mActiveIconBottomY);
            icon.draw(canvas);
        }

        // Draw the graph path.
        int pathPtNum = mActivityGraphData.times.length;
        mGraphPath.reset();
        // The path is left empty unless there are more than three points. Because everything up to
        // restore is clipped to this path, an empty path hides both the area and the sleep
        // regions.
        if (pathPtNum > 3) {
            // The shape starts on the baseline under the first sample and rises to its value, so
            // the closed path encloses the area under the curve.
            mGraphPath.moveTo(timeToX(mActivityGraphData.times[0], mStartTime, mEndTime, width), height);
            mGraphPath.lineTo(timeToX(mActivityGraphData.times[0], mStartTime, mEndTime, width),
                    valueToY(mActivityGraphData.filtered_values[0], height));
            for (int i = 1; i < pathPtNum; i++) {
                int time = (mActivityGraphData.times[i]);
                float value = mActivityGraphData.filtered_values[i];
                // At the first sample at or after now, the outline drops to the baseline and later
                // samples are never plotted.
                if (time >= curTime) {
                    int lastTime = mActivityGraphData.times[i];
                    mGraphPath.lineTo(timeToX(lastTime, mStartTime, mEndTime, width),
                            height);
                    break;
                }
                mGraphPath.lineTo(timeToX(time, mStartTime, mEndTime, width),
                        valueToY(value, height));
            }
            // Runs along the baseline to the last sample's x, or drops there from the final
            // plotted value. close then joins back to the starting point on the baseline.
            mGraphPath.lineTo(timeToX(mActivityGraphData.times[pathPtNum - 1], mStartTime, mEndTime, width),
                    height);
            mGraphPath.close();
        }
        // Draw the graph.
        canvas.save();
        canvas.clipPath(mGraphPath, Region.Op.INTERSECT);
        // Vertical gradient from the primary color, at 70 percent of the drawable height above the
        // bottom, down to yellow at the bottom. CLAMP keeps everything above the start in the
        // primary color; with height 300 and inset 144 the gradient starts at y = 190.8.
        LinearGradient gradient = new LinearGradient(
                width / 2, height - (height - mGraphTopInset) * 0.7f,
                width / 2, height, getResources().getColor(R.color.MoovPrimary),
                getResources().getColor(R.color.MoovYellow), Shader.TileMode.CLAMP);
        mGraphPaint.setShader(gradient);
        // Fills the whole view, but the clip limits the paint to the area under the curve.
        canvas.drawRect(0, 0, width, height, mGraphPaint);

        // Draw sleep regions.
        for (ActivityBarHelper.SleepRegion sleepRegion : mSleepsCurDay) {
            canvas.drawRect(timeToX(sleepRegion.start_time, mStartTime, mEndTime, width),
                    0, timeToX(sleepRegion.end_time, mStartTime, mEndTime, width),
                    height, mSleepPaint);
        }
        for (ActivityBarHelper.SleepRegion sleepRegion : mSleepsNextDay) {
            canvas.drawRect(timeToX(sleepRegion.start_time, mStartTime, mEndTime, width),
                    0, timeToX(sleepRegion.end_time, mStartTime, mEndTime, width),
                    height, mSleepPaint);
        }

        // Removes the clip, so the icons below are drawn over the full view.
        canvas.restore();

        for (ActivityBarHelper.SleepRegion sleepRegion : mSleepsCurDay) {
            drawSleepIcon(canvas, sleepRegion);
        }

        for (ActivityBarHelper.SleepRegion sleepRegion : mSleepsNextDay) {
            drawSleepIcon(canvas, sleepRegion);
        }

        // Draw the workouts.
        int cnt = mWorkouts.length;
        // Runs backwards, so the first entries of mWorkouts are drawn last and end up on top where
        // icons overlap.
        for (int i = cnt - 1; i >= 0; i--) {
            WorkoutModel workout = mWorkouts[i];
            drawWorkoutIcon(canvas, workout);
        }
    }

    /**
     * Draws a white bubble centered on the sleep's midpoint, its bottom sleepIconSpacing pixels
     * (raw, not dp) above the graph floor, with the sleep icon centered inside the bubble.
     */
    void drawSleepIcon(Canvas canvas, ActivityBarHelper.SleepRegion sleep) {
        int width = getWidth();
        int height = getHeight();

        int bubbleIconWidth = mBubbleIcon.getIntrinsicWidth();
        int bubbleIconHeight = mBubbleIcon.getIntrinsicHeight();

        int sleepIconWidth = mSleepIcon.getIntrinsicWidth();
        int sleepIconHeight = mSleepIcon.getIntrinsicHeight();

        int sleepX = (int) timeToX(sleep.start_time +
                (sleep.end_time - sleep.start_time) / 2,
                mStartTime, mEndTime, width);
        int sleepIconSpacing = 6;
        int bubbleIconY = height - mGraphMinHeight - sleepIconSpacing;
        int centerSleepIconY = bubbleIconY - bubbleIconHeight / 2;

        mBubbleIcon.setBounds(
                sleepX - bubbleIconWidth / 2,
                bubbleIconY - bubbleIconHeight,
                sleepX + bubbleIconWidth / 2,
                bubbleIconY);
        mBubbleIcon.draw(canvas);

        mSleepIcon.setBounds(
                sleepX - sleepIconWidth / 2,
                centerSleepIconY - sleepIconHeight / 2,
                sleepX + sleepIconWidth / 2,
                centerSleepIconY + sleepIconHeight / 2);
        mSleepIcon.draw(canvas);
    }


    /**
     * Places a bubble with its top at mWorkoutIconTopY over the midpoint of the workout's start
     * and end times. The workout icon text is laid out in a box 12 dp wide and translated so that
     * box is centered on the bubble's center.
     */
    void drawWorkoutIcon(Canvas canvas, WorkoutModel workout) {
        int width = getWidth();

        int bubbleIconWidth = mBubbleIcon.getIntrinsicWidth();
        int bubbleIconHeight = mBubbleIcon.getIntrinsicHeight();

        int workoutIconSize = 12;
        CharSequence workoutIconText = WorkoutInformation.iconCharSequenceForWorkoutType(
                workout.getWorkoutType(), workout.getProgram(), workoutIconSize);
        int workoutIconPixelSize = ApplicationContextReference.getPixelsOfDp(
                workoutIconSize);
        StaticLayout workoutIconLayout =
                new StaticLayout(workoutIconText, mIconPaint, workoutIconPixelSize,
                        Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        int time = (int) ((workout.getStartTime() +
                workout.getEndTime()) / 2L);
        int workoutX =
                (int) timeToX(time, mStartTime, mEndTime, width);
        int centerBubbleY = mWorkoutIconTopY + bubbleIconHeight / 2;
        int centerWorkoutIconY = centerBubbleY;

        mBubbleIcon.setBounds(
                workoutX - bubbleIconWidth / 2,
                mWorkoutIconTopY,
                workoutX + bubbleIconWidth / 2,
                mWorkoutIconTopY + bubbleIconHeight);
        mBubbleIcon.draw(canvas);

        // save/restore keeps the translate from shifting later workout or sleep drawing.
        canvas.save();
        canvas.translate(
                workoutX - workoutIconPixelSize / 2,
                centerWorkoutIconY - workoutIconPixelSize / 2);
        workoutIconLayout.draw(canvas);
        canvas.restore();
    }



    /**
     * Linear map from seconds to x: 6 hours into a 24-hour range gives 21600 / 86400 = 0.25, or
     * width / 4. Times outside the range map outside 0..width.
     */
    float timeToX(int time, int startTime, int endTime, int width) {
        float linearRatio = (float)(time - startTime) / (endTime - startTime);
        return linearRatio * width;
    }

    /**
     * A value of 0 lands mGraphMinHeight above the bottom and a value of 1 lands at
     * mGraphTopInset. With height 300, floor 12 and inset 144, a value of 0.5 gives 300 - (12 +
     * 144 × 0.5) = 216.
     */
    float valueToY(float value, int height) {
        return height - (mGraphMinHeight + (height - mGraphTopInset - mGraphMinHeight) * value);
    }

}
