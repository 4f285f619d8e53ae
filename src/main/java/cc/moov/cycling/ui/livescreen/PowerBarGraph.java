/*
 * Draws power values as bottom-aligned purple bars of fixed width and gap, scaled so the largest
 * value currently shown fills the view's height. Only the newest values that fit the width are
 * shown, using the bar count worked out in onSizeChanged. Six built-in sample values are shown
 * until setGraphData supplies a list.
 */
package cc.moov.cycling.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

import java.util.ArrayList;

public class PowerBarGraph extends View {

    private Paint mPaint;
    private float m1dp;
    private float mBarWidth;
    private float mBarGap;
    private int mTotalBars;
    private float mHeight;
    /**
     * setGraphData stores the caller's list itself, so later changes to it show on the next draw.
     */
    ArrayList<PowerBarGraphData> mGraphData;


    public PowerBarGraph(Context context) {
        super(context);
        init();
    }

    public PowerBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerBarGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setGraphData(ArrayList<PowerBarGraphData> data) {
        mGraphData = data;
        invalidate();
    }


    private void init() {
        m1dp = getResources().getDimension(R.dimen.dp_1);
        // Each bar is 8dp wide with a 4dp gap after it.
        mBarWidth = m1dp * 8.0f;
        mBarGap = m1dp * 4.0f;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.MoovPurple));

        mGraphData = new ArrayList<>();
        mGraphData.add(new PowerBarGraphData(50.0f));
        mGraphData.add(new PowerBarGraphData(100.0f));
        mGraphData.add(new PowerBarGraphData(200.0f));
        mGraphData.add(new PowerBarGraphData(170.0f));
        mGraphData.add(new PowerBarGraphData(190.0f));
        mGraphData.add(new PowerBarGraphData(80.0f));


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // n bars need n*width + (n-1)*gap, so n = (w + gap) / (width + gap); at 100dp that is 104
        // / 12, which truncates to 8 bars using 92dp.
        mTotalBars = (int) ((w + mBarGap) / (mBarGap + mBarWidth));
        mHeight = h;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // only the most recent bars that fit the width are drawn
        int start = 0;
        float max = 0.0f;
        // Example: 10 values with 8 fitting gives start 2, so values 2 to 9 are drawn.
        if (mGraphData.size() > mTotalBars) {
            start = mGraphData.size() - mTotalBars;
        }

        int end = mGraphData.size();

        // The maximum is taken over the visible bars only, so the scale changes as old values
        // leave the window.
        for (int i = start; i < end; i++) {
            float d = mGraphData.get(i).value;
            if (max < d) {
                max = d;
            }
        }

        for (int i = start; i < end; i++) {
            float d = mGraphData.get(i).value;
            // Height is proportional to the visible maximum, e.g. value 50 with max 200 in a 120px
            // view gives a 30px bar.
            float h = d / max * mHeight;
            // x comes from the position within the visible window, so the oldest shown value
            // starts at the left edge.
            float sx = (i - start) * (mBarWidth + mBarGap);

            canvas.drawRect(sx, mHeight - h, sx + mBarWidth, mHeight, mPaint);
        }


    }


    /**
     * Holds one value in the graph's list.
     */
    public static class PowerBarGraphData {
        PowerBarGraphData(float pValue) {
            value = pValue;
        }

        float value;
    }
}
