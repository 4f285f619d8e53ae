package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

import java.util.LinkedList;

/**
 *
 * 12 bars, each represents a range of value [0.0 - 1.0]
 * The bars are linear representation of the value
 * but -- we'll need to add a lower 'cutoff' so that 0.0 value bars are still somewhat visible
 */
public class FreeRunPerMinuteBarGraph extends View {

    /**
     * The bar data lives apart from the view, so it keeps its values and can be attached to a
     * graph later. mCurBarIndex is -1 until the first bar starts.
     */
    public static class BarGraphState {

        /**
         * This 5% floor keeps zero-valued bars visible as a stub.
         */
        public static final float MINIMUM_FILL = .05f;

        private int mTotalBarCount;
        private int mCurBarIndex;
        private LinkedList<Double> mBarGraphData;      // data itself. Values between [0-1.0]
        private FreeRunPerMinuteBarGraph mGraph;

        public BarGraphState() {
            init();
        }

        public void init() {
            mTotalBarCount = 12;
            mCurBarIndex = -1;
            mBarGraphData = new LinkedList<>();
            mGraph = null;
        }

        /**
         * After the first call, mCurBarIndex always equals the list size minus 1. Example: on the
         * 13th call the list briefly holds 13 values, the index is clamped to 11, and the oldest
         * value is dropped from the front.
         */
        public void switchToNewBar() {
            mBarGraphData.add(0.0d);
            mCurBarIndex++;

            // we are switching to a new bar, if we are at the last bar index
            // we'll remove the first one in the array, so that all the bars shift to left A bit
            if (mCurBarIndex < 0) {
                mCurBarIndex = 0;
            }

            if (mCurBarIndex >= mTotalBarCount) {

                mCurBarIndex = mTotalBarCount - 1;

                // drop the oldest bars so the graph appears to 'shift' left when it refreshes
                while (mBarGraphData.size() > mTotalBarCount) {
                    mBarGraphData.remove();
                }
            }

            if (mCurBarIndex >= mBarGraphData.size()) {
                mCurBarIndex = mBarGraphData.size() - 1;
            }
        }

        /**
         * Only this method links both ways. graph.setState alone does not set mGraph, so such a
         * graph would not redraw on setCurrentValue. The identity check stops a redundant
         * re-prepare.
         */
        public void setGraph (FreeRunPerMinuteBarGraph graph) {
            mGraph = graph;
            // this will trigger a setState() call and re-paint the bargraph
            if (mGraph != null && mGraph.mState != this) {
                mGraph.setState(this);
            }
        }

        /**
         * Writes into the current bar, starting the first bar if none exists. Values are clamped
         * to [0.05, 1], e.g. 0 becomes 0.05 and 1.4 becomes 1.0. Every call rebuilds all rects and
         * redraws.
         */
        public void setCurrentValue(double value) {
            if (mCurBarIndex < 0) {
                switchToNewBar();
            }

            // normalize
            if (value < MINIMUM_FILL) {
                value = MINIMUM_FILL;
            }
            else if (value > 1.0f) {
                value = 1.0f;
            }

            mBarGraphData.set(mCurBarIndex, value);

            if (mGraph != null) {
                mGraph.prepareData();
                mGraph.invalidate();    // cause onDraw() called
            }
        }
    }

    public FreeRunPerMinuteBarGraph(Context context) {
        super(context);
        init();
    }

    public FreeRunPerMinuteBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeRunPerMinuteBarGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float   m1dp;
    private float   mBarWidth;
    private float   mBarGap;
    private float   mBarMaxHeight;
    private float   mBarMinHeight;
    private Paint   mPaint;
    private BarGraphState mState;

    private float   mTopRoundCornerSize;
    private RectF[] mRectangles;
    private boolean[] mRectanlgeColored;
    private float[] mCornerData;

