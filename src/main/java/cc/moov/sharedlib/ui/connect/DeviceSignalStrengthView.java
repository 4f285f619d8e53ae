/*
 * Draws a five-bar signal meter as vertical round-capped lines of rising height, left to right.
 * The first mBars lines use the primary colour and the rest use the disabled placeholder colour.
 * setBars stores the count and triggers a redraw.
 */
package cc.moov.sharedlib.ui.connect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class DeviceSignalStrengthView extends View {

    /**
     * Values of 5 or more fill every bar; 0 or negative fills none. In the layout editor it starts
     * at 4.
     */
    private int mBars;
    private Paint mSignalPaint;
    private Paint mPlaceHolderPaint;

    public DeviceSignalStrengthView(Context context) {
        super(context);
        init();
    }

    public DeviceSignalStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeviceSignalStrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPlaceHolderPaint = new Paint();
        mPlaceHolderPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovBlack_Disabled));
        mPlaceHolderPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 2 dp, taken from the system display density.
        mPlaceHolderPaint.setStrokeWidth(2.f * Resources.getSystem().getDisplayMetrics().density);

        // The copy keeps the cap and width, so only the colour differs between filled and empty
        // bars.
        mSignalPaint = new Paint(mPlaceHolderPaint);
        mSignalPaint.setColor(ContextCompat.getColor(getContext(), R.color.MoovBlack_Primary));

        if (isInEditMode()) {
            mBars = 4;
        }
    }

    public void setBars(int bars) {
        mBars = bars;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float s = mSignalPaint.getStrokeWidth();
        float w = getMeasuredWidth(), h = getMeasuredHeight();
        float barWidth = 1f;
        float dotCount = 5f;
        float barSpace = 1f;
        float totalBarWidth = barWidth * (dotCount - 1f);
        // Splits the width into 9 units: 5 bars plus 4 gaps of equal size. For example, w=90 gives
        // units of 10, so bar i sits at x=20i+s/2.
        float barUnitW = w / (totalBarWidth + dotCount);
        float space = barUnitW*barSpace;
        float barHeight = h / dotCount;

        for (int i = 0; i < dotCount; i++) {
            float x = barUnitW*barWidth*i + space*i + s/2f;

            // Bar i rises (i+1)/5 of the height. The s/2 insets keep the round caps inside the
            // view; for example, with h=50 bar 0 spans from 40+s/2 down to 50-s/2.
            canvas.drawLine(x, (h - (barHeight * (float)(i+1))) + (s/2f), x, h - (s/2f), i < mBars ? mSignalPaint : mPlaceHolderPaint);
        }
    }
}
