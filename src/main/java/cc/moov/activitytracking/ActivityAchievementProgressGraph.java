/*
 * Draws a horizontal achievement bar: icons for levels already reached on the left, the next
 * level's disabled icon on the right, and a rounded progress line between them, centred
 * vertically. The level and its target come from ActivityViewHelper, using the time given to
 * setActiviteTime, which also asks for a redraw. Once the top level is reached, that level's icon
 * takes the right slot and the bar is full, with no arrow or target time.
 */
package cc.moov.activitytracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.UnitHelper;

import java.util.ArrayList;

public class ActivityAchievementProgressGraph extends View {
    private static final int PROGRESS_BAR_HEIGHT = 4; //dp
    private int mActiviteTime; //time in seconds
    /**
     * Converts the 4dp bar height to pixels, for example 8px at density 2.0. getResources works
     * here because the View constructor has already run when field initializers execute.
     */
    private int mProgressBarHeight = (int) (PROGRESS_BAR_HEIGHT * getResources().getDisplayMetrics().density);
    private Paint mProgressPaint;
    private Paint mProgressEmptyPaint;
    private Paint mTextPaint;

    private Rect mRect = new Rect();
    /**
     * The max level is only an initial capacity; onDraw clears and refills the list on every pass.
     */
    private ArrayList<Drawable> leftIcons = new ArrayList<>(ActivityViewHelper.getMaxLevel());

    public ActivityAchievementProgressGraph(Context context) {
        super(context);
        init();
    }

    public ActivityAchievementProgressGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivityAchievementProgressGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovPrimary));
        mProgressPaint.setStrokeWidth(mProgressBarHeight);

        mProgressEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressEmptyPaint.setStyle(Paint.Style.STROKE);
        mProgressEmptyPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressEmptyPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovBlack_200));
        mProgressEmptyPaint.setStrokeWidth(mProgressBarHeight);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovBlack_400));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Label1);
    }

    public void setActiviteTime(int time) {
        mActiviteTime = time;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float progress;
        int width = getWidth();
        int height = getHeight();

        int timeThisWeek = mActiviteTime;
        int leftEnd = 0;
        int bottomEnd = height/2;

        int currentLevel = ActivityViewHelper.getLevelByTime(timeThisWeek);
        boolean lastLevelAchieved = currentLevel == ActivityViewHelper.getMaxLevel();


        // if have achievements, display them, and put empty achievement icon on the right
        leftIcons.clear();
        // leftIcons is cleared just above so icons from an earlier draw or level are not drawn
        // twice.
        if (currentLevel > 0) {
            int left = 0;
            // At the top level, that level's icon is drawn in the right slot, so the left row
            // stops one short: with a max of 5 and level 5, icons 1 to 4 go on the left.
            int lvlToDraw = lastLevelAchieved ? currentLevel - 1 : currentLevel;
            for (int i = 1; i <= lvlToDraw; i++) {
                //achievement icon
                final Drawable icon = ActivityViewHelper.getIconByLevel(i);
                // leftEnd ends as the right edge of the last left icon, which is where the bar
                // starts; it stays 0 when no level is reached.
                leftEnd = left + icon.getIntrinsicWidth();
                icon.setBounds(left, bottomEnd - icon.getIntrinsicHeight()/2, leftEnd, bottomEnd + icon.getIntrinsicHeight()/2);

                // Each icon starts half an icon after the previous one, so they overlap: 40px
                // icons get bounds 0-40, 20-60 and 40-80, leaving leftEnd at 80.
                left += icon.getIntrinsicWidth()/2;
                leftIcons.add(icon);
            }
        }
        //draw next icon
        Drawable currentIcon;
        if(lastLevelAchieved) {
            currentIcon = ActivityViewHelper.getIconByLevel(currentLevel);
        } else {
            currentIcon = ActivityViewHelper.getIconDisabledByLevel(currentLevel+1);
        }
        // The bar stops at the left edge of the right-hand icon.
        int rightStart = width - currentIcon.getIntrinsicWidth();
        int bottomStart = height/2 - currentIcon.getIntrinsicHeight()/2;
        int topEnd = height/2 + currentIcon.getIntrinsicHeight()/2;
        // The icon is centred on height/2; bottomStart and topEnd are its top and bottom edges
        // despite their names.
        currentIcon.setBounds(width - currentIcon.getIntrinsicWidth(), bottomStart, width, topEnd);


        if(!lastLevelAchieved) {
            //draw arrow
            Drawable triangle = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up_12);
            // Although named a centre, this is the arrow's right edge; with a 40px icon and 12px
            // arrow it is width-14, so the arrow spans width-26 to width-14 and is centred under
            // the icon at width-20.
            int arrowCenterX = width - (currentIcon.getIntrinsicWidth() - triangle.getIntrinsicWidth())/2;
            // The arrow sits just below the right icon, raised 2dp so it tucks up against it.
            int arrowBottom = topEnd + triangle.getIntrinsicHeight() - (int)(2*getResources().getDisplayMetrics().density);
            int topTriangle = arrowBottom - triangle.getIntrinsicHeight();
            triangle.setBounds(arrowCenterX - triangle.getIntrinsicWidth(), topTriangle, arrowCenterX, arrowBottom);
            triangle.draw(canvas);

            //draw time
            String time = UnitHelper.alternativeTimeFromSeconds(ActivityViewHelper.getTimeByLevel(currentLevel+1));
            mTextPaint.getTextBounds(time, 0, time.length(), mRect);
            // The text paint is right-aligned, so the label ends at the arrow's right edge, with
            // its baseline about one text height below the arrow, again raised 2dp.
            canvas.drawText(time, arrowCenterX, arrowBottom + mRect.height() - (int)(2*getResources().getDisplayMetrics().density), mTextPaint);
        }

        if (lastLevelAchieved) {
            progress = 1;
        } else {
            // Progress counts the whole time against the next level's target: 1800s toward a 3600s
            // target gives 0.5.
            progress = timeThisWeek / (float) ActivityViewHelper.getTimeByLevel(currentLevel + 1);
        }
        // With leftEnd 80, rightStart 280 and progress 0.5, the filled part ends at 180.
        int progressEnd = (int) (leftEnd + progress * (rightStart - leftEnd));
        int halfBar = mProgressBarHeight/2;
        if (progress < 1) {
            // A start of 0 is moved to half the stroke width because the round cap reaches half a
            // stroke past the endpoint and would be cut off at the view's left edge.
            canvas.drawLine(progressEnd == 0 ? halfBar : progressEnd, bottomEnd, rightStart, bottomEnd, mProgressEmptyPaint);
        }
        // Below 1% the filled line is skipped, so a near-empty bar does not show a lone round dot.
        if (progress >= 0.01) {
            canvas.drawLine(leftEnd == 0 ? halfBar : leftEnd, bottomEnd, progressEnd, bottomEnd, mProgressPaint);
        }

        //have to draw icons in the end, because of overlay to hide progress bar
        for (Drawable icon : leftIcons) {
            icon.draw(canvas);
        }
        currentIcon.draw(canvas);
    }

}
