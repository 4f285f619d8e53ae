/*
 * Horizontally scrolling bar chart. setData turns a ProgramOverviewGraphDataSource into normalised
 * columns grouped into month sections laid out along a content strip. onDraw draws, in order:
 * grid, visible bars with day labels, sticky month headers and year labels, then a fixed white
 * axis strip with y labels and unit, and finally an edge glow. Drags and flings, fed through a
 * GestureDetector and an OverScroller stepped in computeScroll, all move the shared offset
 * mCurrentX through internalSetCurrentX, which notifies the OnScrollListener. mTotalWidth from
 * setData bounds every scroll, and onMeasure fixes the height.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.Theme;

public class PerformanceGraphView extends View {

    /**
     * With 5 labelled levels and 5 steps between each, onDraw draws (5-1)*5 = 20 steps, i.e. 21
     * grid lines, of which every fifth (5 in all) is solid and the rest dashed.
     */
    private static final int NUMBER_OF_Y_AXIS_ITEM = 5;
    private static final int NUMBER_OF_STEPS_BETWEEN_ITEM = 5;
    /**
     * Vertical layout: the plot band is 120dp tall starting 20dp from the top, with 60dp below for
     * day, month and unit text; onMeasure forces the 200dp total.
     */
    private static final float GRAPH_HEIGHT = ApplicationContextReference.getPixelsOfDp(120);
    private static final float GRAPH_TOP_INSET = ApplicationContextReference.getPixelsOfDp(20);
    private static final float GRAPH_BOTTOM_INSET = ApplicationContextReference.getPixelsOfDp(60);
    private static final float GRAPH_TOTAL_HEIGHT = GRAPH_HEIGHT + GRAPH_TOP_INSET + GRAPH_BOTTOM_INSET;
    /**
     * Each column takes 48dp of content width with its 32dp bar centred in it, and each month
     * section begins with a 24dp header slot.
     */
    private static final float GRAPH_COLUMN_WIDTH = ApplicationContextReference.getPixelsOfDp(48);
    private static final float BAR_WIDTH = ApplicationContextReference.getPixelsOfDp(32);
    private static final float GRAPH_MONTH_HEADER_WIDTH = ApplicationContextReference.getPixelsOfDp(24);
    private static final float GRAPH_MONTH_GRADIENT_BACKGROUND_WIDTH = ApplicationContextReference.getPixelsOfDp(12);
    /**
     * The left 8dp + 40dp = 48dp (axisOffset in onDraw) hold the y labels; content x maps to
     * screen x by subtracting mCurrentX and adding this offset.
     */
    private static final float GRAPH_LEFT_OFFSET_TO_AXIS = ApplicationContextReference.getPixelsOfDp(8);
    private static final float GRAPH_AXIS_WIDTH = ApplicationContextReference.getPixelsOfDp(40);
    private static final float GRAPH_RIGHT_INSET = ApplicationContextReference.getPixelsOfDp(8);

    private OverScroller mOverScroller;
    private GestureDetector mGestureDetector;
    private EdgeEffectCompat mEdgeEffect;
    /**
     * mEdgeEffectOnRight picks the side the glow is drawn on; mCurFlingMinX/MaxX keep the running
     * fling's bounds so computeScroll can tell when it hits an end.
     */
    private boolean mEdgeEffectOnRight;
    private boolean mIsScrolling;
    private boolean mIsFlinging;
    private int mCurFlingMinX;
    private int mCurFlingMaxX;

    private Paint mPaint;
    private Path mPath;
    private Paint mDashPaint;
    private Paint mAxisLinePaint;
    private TextPaint mTextPaint;
    private Rect mRect;
    private TextPaint mYearTextPaint;
    private Paint mWhitePaint;
    private Paint mWhiteSolidPaint;
    private Paint mWhiteGradientPaint;

    private Data mData;
    /**
     * Content width from setData: all headers and columns plus the right inset.
     */
    private float mTotalWidth;
    /**
     * Content x shown at the left edge of the plot. Starting at Float.MAX_VALUE makes the first
     * onDraw clamp it to the largest offset, so the right end of the data shows first.
     */
    private float mCurrentX = Float.MAX_VALUE;

    private OnScrollListener mScrollListener;
    /**
     * Blocks a nested onScrolled call if the listener's work leads back into internalSetCurrentX.
     */
    private boolean isCallingListener = false;

    {
        mPath = new Path();
        mRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public PerformanceGraphView(Context context) {
        super(context);
        setup(context);
    }

    public PerformanceGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public PerformanceGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Run by every constructor; the listener below turns drags and flings into changes of
     * mCurrentX.
     */
    private void setup(final Context context)
    {
        mEdgeEffect = new EdgeEffectCompat(context);
        mOverScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {

                // The plot shows viewWidth - axisOffset pixels of content, so the largest offset
                // is mTotalWidth minus that, e.g. total 1000, view 400, axisOffset 48 gives 648.
                // distanceX is positive when the finger moves left, which raises the offset.
                float maxScroll = mTotalWidth - getWidth() + GRAPH_LEFT_OFFSET_TO_AXIS + GRAPH_AXIS_WIDTH;
                float newX = std_pin(mCurrentX + distanceX, 0, maxScroll);
                internalSetCurrentX(newX);

                // Exact comparison works because std_pin returns the bound itself; at either end
                // the drag stretches the glow instead of moving further.
                if (newX == 0 || newX == maxScroll)
                {
                    mEdgeEffect.onPull(distanceX / getWidth(), e2.getY() / getHeight());
                    mEdgeEffectOnRight = newX == maxScroll;
                }

                if (!mIsScrolling)
                {
                    mIsScrolling = true;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // Stops any running fling before starting a new one from the current offset.
                mOverScroller.forceFinished(true);

                mCurFlingMinX = 0;
                mCurFlingMaxX = (int) (mTotalWidth - getWidth() + GRAPH_LEFT_OFFSET_TO_AXIS + GRAPH_AXIS_WIDTH);
                // Velocity is negated because a leftward swipe (negative velocityX) must raise the
                // offset; y range is 0 so there is no vertical motion.
                mOverScroller.fling((int) mCurrentX, 0, (int) -velocityX, 0, mCurFlingMinX, mCurFlingMaxX, 0, 0);
                // computeScroll, run during the redraw this requests, steps the OverScroller.
                postInvalidateOnAnimation();
                mIsFlinging = true;

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e)
            {
                // A new touch halts any fling; returning true lets the detector go on to report
                // scroll and fling for this gesture.
                mOverScroller.forceFinished(true);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setScrollListener(OnScrollListener scrollListener)
    {
        mScrollListener = scrollListener;
    }

    /**
     * Stores the offset and redraws without notifying the listener, so an offset pushed in from
     * outside is not echoed back; onDraw clamps it to the valid range.
     */
    public void setCurrentX(float currentX)
    {
        mCurrentX = currentX;
        postInvalidateOnAnimation();
    }

    /**
     * Used for this view's own drags and flings: updates like setCurrentX, then reports the new
     * offset.
     */
    private void internalSetCurrentX(float currentX)
    {
        setCurrentX(currentX);
        if (!isCallingListener && mScrollListener != null)
        {
            isCallingListener = true;
            mScrollListener.onScrolled(currentX);
            isCallingListener = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        mGestureDetector.onTouchEvent(event);

        // The end of a drag clears the scrolling state and calls mEdgeEffect.onRelease().
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsScrolling)
        {
            mIsScrolling = false;
            mEdgeEffect.onRelease();
        }

        // Always consumes the event so the view receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();

        // True while the fling still moves; each step moves the offset and notifies the listener,
        // and the redraw calls computeScroll again next frame.
        if (mOverScroller.computeScrollOffset())
        {
            float currentX = mOverScroller.getCurrX();
            internalSetCurrentX(currentX);
            // When the fling reaches a bound and no glow is running, its remaining velocity is
            // handed to the edge effect as an impact.
            if (mEdgeEffect.isFinished() && (currentX >= mCurFlingMaxX || currentX <= mCurFlingMinX))
            {
                mEdgeEffect.onAbsorb((int) mOverScroller.getCurrVelocity());
                mEdgeEffectOnRight = currentX >= mCurFlingMaxX;
            }

        }
        else if (mIsFlinging)
        {
            mIsFlinging = false;
        }
    }

    /**
     * Values, colours, sections and offsets are all computed here once so onDraw only reads them;
     * no redraw is requested here.
     */
    public void setData(ProgramOverviewGraphDataSource graphData) {

        mData = new Data();
        mData.unit = graphData.unit;
        mData.yAxis = new String[graphData.y_axis.length];
        for (int i = 0, n = graphData.y_axis.length; i < n; i++) {
            // Labels are rounded to whole numbers, e.g. 12.6 becomes "13"; onDraw puts yAxis[0] on
            // the bottom grid line and the last entry on the top one.
            mData.yAxis[i] = String.format("%.0f", graphData.y_axis[i]);
        }

        float offsetX = 0;
        Section section = null;
        mData.columns = new Column[graphData.columns.length];
        float dataRange = graphData.max_value - graphData.min_value;
        int redColor = getResources().getColor(R.color.MoovFusionRed);
        int grayColor = Theme.mixColor(getResources().getColor(R.color.MoovWhite), getResources().getColor(R.color.MoovBlack_Disabled));
        for (int i = 0, n = graphData.columns.length; i < n; i++) {

            ProgramOverviewGraphDataSource.Column srcColumn = graphData.columns[i];
            Column column = new Column();
            column.month = srcColumn.month;
            column.year = srcColumn.year;
            column.day = srcColumn.day;
            column.time = srcColumn.time;

            // Normalised to 0..1, e.g. min 10, max 30, value 25 gives 0.75; a zero range maps
            // every column to 0.
            column.value = dataRange == 0 ? 0 : (srcColumn.value - graphData.min_value) / dataRange;
            // A source colour of 0 selects red, any other value gray.
            column.color = srcColumn.color == 0 ? redColor : grayColor;

            mData.columns[i] = column;

            // A section opens whenever month or year differs from the previous column, so columns
            // must be in date order for a month to form one section; a month that reappears later
            // opens another.
            if (section == null || section.year != column.year || section.month != column.month) {
                Section newSection = new Section();
                newSection.month = column.month;
                newSection.year = column.year;
                newSection.monthString = DateFormatter.shortMonthOnly(column.time);
                newSection.yearString = column.year + "";
                newSection.startOffsetX = offsetX;

                if (section != null) {
                    // If there was a previous section, connect and it and close
                    newSection.previousSection = section;
                    section.nextSection = newSection;
                    section.endOffsetX = offsetX;
                }

                // Example with Jan 3, Jan 10, Feb 2: Jan starts at 0 with columns at 24 and 72dp,
                // Feb starts at 120 with its column at 144, and content ends at 192, so
                // mTotalWidth is 200dp.
                offsetX += GRAPH_MONTH_HEADER_WIDTH;
                section = newSection;
            }

            column.offsetX = offsetX;
            column.width = GRAPH_COLUMN_WIDTH;
            column.section = section;
            column.dayString = column.day + "";


            offsetX += GRAPH_COLUMN_WIDTH;
        }

        // With no columns section stays null and mTotalWidth is just the right inset.
        if (section != null) {
            section.endOffsetX = offsetX;
        }

        mTotalWidth = offsetX + GRAPH_RIGHT_INSET;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // init paints
        if (mDashPaint == null) {

            // dash line paint
            mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Paints are created on the first draw and reused; dashes are 1dp on, 2dp off.
            mDashPaint.setPathEffect(new DashPathEffect(new float[]{ApplicationContextReference.getPixelsOfDp(1), ApplicationContextReference.getPixelsOfDp(2)}, 0));
            mDashPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(1));
            mDashPaint.setStyle(Paint.Style.STROKE);
            mDashPaint.setColor(getResources().getColor(R.color.MoovBlack_Divider));

            // solid axis line paint
            mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mAxisLinePaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(1));
            mAxisLinePaint.setStyle(Paint.Style.STROKE);
            mAxisLinePaint.setColor(getResources().getColor(R.color.MoovBlack_Divider));

        }

        if (mTextPaint == null) {

            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T1);
            mTextPaint.setColor(getResources().getColor(R.color.MoovBlack_Secondary));
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            mYearTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            ApplicationContextReference.applyMoovStyle(mYearTextPaint, R.style.Text_T3);
            mYearTextPaint.setColor(getResources().getColor(R.color.MoovFusionRed));
            mYearTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (mWhitePaint == null)
        {
            mWhitePaint = new Paint();
            mWhitePaint.setStyle(Paint.Style.FILL);
            mWhitePaint.setColor(getResources().getColor(R.color.MoovWhite_Primary));

            mWhiteSolidPaint = new Paint();
            mWhiteSolidPaint.setStyle(Paint.Style.FILL);
            mWhiteSolidPaint.setColor(getResources().getColor(R.color.MoovWhite));

            mWhiteGradientPaint = new Paint();
            mWhiteGradientPaint.setStyle(Paint.Style.FILL);
            int whiteColor = getResources().getColor(R.color.MoovWhite);
            int whiteTransparentColor = getResources().getColor(R.color.MoovWhite_Transparent);
            // Over 12dp the gradient stays solid white up to 20% of the width, then fades to
            // transparent.
            mWhiteGradientPaint.setShader(new LinearGradient(0, 0, GRAPH_MONTH_GRADIENT_BACKGROUND_WIDTH, 0, new int[]{whiteColor, whiteTransparentColor}, new float[]{0.2f, 1.0f}, Shader.TileMode.CLAMP));
        }

        float axisOffset = GRAPH_LEFT_OFFSET_TO_AXIS + GRAPH_AXIS_WIDTH;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        final float dp1 = ApplicationContextReference.getPixelsOfDp(1);

        // draw grid
        int numberOfSteps = (NUMBER_OF_Y_AXIS_ITEM - 1) * NUMBER_OF_STEPS_BETWEEN_ITEM;
        // Line i sits at 20dp + 120dp*i/20, so solid lines fall at 0, 30, 60, 90 and 120dp into
        // the plot band.
        for (int i = 0; i <= numberOfSteps; ++i) {
            float y = GRAPH_TOP_INSET + (GRAPH_HEIGHT * i / (float)numberOfSteps);
            mPath.reset();
            mPath.moveTo(axisOffset, y);
            mPath.lineTo(viewWidth, y);
            canvas.drawPath(mPath, i % NUMBER_OF_STEPS_BETWEEN_ITEM != 0? mDashPaint : mAxisLinePaint);
        }

        // Clamps to the largest offset; when content is narrower than the plot that value is
        // negative, so the next check resets it to 0.
        if (mCurrentX > mTotalWidth - viewWidth + axisOffset) {
            mCurrentX = mTotalWidth - viewWidth + axisOffset;
        }
        if (mTotalWidth < viewWidth - axisOffset) {
            mCurrentX = 0;
        }

        int startedColumnIndex = -1;
        int columnTextHeightFromBottom = ApplicationContextReference.getPixelsOfDp(17);
        float columnTextY = GRAPH_TOP_INSET + GRAPH_HEIGHT + columnTextHeightFromBottom;

        // draw bar
        if (mData != null) {
            for (int i = 0, n = mData.columns.length; i < n; i++) {

                Column column = mData.columns[i];

                // Columns are in ascending offset order, so those ending before the left edge are
                // skipped and the loop stops at the first one starting past the right edge;
                // startedColumnIndex records the first visible column.
                if (column.offsetX + column.width < mCurrentX) {
                    continue;
                }

                if (column.offsetX > mCurrentX + viewWidth - axisOffset) {
                    break;
                }

                startedColumnIndex = startedColumnIndex < 0 ? i : startedColumnIndex;

                // At least 1dp so a zero value still shows a thin bar.
                float columnHeight = std_pin(GRAPH_HEIGHT * column.value, dp1, GRAPH_HEIGHT);
                mPaint.setColor(column.color);
                mPaint.setStyle(Paint.Style.FILL);
                // Centres the bar in its column and maps to screen x, e.g. offsetX 24, mCurrentX
                // 0, axisOffset 48 gives 24 + 24 - 16 + 48 = 80dp.
                float barLeft = column.offsetX + column.width / 2f - BAR_WIDTH / 2f - mCurrentX + axisOffset;
                canvas.drawRect(barLeft, GRAPH_TOP_INSET + GRAPH_HEIGHT - columnHeight, barLeft + BAR_WIDTH, GRAPH_TOP_INSET + GRAPH_HEIGHT, mPaint);
                canvas.drawText(column.dayString, barLeft + BAR_WIDTH / 2f, columnTextY, mTextPaint);
            }
        }

        if (mData != null && startedColumnIndex >= 0) {

            // Walks forward from the section of the first visible column until a section starts
            // beyond the right edge.
            Section section = mData.columns[startedColumnIndex].section;
            Section previousSection = null;

            while (section != null && section.startOffsetX <= mCurrentX + viewWidth) {

                // The year is drawn on the first section drawn and wherever the year changes.
                boolean shouldDrawYear = previousSection == null || !section.yearString.equals(previousSection.yearString);

                // Keeps the header stuck at the left edge while its section scrolls past. std_pin
                // tests min first, so once mCurrentX passes endOffsetX minus the header width it
                // returns mCurrentX, and the check below pulls the header back so the section's
                // end pushes it out. Example, section 120..312: mCurrentX 200 gives 200; mCurrentX
                // 300 gives pinned 300 but offsetX 288.
                float pinnedOffsetX = std_pin(section.startOffsetX, mCurrentX, section.endOffsetX - GRAPH_MONTH_HEADER_WIDTH);
                float offsetX = pinnedOffsetX;
                if (offsetX + GRAPH_MONTH_HEADER_WIDTH > section.endOffsetX) {
                    // Avoid overlapping to next section
                    offsetX = section.endOffsetX - GRAPH_MONTH_HEADER_WIDTH;
                }

                // Clamp the white box
                float start = offsetX;
                float end = offsetX + GRAPH_MONTH_HEADER_WIDTH;

                if (previousSection != null) {
                    // Keep later sections' white rect out of the header area at the left edge
                    start = Math.max(start, mCurrentX + GRAPH_MONTH_HEADER_WIDTH);
                }
                // The slot mCurrentX..mCurrentX + header at the left edge is always covered, so
                // bars scrolling under a stuck header are hidden. For later sections, start is
                // pushed past that slot, which can leave an empty rect. The box reaches 1dp beyond
                // the plot to hide grid lines.
                end = Math.max(end, mCurrentX + GRAPH_MONTH_HEADER_WIDTH);

                // Draw white rect
                canvas.drawRect(start - mCurrentX + axisOffset, GRAPH_TOP_INSET - dp1, end - mCurrentX + axisOffset, GRAPH_TOP_INSET + GRAPH_HEIGHT + dp1, mWhitePaint);

                // draw month bg
                mTextPaint.getTextBounds(section.monthString, 0, section.monthString.length(), mRect);
                // Month text is centred on the header slot; a solid white box as wide as the text
                // runs from the plot bottom to the view bottom.
                float centeredMonthX = offsetX - mCurrentX + axisOffset + GRAPH_MONTH_HEADER_WIDTH / 2.f;
                float monthTop = GRAPH_TOP_INSET + GRAPH_HEIGHT;
                float monthStartX = centeredMonthX - mRect.width() / 2;
                float monthEndX = monthStartX + mRect.width();
                float monthBottom = viewHeight;
                canvas.drawRect(monthStartX, monthTop, monthEndX, monthBottom, mWhiteSolidPaint);

                // Draws the gradient for right underneath the month text
                int saveCount = canvas.save();
                // Translating makes the shader, defined from x 0, begin at the text box's right
                // edge.
                canvas.translate(monthEndX, 0);
                canvas.drawRect(0, monthTop, GRAPH_MONTH_GRADIENT_BACKGROUND_WIDTH, monthBottom, mWhiteGradientPaint);
                canvas.restoreToCount(saveCount);

                // Draws the gradient for left underneath the month text
                saveCount = canvas.save();
                // Rotating 180° about the box's bottom-left corner flips the same rect and
                // gradient, so it covers monthStartX - 12dp to monthStartX and fades out
                // leftwards.
                canvas.translate(monthStartX, monthBottom);
                canvas.rotate(180);
                canvas.drawRect(0, 0, GRAPH_MONTH_GRADIENT_BACKGROUND_WIDTH, monthBottom - monthTop, mWhiteGradientPaint);
                canvas.restoreToCount(saveCount);

                // draw month txt
                canvas.drawText(section.monthString, centeredMonthX, columnTextY, mTextPaint);

                // Draw year
                if (shouldDrawYear) {

                    // Rotated -90° so the year reads upwards, centred vertically in the plot;
                    // adding half the text height centres the rotated glyphs on the header slot.
                    mYearTextPaint.getTextBounds(section.yearString, 0, section.yearString.length(), mRect);
                    saveCount = canvas.save();

                    float yearX = offsetX;
                    if (section.nextSection == null || section.yearString.equals(section.nextSection.yearString)) {
                        // Unless the next section starts a new year, the year follows the unclamped header position
                        yearX = pinnedOffsetX;
                    }

                    canvas.translate(yearX + GRAPH_MONTH_HEADER_WIDTH / 2f - mCurrentX + axisOffset + mRect.height() / 2, GRAPH_TOP_INSET + GRAPH_HEIGHT / 2f);
                    canvas.rotate(-90);
                    canvas.drawText(section.yearString, 0, 0, mYearTextPaint);
                    canvas.restoreToCount(saveCount);
                }

                previousSection = section;
                section = section.nextSection;
            }
        }

        // draw y axis labels and data unit
        canvas.drawRect(0, 0, axisOffset, viewHeight, mWhiteSolidPaint);
        // The white strip just drawn over the axis area hides bars and headers scrolled left of
        // the plot, so labels go on top of it.
        if (mData != null) {
            for (int j = 0, n = mData.yAxis.length; j < n; j++) {
                String yAxis = mData.yAxis[j];
                mTextPaint.getTextBounds(yAxis, 0, yAxis.length(), mRect);
                // yAxis[j] runs from the bottom line (j = 0) to the top one; with 5 labels they
                // land on the solid lines. Centred at 40dp - width/2, the text ends at 40dp, and
                // the baseline drops half an ascent to centre it on the line.
                float yAxisY = GRAPH_TOP_INSET + GRAPH_HEIGHT * (n - j - 1) / (float)(n - 1);
                canvas.drawText(yAxis, GRAPH_AXIS_WIDTH - mRect.width() / 2, yAxisY + Math.abs(mTextPaint.getFontMetrics().ascent / 2f), mTextPaint);
            }

            String unit = mData.unit;
            mTextPaint.getTextBounds(unit, 0, unit.length(), mRect);
            float unitY = GRAPH_TOP_INSET;
            // The unit sits at the plot's top-left on its own white box reaching 8dp past the
            // text, baseline half an ascent below the top grid line.
            float unitOffsetX = axisOffset + mRect.width() / 2;
            float unitWhiteBottomRight = unitY + Math.abs(mTextPaint.getFontMetrics().ascent / 2f);
            canvas.drawRect(axisOffset, unitY - mRect.height() / 2, mRect.width() + axisOffset + ApplicationContextReference.getPixelsOfDp(8), unitWhiteBottomRight, mWhiteSolidPaint);
            canvas.drawText(unit, unitOffsetX, unitWhiteBottomRight, mTextPaint);
        }

        // The glow is rotated so it lies along the plot's left side next to the axis or the view's
        // right side; sizes are swapped to match the rotation.
        if (!mEdgeEffect.isFinished()) {
            int counter = canvas.save();
            if (mEdgeEffectOnRight) {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90, 0, 0);
            } else {
                canvas.translate(axisOffset - getHeight(), 0);
                canvas.rotate(-90, getHeight(), 0);
            }
            mEdgeEffect.setSize(getHeight(), getWidth() - (int) axisOffset);
            if (mEdgeEffect.draw(canvas)) {
                // drawing an edge animation
                // keep going
                postInvalidateOnAnimation();
            }
            canvas.restoreToCount(counter);
        }
    }

    /**
     * Keeps the width from the parent but always sets the height to the fixed 200dp total.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int) GRAPH_TOTAL_HEIGHT);
    }

    /**
     * min is tested first, so if min exceeds max the result is min for values below min and max
     * otherwise.
     */
    private float std_pin(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    private int std_pin(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    /**
     * A run of consecutive columns of one month; start and end offsets bound it in content x,
     * header included, and the links let onDraw walk forward.
     */
    private static class Section {

        int month;
        int year;
        String monthString;
        String yearString;
        float startOffsetX;
        float endOffsetX;

        Section previousSection;
        Section nextSection;
    }

    /**
     * One bar: value is normalised 0..1; offsetX and width place it in content x after its
     * section's header.
     */
    public static class Column {
        int month;
        int year;
        int day;
        int time;
        float value;
        int color;
        private float offsetX;
        private Section section;
        private float width;
        private String dayString;
    }

    public static class Data {
        Column[] columns;
        String[] yAxis;
        String unit;
    }

    /**
     * Receives the content offset after each drag or fling step; not called by setCurrentX.
     */
    public interface OnScrollListener {
        void onScrolled(float currentX);
    }
}
