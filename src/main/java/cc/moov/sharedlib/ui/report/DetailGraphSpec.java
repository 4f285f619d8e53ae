/*
 * Describes layers of a report detail graph that each paint themselves onto a shared canvas of a
 * given pixel size. GraphData holds one series with its value ranges and turns it into a cached
 * Path. The subclasses draw a filled or stroked series, a horizontal average line, a shaded
 * vertical band, or the legend labels and grid lines. Vertical placement goes through
 * graphYForPercentage, so the average and legend layers share one mapping: 0% at the bottom edge
 * and 100% at TOP_MARGIN below the top. Series come from fromDataSource, which takes the X range
 * from the enclosing graph and the Y range from the series.
 */
package cc.moov.sharedlib.ui.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.ColorInt;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.report.ReportDetailGraphDataSource;

public abstract class DetailGraphSpec {

    /**
     * Gap kept above the 100% level so the top grid line and its label are not pushed against the
     * top edge; converted from 8 dp to pixels once when the class loads.
     */
    private static final float TOP_MARGIN = ApplicationContextReference.getPixelsOfDp(8);

    public static class GraphData {

        /**
         * Raw sample coordinates in parallel arrays indexed by point; fromDataSource assigns the
         * source arrays themselves, so they are shared, not copied.
         */
        protected float[] mX;
        protected float[] mY;

        /**
         * Value range used for vertical scaling, both by the path translation in getPath and by
         * graphYForValue.
         */
        protected float minY;
        protected float maxY;

        /**
         * Horizontal range taken from the enclosing graph, so every series of one graph uses the
         * same X scale.
         */
        protected float minX;
        protected float maxX;

        /**
         * Cached path plus the pixel size it was built for; getPath rebuilds only when either
         * dimension changes.
         */
        protected Path path;
        protected int pathWidth;
        protected int pathHeight;

        /**
         * Pixels per dp. getPath gives the translation a size in dp and multiplies the returned
         * points back into pixels. For example, a 720 px wide canvas at density 2 is passed as
         * 360, and a returned x of 180 is drawn at 360 px.
         */
        private static final float DISPLAY_SCALE = ApplicationContextReference.getContext()
                .getResources()
                .getDisplayMetrics()
                .density;

        /**
         * Builds the path for the given size and caches it until the size changes.
         */
        protected Path getPath(int width, int height) {
            // A null path means nothing has been built yet. Drawing at the same size twice, as
            // FillAndLineGraph does for its fill and line passes, reuses the first path.
            if (path == null || width != pathWidth || height != pathHeight) {
                path = new Path();

                // Points are translated in dp units using this series' X and Y ranges; the
                // returned x and y arrays are read at the same index, so y must be at least as
                // long as x.
                GraphDataHelper.PointGroup pointGroup = GraphDataHelper.translatePoints(mX, mY, minX, maxX, minY, maxY, width / DISPLAY_SCALE, height / DISPLAY_SCALE);
                // With no points, the path stays empty and nothing is drawn.
                if (pointGroup.x.length > 0) {
                    path.moveTo(pointGroup.x[0] * DISPLAY_SCALE, pointGroup.y[0] * DISPLAY_SCALE);
                    for (int i = 1; i < pointGroup.x.length; i++) {
                        path.lineTo(pointGroup.x[i] * DISPLAY_SCALE, pointGroup.y[i] * DISPLAY_SCALE);
                    }
                }

                // Closing joins the last point back to the first, which makes the polyline a
                // region for the FILL pass; a STROKE pass also draws that closing segment.
                path.close();

                // Recorded after building so that the next call with the same size returns the
                // cached path.
                pathWidth = width;
                pathHeight = height;
            }

            return path;
        }

        /**
         * Linear map of xValue into 0..canvasWidth. For example, a range of 0 to 60, a value of 15
         * and a width of 400 give 100.
         */
        protected float graphXForValue(float canvasWidth, float xValue) {
            return ((xValue - minX) / (maxX - minX)) * canvasWidth;
        }

        /**
         * Turns yValue into a 0..1 fraction of the Y range before the shared vertical mapping;
         * values outside the range land below the bottom edge or above TOP_MARGIN.
         */
        protected float graphYForValue(float canvasHeight, float yValue) {
            return graphYForPercentage(canvasHeight, (yValue - minY) / (maxY - minY));
        }

