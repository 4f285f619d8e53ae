/*
 * Draws a heart-rate chart, recomputing the whole layout from the view size on every onDraw. It
 * shows level lines with percentage or zone-name labels on the left, coloured zone bars on the
 * right and time labels along the bottom. Over these come a stepped workout-plan line with a
 * filled area up to the last heart-rate sample, a smoothed heart-rate line coloured by a vertical
 * gradient, and a shaded target band. setData stores the array references and invalidates. timeToX
 * and percentageToY place every point relative to the graph rectangle worked out earlier in the
 * same pass.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.UnitHelper;

public class HeartRateGraph extends View {
    /**
     * These paint, rect and path objects are reused on every draw; mPath holds first the plan line
     * and then the heart-rate line, and mPath2 holds the filled plan area.
     */
    private TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mRect = new Rect();
    private Path mPath = new Path();
    private Path mPath2 = new Path();
    private boolean mIsDarkBackground = true;
    /**
     * Applied as the inset on both the left and the right edge; setHasHorizontalInsets switches it
     * between 16dp and 0.
     */
    private int mHorizontalInsets = ApplicationContextReference.getPixelsOfDp(16);
    private boolean mLeftShowPercentage = true;
    private boolean mRightShowOnlyNumber = true;

    /**
     * The time range is split into this many intervals before rounding each interval down to whole
     * minutes.
     */
    private static final int GRAPH_BOTTOM_LABEL_COUNT = 5;

    /**
     * Heart-rate and plan values are fractions mapped by percentageToY, with 0.5 at the graph
     * bottom and 1.0 at the top. Each times array runs parallel to its percentages array, and all
     * times share the seconds scale of the start and end fields.
     */
    protected float[] mHeartRatePercentages;
    protected double[] mHeartRateTimes;
    protected float[] mWorkoutPlanPercentages;
    protected double[] mWorkoutPlanTimes;
    protected float mTargetPercentageMin;
    protected float mTargetPercentageMax;
    protected double mStartOfGraphTime;
    protected double mEndOfGraphTime;

    /**
     * Fourteen stops that pair one-to-one with gradientPositions. The first and last entries mask
     * off the alpha byte, so the gradient fades to transparent beyond the outer zones.
     */
    private final int[] gradientColors = new int[] {
            HeartRateCommon.colors[0] & 0xffffff,
            HeartRateCommon.colors[0],
            HeartRateCommon.colors[0],
            HeartRateCommon.colors[0],
            HeartRateCommon.colors[1],
            HeartRateCommon.colors[1],
            HeartRateCommon.colors[2],
            HeartRateCommon.colors[2],
            HeartRateCommon.colors[3],
            HeartRateCommon.colors[3],
            HeartRateCommon.colors[4],
            HeartRateCommon.colors[4],
            HeartRateCommon.colors[4],
            HeartRateCommon.colors[4] & 0xffffff,
    };
    /**
     * LinearGradient needs as many positions as colors. Neighbouring positions come in near-equal
     * pairs, so each colour change is an almost hard step.
     */
    private final float[] gradientPositions = new float[] {
            0.071428575f,
            0.14284715f,
            0.14286715f,
            0.28570428f,
            0.2857243f,
            0.42856142f,
            0.42858145f,
            0.5714186f,
            0.5714386f,
            0.7142757f,
            0.71429574f,
            0.85713285f,
            0.8571529f,
            0.9285714f,
    };

    /**
     * Endpoints of the cached gradient; it is rebuilt only when the computed endpoints differ from
     * these.
     */
    private float mLinearGradientStartY;
    private float mLinearGradientEndY;

    private LinearGradient mLinearGradient;

    public HeartRateGraph(Context context) {
        super(context);
    }

    public HeartRateGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsDarkBackground(boolean isDarkBackground) {
        mIsDarkBackground = isDarkBackground;
        invalidate();
    }

    public void setHasHorizontalInsets(boolean hasHorizontalInsets) {
        // Nothing is invalidated here, so the new inset shows only on the next redraw.
        mHorizontalInsets = hasHorizontalInsets ? ApplicationContextReference.getPixelsOfDp(16) : 0;
    }

    public void setLeftShowPercentageOrZoneName(boolean leftShowPercentage) {
        mLeftShowPercentage = leftShowPercentage;
    }

    public void setShowOnlyZoneNumberOnTheRight(boolean showOnlyZoneNumber) {
        mRightShowOnlyNumber = showOnlyZoneNumber;
    }

    /**
     * The chart's x range runs from startOfGraphTime to endOfGraphTime, and these two must differ.
     * The target band is drawn only when targetPercentageMin is positive and targetPercentageMax
     * is larger than it.
     */
    public void setData(float[] heartRatePercentages, double[] heartRateTimes, float[] workoutPlanPercentages, double[] workoutPlanTimes, float targetPercentageMin, float targetPercentageMax, double startOfGraphTime, double endOfGraphTime) {
        mHeartRatePercentages = heartRatePercentages;
        mHeartRateTimes = heartRateTimes;
        mWorkoutPlanPercentages = workoutPlanPercentages;
        mWorkoutPlanTimes = workoutPlanTimes;
        mTargetPercentageMin = targetPercentageMin;
        mTargetPercentageMax = targetPercentageMax;
        mStartOfGraphTime = startOfGraphTime;
        mEndOfGraphTime = endOfGraphTime;
        invalidate();
    }

    /**
     * Returns min or max when val falls outside that range, otherwise val unchanged.
     */
    private static float std_pin(float val, float min, float max) {
        if (val < min)
            return min;
        if (val > max)
            return max;
        return val;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String[] percentages = HeartRateCommon.percentages;
        String[] zones = HeartRateCommon.zones;
        int[] colors = HeartRateCommon.colors;
        int[] colorsDisabled = HeartRateCommon.inactiveColors;

        // measure a height
        ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T1);
        // The height of a formatted zero time is used as the height of the bottom time-label row.
        String tmpStr = UnitHelper.alternativeTimeFromSeconds(0);
        mTextPaint.getTextBounds(tmpStr, 0, tmpStr.length(), mRect);
        float hmsHeight = mRect.height();

        float verticalInset = ApplicationContextReference.getPixelsOfDp(8);
        float labelLeft = ApplicationContextReference.getPixelsOfDp(8);

        float W = getWidth();

        // leftEdge starts at the inset and is replaced by the width of the bottom label column
        // when percentages are shown.
        float leftEdge = mHorizontalInsets;
        float rightEdge = mHorizontalInsets;

        // upper labels
        mTextPaint.setColor(getResources().getColor(mIsDarkBackground ? R.color.MoovWhite_Disabled : R.color.MoovBlack_Disabled));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);

        mTextPaint.getTextBounds(percentages[0], 0, percentages[0].length(), mRect);
        // reserve space above and below the graph for the labels
        int maxHeight = mRect.height();
        // Example: a 400px view with 20px labels, 16px insets and a 24px time row gives
        // 400-40-48-24 = 288px of graph, with graphTop at 36px.
        float graphHeight = getHeight() - maxHeight * 2 - 3 * verticalInset - hmsHeight;
        float graphTop = maxHeight + verticalInset;

        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float percentageLabelLeft = ApplicationContextReference.getPixelsOfDp(16);
        float labelPercentageLeft = ApplicationContextReference.getPixelsOfDp(10);

        // draw percentage labels (or zone names) and a line for each level (baseline in a separate color)
        for (int i = 0; i < percentages.length; ++i) {
            // Level 0 sits at the graph bottom and the last level at graphTop, spaced
            // graphHeight/(n-1) apart, so percentages needs at least two entries.
            float y = graphTop + (percentages.length - i - 1) * graphHeight / (percentages.length - 1);
            if (mLeftShowPercentage) {
                String text = percentages[i];
                mTextPaint.getTextBounds(text, 0, text.length(), mRect);
                canvas.drawText(text, percentageLabelLeft, y - mRect.centerY(), mTextPaint);
            } else if (i > 0) {
                // Each zone name is centred halfway between level i-1 and level i, in that zone's
                // colour.
                float zoneY = (percentages.length - i - 1 + 0.5f) * graphHeight / (percentages.length - 1) + graphTop;
                String text = Localized.get(HeartRateCommon.zoneNames[i - 1]);
                mTextPaint.getTextBounds(text, 0, text.length(), mRect);
                mTextPaint.setColor(colors[i - 1]);
                canvas.drawText(text, labelLeft, zoneY - mRect.centerY(), mTextPaint);
            }

            if (i == 0) {
                mPaint.setColor(getResources().getColor(mIsDarkBackground ? R.color.MoovWhite_Secondary : R.color.MoovBlack_Secondary));
            } else {
                mPaint.setColor(getResources().getColor(mIsDarkBackground ? R.color.MoovWhite_Disabled : R.color.MoovBlack_Disabled));
            }
            // In percentage mode each line starts just after its own label, using the bounds
            // measured a moment earlier.
            float lineLeft = mLeftShowPercentage ? percentageLabelLeft + mRect.width() + labelPercentageLeft : mHorizontalInsets;
            canvas.drawLine(lineLeft, y, W - rightEdge, y, mPaint);
            // Only the bottom label fixes the graph's left edge, which the time axis and both
            // paths then use.
            if (i == 0) {
                leftEdge = mLeftShowPercentage ? percentageLabelLeft + mRect.width() + labelPercentageLeft : leftEdge;
            }
        }

        // draw zone bars on the right side of graph (and zone numbers or names)
        float svgLeft = W - rightEdge - ApplicationContextReference.getPixelsOfDp(4);
        // A 4dp-wide strip of zone bars sits just inside the right inset.
        float svgRight = W - rightEdge;
        float zoneNumberRightLeftAlign = svgLeft - ApplicationContextReference.getPixelsOfDp(7);
        float zoneNameRightInset = ApplicationContextReference.getPixelsOfDp(12);
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(mRightShowOnlyNumber ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int i = 0; i < colors.length; ++i) {
            // The bars split graphHeight into colors.length equal bands, with bar 0 at the bottom.
            // They line up with the level lines when percentages has exactly one more entry than
            // colors.
            float rectTop = graphTop + (colors.length - i - 1) * graphHeight / colors.length;
            float rectBottom = rectTop + graphHeight / colors.length;
            float rectCenterY = (rectTop + rectBottom) / 2;
            mPaint.setColor(mIsDarkBackground ? colors[i] : colors[i]);
            canvas.drawRect(svgLeft, rectTop, svgRight, rectBottom, mPaint);
            String text;
            if (mRightShowOnlyNumber) {
                text = zones[i];
            } else {
                text = Localized.get(R.string.app_report_common_heart_rate_zone_number, i + 1);
            }
            mTextPaint.setColor(colors[i]);

            mTextPaint.getTextBounds(text, 0, text.length(), mRect);
            if (mRightShowOnlyNumber) {
                // Zone numbers are centred 7dp left of the bar strip, while zone names are
                // right-aligned 12dp inside the right inset.
                canvas.drawText(text, zoneNumberRightLeftAlign, rectCenterY - mRect.centerY(), mTextPaint);
            } else {
                canvas.drawText(text, W - mHorizontalInsets - zoneNameRightInset, rectCenterY - mRect.centerY(), mTextPaint);
            }
        }

        // time labels
        float XtimeAxisRight = W - rightEdge;
        float Ytext = getHeight() - verticalInset - hmsHeight / 2;

        float timeScaleRangeSeconds = (float) (mEndOfGraphTime - mStartOfGraphTime);

        float timeSeconds = 0;

        float roundedTimeSeconds = nice_number_downwards_for_bottom_label(timeSeconds);
        // With the start at 0, the interval is a fifth of the range rounded down to whole minutes,
        // and at least 60. Example: 1800s gives 360s steps, so labels fall at 0, 360 and so on up
        // to 1800. A 200s range gives 60s steps.
        float nicePeriod_label = nice_number_downwards_for_bottom_label((timeScaleRangeSeconds - roundedTimeSeconds) / (GRAPH_BOTTOM_LABEL_COUNT));
        nicePeriod_label = Math.max(nicePeriod_label, 60);
        roundedTimeSeconds = (float) (Math.ceil(0 / nicePeriod_label) * nicePeriod_label);
        timeSeconds = roundedTimeSeconds;
        // Only the first label, at time 0, uses the full time format; every later label shows
        // whole minutes only.
        boolean hours = true;

        float Xtime;

        mTextPaint.setColor(getResources().getColor(mIsDarkBackground ? R.color.MoovWhite_Disabled : R.color.MoovBlack_Disabled));
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        while (timeSeconds <= timeScaleRangeSeconds) {
            String text;

            if (hours) {
                text = UnitHelper.alternativeTimeFromSeconds((int)timeSeconds);
            } else {
                text = String.format("%.0f", timeSeconds / 60f);
            }

            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.getTextBounds(text, 0, text.length(), mRect);
            // Label times count from the graph start, so they map straight onto the span from
            // leftEdge to the right axis end.
            Xtime = ((timeSeconds - 0) / (timeScaleRangeSeconds - 0)) * (XtimeAxisRight - leftEdge) + leftEdge;

            // A label that centring would push past the left edge is left-aligned at leftEdge
            // instead.
            if (Xtime - leftEdge < mRect.width()/2) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, leftEdge, Ytext, mTextPaint);
            } else {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, Xtime, Ytext, mTextPaint);
            }

            if (nicePeriod_label == 0) {
                break;
            }
            timeSeconds = timeSeconds + nicePeriod_label;
            hours = false;
        }

        float graphWidth = W - rightEdge - leftEdge;

        // draw workout plan path (if it exists)
        if (mWorkoutPlanPercentages != null && mWorkoutPlanPercentages.length > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(getResources().getColor(mIsDarkBackground ? R.color.MoovWhite_Disabled : R.color.MoovBlack_Disabled));
            mPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(3));

            // The fill under the plan stops at the x of the last heart-rate sample, or has no
            // width when there are no samples.
            float pointsEndX = leftEdge;

            if (mHeartRateTimes != null && mHeartRateTimes.length > 0) {
                pointsEndX = timeToX(mHeartRateTimes[mHeartRateTimes.length - 1], leftEdge, graphWidth);
            }

            // Each plan point adds a horizontal segment at the previous level up to its time, then
            // a vertical jump to its new level. mWorkoutPlanTimes must therefore be at least as
            // long as the plan percentages.
            float prevY = percentageToY(mWorkoutPlanPercentages[0], graphTop, graphHeight);
            float prevX = 0;
            mPath.reset();
            mPath.moveTo(leftEdge, prevY);
            mPath2.reset();
            // mPath2 starts at the bottom-left corner so that it can be closed into an area under
            // the steps.
            mPath2.moveTo(leftEdge, graphTop + graphHeight);
            mPath2.lineTo(leftEdge, prevY);
            int i = 0;
            for (float plannedPercentage : mWorkoutPlanPercentages) {
                float nextX = timeToX(mWorkoutPlanTimes[i], leftEdge, graphWidth);
                float nextY = percentageToY(plannedPercentage, graphTop, graphHeight);

                mPath.lineTo(nextX, prevY);
                mPath.lineTo(nextX, nextY);

                // The fill follows the steps only while the previous step begins before
                // pointsEndX. The step that crosses it is cut at pointsEndX and dropped to the
                // bottom, and later steps add nothing.
                if (prevX < pointsEndX) {
                    if (nextX < pointsEndX) {
                        mPath2.lineTo(nextX, prevY);
                        mPath2.lineTo(nextX, nextY);
                    } else {
                        mPath2.lineTo(pointsEndX, prevY);
                        mPath2.lineTo(pointsEndX, graphTop + graphHeight);
                    }
                }
                prevY = nextY;
                prevX = nextX;
                ++i;
            }
            // The final plan level is extended to the right edge of the graph.
            mPath.lineTo(leftEdge + graphWidth, prevY);
            // When every plan step ends before the last sample, the fill continues at the last
            // level up to pointsEndX.
            if (prevX < pointsEndX) {
                mPath2.lineTo(pointsEndX, prevY);
                mPath2.lineTo(pointsEndX, graphTop + graphHeight);
            }
            mPath2.close();
            canvas.drawPath(mPath, mPaint);

            mPaint.setColor(getResources().getColor(mIsDarkBackground ? R.color.MoovWhite_Disabled : R.color.MoovBlack_Disabled));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mPath2, mPaint);
        }

        if (mHeartRatePercentages != null && mHeartRatePercentages.length > 0) {
            // draw actual performance polyline over the top of the bars
            float gradientY1 = graphTop + (float) percentages.length / (percentages.length - 1) * graphHeight;
            // The gradient reaches one level spacing beyond the bottom and top lines. Example:
            // with 6 levels and a 250px graph, the spacing is 50px, so it runs from graphTop+300
            // to graphTop-50.
            float gradientY2 = graphTop - graphHeight / (percentages.length - 1);
            // The gradient is rebuilt only when its endpoints move, for instance after the view is
            // resized.
            if (mLinearGradient == null || mLinearGradientStartY != gradientY1 || mLinearGradientEndY != gradientY2) {
                mLinearGradient = new LinearGradient(0, gradientY1, 0, gradientY2, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                mLinearGradientStartY = gradientY1;
                mLinearGradientEndY = gradientY2;
            }
            mPaint.setShader(mLinearGradient);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(3));
            // The shader supplies the stroke colours; the paint colour contributes only its alpha.
            mPaint.setColor(getResources().getColor(R.color.MoovWhite));
            int pointCount = 0;
            float pointSum = 0;

            // Samples from the start index up to, but not including, the end index lie inside the
            // window; pointSum and pointCount hold their sum and count.
            int pointsPassedWindowStart = 0;
            int pointsPassedWindowEnd = 0;

            int pointsCount = mHeartRatePercentages.length;

            // The first sample is used until some window holds samples, so the line begins at its
            // level.
            float pointPercentage = mHeartRatePercentages[pointsPassedWindowStart];
            // mHeartRateTimes must be non-empty and parallel to mHeartRatePercentages, since it is
            // indexed here without its own check.
            float pointsEndX = timeToX(mHeartRateTimes[mHeartRateTimes.length - 1], leftEdge, graphWidth);

            mPath.reset();
            mPath.moveTo(leftEdge, percentageToY(pointPercentage, graphTop, graphHeight));

            // The step is the display density truncated, with a minimum of 1; a density of 2.75
            // gives 2px steps.
            int pixelsPerPoint = Math.max(1, (int) getResources().getDisplayMetrics().density);

            final int SMOOTHING_WINDOW_JUMP_DP = 5;

            // average the samples inside a moving window around each step
            for (int steps = (int)leftEdge; steps < leftEdge + graphWidth; steps += pixelsPerPoint) {
                // Example: with 2px steps the window reaches 10px each way, so at step 100 samples
                // left of x=90 leave the window and samples left of x=110 enter it.
                while (pointsPassedWindowStart < pointsCount && timeToX(mHeartRateTimes[pointsPassedWindowStart], leftEdge, graphWidth) < steps - SMOOTHING_WINDOW_JUMP_DP*pixelsPerPoint) {
                    pointSum -= mHeartRatePercentages[pointsPassedWindowStart];
                    ++pointsPassedWindowStart;
                    --pointCount;
                }

                while (pointsPassedWindowEnd < pointsCount && timeToX(mHeartRateTimes[pointsPassedWindowEnd], leftEdge, graphWidth) < steps + SMOOTHING_WINDOW_JUMP_DP*pixelsPerPoint) {
                    pointSum += mHeartRatePercentages[pointsPassedWindowEnd];
                    ++pointsPassedWindowEnd;
                    ++pointCount;
                }

                // The line stops once every sample has left the window or the step passes the last
                // sample, so it never extends beyond the data.
                if (pointsPassedWindowStart >= pointsCount || steps > pointsEndX) {
                    break;
                }
                // An empty window keeps the previous average, which draws a flat segment across
                // gaps in the samples.
                if (pointCount > 0) {
                    pointPercentage = pointSum / pointCount;
                }
                mPath.lineTo(steps, percentageToY(pointPercentage, graphTop, graphHeight));
            }

            canvas.drawPath(mPath, mPaint);
            // The shader is cleared so that later fills use plain colours.
            mPaint.setShader(null);
        }

        // Draw target zone label
        if (mTargetPercentageMin > 0 && mTargetPercentageMax > mTargetPercentageMin) {
            // A higher percentage gives a smaller y, so the minimum yields the band's lower edge
            // and the maximum its upper edge.
            float targetTopY = percentageToY(mTargetPercentageMin, graphTop, graphHeight);
            float targetBottomY = percentageToY(mTargetPercentageMax, graphTop, graphHeight);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ApplicationContextReference.getColor(mIsDarkBackground ? R.color.MoovWhite_ButtonOverlay : R.color.MoovBlack_ButtonOverlay));
            canvas.drawRect(leftEdge, targetBottomY, leftEdge + graphWidth, targetTopY, mPaint);

            mTextPaint.setColor(ApplicationContextReference.getColor(mIsDarkBackground ? R.color.MoovWhite_ButtonOverlay : R.color.MoovBlack_Disabled));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            String targetString = Localized.get(R.string.common_target_zone_all_caps);
            Rect galaxyLabelRect = new Rect();
            mTextPaint.getTextBounds(targetString, 0, targetString.length(), galaxyLabelRect);
            // The label is centred horizontally, and its baseline sits half the text height below
            // the band centre to centre it vertically.
            canvas.drawText(targetString, graphWidth / 2 + leftEdge, (galaxyLabelRect.bottom - galaxyLabelRect.top) / 2 + (targetBottomY + targetTopY)/2, mTextPaint);
        }
    }

    private float timeToX(double timestamp, float leftEdge, float graphWidth) {
        // Maps mStartOfGraphTime to leftEdge and mEndOfGraphTime to leftEdge+graphWidth; times
        // outside that range land outside the graph.
        return (float) ((timestamp - mStartOfGraphTime) / (mEndOfGraphTime - mStartOfGraphTime) * graphWidth) + leftEdge;
    }

    private float percentageToY(float percentage, float graphTop, float graphHeight) {
        // 0.5 maps to the bottom, 1.0 to graphTop and 0.75 to the middle; values are not clamped.
        float y = (1 - (percentage - 0.5f) * 2) * graphHeight + graphTop;
        return y;
    }

    private static float nice_number_downwards_for_bottom_label(float seconds) {
        // Rounds down to a whole minute: 150 gives 120, and 59 gives 0.
        return (float) (Math.floor(seconds / 60f) * 60.0);
    }
}
