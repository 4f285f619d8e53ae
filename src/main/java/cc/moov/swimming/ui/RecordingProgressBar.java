/*
 * Draws a horizontal bar whose left fraction, set by setProgress, is filled red and whose
 * remainder is filled divider white. Each setProgress call invalidates the view so onDraw repaints
 * with the new split.
 */
package cc.moov.swimming.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class RecordingProgressBar extends View {

    // Paint to draw progress bar
    private Paint mPaint = new Paint();

    // Current progress
    private float mProgress = 0;

    public RecordingProgressBar(Context context) {
        super(context);
    }

    public RecordingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Update progress
     * @param progress new progress value (between [0;1])
     */
    public void setProgress(float progress){
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // For example, a width of 300 and a progress of 0.25 give red over 0..75 and white over
        // 75..300.
        float completedWidth = getWidth()*mProgress;
        int viewHeight = getHeight();

        mPaint.setStyle(Paint.Style.FILL);

        // Completed part of the progress bar
        mPaint.setColor(getResources().getColor(R.color.MoovFusionRed));
        canvas.drawRect(0,0,completedWidth, viewHeight, mPaint);

        // Remaining part of the progress bar
        mPaint.setColor(getResources().getColor(R.color.MoovWhite_Divider));
        canvas.drawRect(completedWidth, 0, getWidth(), viewHeight, mPaint);
    }
}