        /**
         * Maps a fraction of the value range to a canvas y, where y grows downward. With height
         * 200 and a 16 px margin, 1 gives 16, 0.5 gives 108 and 0 gives 200, the bottom edge.
         */
        public static float graphYForPercentage(float canvasHeight, float percentage) {
            return canvasHeight - (canvasHeight - TOP_MARGIN) * percentage;
        }
    }

    /**
     * Takes the point arrays and Y range from the series d and the X range from the graph g; no
     * path is built until getPath is first called.
     */
    public static GraphData fromDataSource(ReportDetailGraphDataSource.Graph g, ReportDetailGraphDataSource.GraphData d) {
        GraphData data = new GraphData();
        data.mX = d.points_x;
        data.mY = d.points_y;
        
        data.minY = d.min_y;
        data.maxY = d.max_y;

        data.minX = g.min_x;
        data.maxX = g.max_x;
        
        return data;
    }

    /**
     * Draw the graph on the given canvas
     */
    public abstract void draw(Canvas canvas, int width, int height);

    /**
     * Draws one horizontal guide line across the full width at the height of a given average,
     * scaled by the series' Y range.
     */
    public static class AverageGraph extends DetailGraphSpec {
        private GraphData mData;
        private float mAverage;
        private Paint mPaint;

        public AverageGraph(GraphData data, float average, @ColorInt int lineColor) {
            super();

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is 1.5 times the dp_1 dimension, heavier than the dp_1 strokes used by
            // the legend and series layers.
            mPaint.setStrokeWidth(ApplicationContextReference.getContext().getResources().getDimension(R.dimen.dp_1) * 1.5f);
            mPaint.setColor(lineColor);

            mData = data;
            mAverage = average;
        }

        @Override
        public void draw(Canvas canvas, int width, int height) {
            // Only the Y mapping of mData is used; this layer never draws its points.
            float guideY = mData.graphYForValue(height, mAverage);
            canvas.drawLine(0, guideY, width, guideY, mPaint);
        }
    }

    /**
     * Draws the legend: text labels at the 100%, 50% and optionally 0% levels, plus five
     * horizontal grid lines at quarter steps.
     */
    public static class LegendGraph extends DetailGraphSpec {
        private Paint mTextPaint;
        private Paint mBottomTextPaint;
        private Paint mLinePaint;
        private Paint mOddLinePaint;

        private String mMaxString;
        private String mMidString;
        private String mMinString;

        /**
         * Scratch rect for measuring text. The three widths below are where the labelled lines
         * start, so each line begins to the right of its label.
         */
        private Rect mRect;
        private float mFirstLineWidth;
        private float mSecondLineWidth;
        private float mThirdLineWidth;

        /**
         * A bottomTextColor of 0 turns the bottom label off: no bottom paint is created and the
         * bottom line spans the full width.
         */
        public LegendGraph(int topTextColor, int bottomTextColor, int linesColor, int textLinesColor, String topText, String middleText, String bottomText) {
            super();
            // The dp_1 dimension is used both as the line stroke width and as the padding unit for
            // gaps after labels.
            float paddingPx = ApplicationContextReference.getContext().getResources().getDimension(R.dimen.dp_1);
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setColor(
                    topTextColor
            );
            ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Caption);

            if (bottomTextColor != 0) {
                mBottomTextPaint = new Paint();
                mBottomTextPaint.setAntiAlias(true);
                mBottomTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mBottomTextPaint.setColor(
                        bottomTextColor
                );
                ApplicationContextReference.applyMoovStyle(mBottomTextPaint, R.style.Text_Caption);
            }

            mLinePaint = new Paint();
            mLinePaint.setAntiAlias(true);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(paddingPx);
            mLinePaint.setColor(linesColor);

            // Paint for the unlabelled 25% and 75% lines, drawn in textLinesColor.
            mOddLinePaint = new Paint();
            mOddLinePaint.setAntiAlias(true);
            mOddLinePaint.setStyle(Paint.Style.STROKE);
            mOddLinePaint.setStrokeWidth(paddingPx);
            mOddLinePaint.setColor(
                    textLinesColor
            );

            if (topText != null) {
                mMaxString = topText;
            }

            if (middleText != null) {
                mMidString = middleText;
            }

            if (bottomText != null) {
                mMinString = bottomText;
            }