    /**
     * Bars are 12dp wide with 8dp gaps and at most 132dp tall. mBarMinHeight is 4 raw pixels, not
     * dp.
     */
    private void init() {

        m1dp = getResources().getDimension(R.dimen.dp_1);
        mBarWidth = m1dp * 12;
        mBarGap = m1dp * 8;
        mTopRoundCornerSize = m1dp * 2;

        mBarMaxHeight = m1dp * 132;
        mBarMinHeight = 4.0f;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mState = null;
        mRectangles = null;
        mRectanlgeColored = null;
        mCornerData = null;
    }

    public void setState(BarGraphState state) {

        mState = state;
        prepareData();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepareData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This relies on prepareData having filled mRectangles and mRectanlgeColored, each with
        // mTotalBarCount entries.
        if (mState != null) {
            // draw the rectangles
            for (int i = 0; i < mState.mTotalBarCount; i++) {
                // set the color
                int color = mRectanlgeColored[i] ?
                        getResources().getColor(R.color.MoovBlack) :
                        getResources().getColor(R.color.MoovBlack_300);
                mPaint.setColor(color);
                drawFilledRoundCornerRectF(canvas, mRectangles[i]);
            }

        }
    }

    /**
     * Positions come from the current getWidth() and getHeight(). Before layout both are 0, and
     * the rects keep those positions until prepareData runs again.
     */
    public void prepareData() {

        if (mState != null) {
            mRectangles = new RectF[mState.mTotalBarCount];
            mRectanlgeColored = new boolean[mState.mTotalBarCount];
            // Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the top corners are rounded.
            mCornerData = new float[] {mTopRoundCornerSize, mTopRoundCornerSize, mTopRoundCornerSize, mTopRoundCornerSize,
                    0, 0, 0, 0};

            // figure out the horizontal placement of the rectangles
            final double totalWidth = (mState.mTotalBarCount * (mBarGap + mBarWidth) - (mState.mTotalBarCount > 0 ? mBarGap : 0.0f));
            final double centerX = getWidth() / 2.0;
            double rectLeft = centerX - totalWidth / 2.0;

            // create the rects
            for (int i = 0; i < mState.mTotalBarCount; i++) {

                float curCenterX = (float) (rectLeft + (i * (mBarGap + mBarWidth)) + mBarWidth / 2.0f);
                float rectBarLeft = curCenterX - (mBarWidth / 2.0f);
                float rectBarRight = curCenterX + (mBarWidth / 2.0f);

                // current or previous bars are always colored
                // otherwise we are in the future, and we aren't 'colored'
                final boolean isEmpty = (i >= (mState.mCurBarIndex + 1));
                double barValue = isEmpty ? BarGraphState.MINIMUM_FILL : mState.mBarGraphData.get(i);

                prepareBar(i, barValue, isEmpty, rectBarLeft, rectBarRight);
            }

        }
    }

    private void prepareBar(int index, double value, boolean isEmptyColor, float left, float right) {

        // 'cutoff' into range values of [MIN - 1.0]
        value = std_pin(value, BarGraphState.MINIMUM_FILL, 1.0f);

        // empty bars are not colored, so onDraw() paints them in the 'empty' color
        mRectanlgeColored[index] = !isEmptyColor;

        // create the rect -- note that the rect top will get bigger/smaller according to the value
        // -- notice the y axis is relative to our bottom, not top.
        final int barBottom = getHeight();

        // normalize the value
        double actualBarHeight = value * mBarMaxHeight;
        // The bar is at least 4px tall. Example at 1dp = 2px: max 264px, and 0.05 gives 13.2px.
        actualBarHeight = std_pin(actualBarHeight, mBarMinHeight, mBarMaxHeight);
        // Canvas y grows downward, so the top is the view height minus the bar height.
        final double barTop = barBottom - actualBarHeight;

        RectF rect = new RectF(left, (float) barTop, right, barBottom);
        mRectangles[index] = rect;
    }

    private void drawFilledRoundCornerRectF(Canvas c, RectF rect) {
        // A new Path is built per bar on every draw.
        Path path = new Path();
        path.addRoundRect(rect, mCornerData, Path.Direction.CW);
        c.drawPath(path, mPaint);
    }

    private double std_pin(double input, double min, double max) {
        double result = input;
        if (input < min) {
            result = min;
        } else if (input > max) {
            result = max;
        }
        return result;
    }
}