            mRect = new Rect();
            mTextPaint.getTextBounds(mMaxString, 0, mMaxString.length(), mRect);
            // Each labelled line starts after its text width plus four padding units. For example,
            // 60 px of text at 2 px per dp gives a start of 68 px.
            mFirstLineWidth = mRect.width() + paddingPx * 4;
            mTextPaint.getTextBounds(mMidString, 0, mMidString.length(), mRect);
            mSecondLineWidth = mRect.width() + paddingPx * 4;
            if (bottomTextColor != 0){
                // The bottom label is measured with the top paint; both paints are styled with
                // Text_Caption.
                mTextPaint.getTextBounds(mMinString, 0, mMinString.length(), mRect);
                mThirdLineWidth = mRect.width() + paddingPx * 4;
            }else {
                mThirdLineWidth = 0;
            }

        }

        @Override
        public void draw(Canvas canvas, int width, int height) {
            // Labels are drawn with their baseline on the level's y, so each one sits just above
            // its grid line.
            float maxTextY = GraphData.graphYForPercentage(height, 1f);
            canvas.drawText(mMaxString, 0, maxTextY, mTextPaint);

            float midTextY = GraphData.graphYForPercentage(height, .5f);
            canvas.drawText(mMidString, 0, midTextY, mTextPaint);

            // The bottom label needs both its text and the paint that exists only when
            // bottomTextColor is nonzero.
            if (mMinString != null && mBottomTextPaint != null) {
                float minTextY = GraphData.graphYForPercentage(height, 0f);
                canvas.drawText(mMinString, 0, minTextY, mBottomTextPaint);
            }

            // The lines at 100%, 50% and 0% start after their labels; the 75% and 25% lines start
            // at x 0.
            drawLine(canvas, mLinePaint, width, height, mFirstLineWidth, 1f);

            drawLine(canvas, mOddLinePaint, width, height, 0, .75f);

            drawLine(canvas, mLinePaint, width, height, mSecondLineWidth, .5f);

            drawLine(canvas, mOddLinePaint, width, height, 0, .25f);

            drawLine(canvas, mLinePaint, width, height, mThirdLineWidth, 0);
        }

        private void drawLine(Canvas canvas, Paint paint, int width, int height, float startX, float percentageHeight) {
            float y = GraphData.graphYForPercentage(height, percentageHeight);
            canvas.drawLine(startX, y, width, y, paint);
        }
    }

    /**
     * Shades a full-height vertical band between two X values, scaled by the range passed in
     * rather than by a GraphData.
     */
    public static class RegionFillGraph extends DetailGraphSpec {
        private final Paint mPaint;

        private final float mMinX;
        private final float mMaxX;

        private final float mStart;
        private final float mEnd;


        public RegionFillGraph(float start, float end, float minX, float maxX, int color) {
            super();

            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);

            mStart = start;
            mEnd = end;

            mMinX = minX;
            mMaxX = maxX;
        }

        @Override
        public void draw(Canvas canvas, int width, int height) {
            // This is the same linear X map as graphXForValue. With a range of 0 to 100, a start
            // of 20, an end of 40 and a width of 500, the band runs from 100 to 200 px.
            final float left = ((mStart - mMinX) / (mMaxX - mMinX)) * width;
            final float right = ((mEnd - mMinX) / (mMaxX - mMinX)) * width;
            canvas.drawRect(left, 0, right, height, mPaint);
        }
    }

    /**
     * Draws a series as a filled region, a stroked outline, or both; a color of 0 skips that pass.
     */
    public static class FillAndLineGraph extends DetailGraphSpec {
        private GraphData mData;

        /**
         * A single paint is reused for both passes, so draw sets the style and color before each
         * one.
         */
        private Paint mPaint;

        private int mFillColor;
        private int mLineColor;

        public FillAndLineGraph(GraphData data, @ColorInt int fillColor, @ColorInt int lineColor) {
            super();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(ApplicationContextReference.getContext().getResources().getDimension(R.dimen.dp_1));

            mData = data;

            mLineColor = lineColor;
            mFillColor = fillColor;
        }

        @Override
        public void draw(Canvas canvas, int width, int height) {
            if (mData != null) {
                // The fill is drawn first so the outline stays visible on top of it.
                if (mFillColor != 0) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mFillColor);
                    canvas.drawPath(mData.getPath(width, height), mPaint);
                }

                if (mLineColor != 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mLineColor);
                    // The size matches the fill pass, so getPath returns the cached path instead
                    // of rebuilding it.
                    canvas.drawPath(mData.getPath(width, height), mPaint);
                }
            }
        }
    }
}
