/*
 * Draws a red bar that grows from the left edge to the full width over a countdown set by
 * startCountdown. The countdown is timed in wall-clock milliseconds, and the view redraws every
 * animation frame until the duration has passed.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class PauseOverlayCardProgressBar extends View
{

    public PauseOverlayCardProgressBar(final Context context)
    {
        super(context);
        init();
    }

    public PauseOverlayCardProgressBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PauseOverlayCardProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint mPaint;
    private long mStartTime;
    private long mDuration;

    private void init()
    {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.MoovRed));
    }

    /**
     * The duration is in milliseconds, matching System.currentTimeMillis; calling again restarts
     * the bar from empty.
     */
    public void startCountdown(long duration)
    {
        mStartTime = System.currentTimeMillis();
        mDuration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        long currentTime = System.currentTimeMillis() - mStartTime;

        float animationProgress = 0.0f;
        // A zero duration, which is also the state before any countdown, leaves progress at 0, so
        // no bar is drawn. With a 3000 ms duration, 1500 ms after the start the bar covers half
        // the width.
        if(mDuration != 0)
        {
            animationProgress = currentTime < mDuration ? (float) currentTime / mDuration : 1.0f;
        }

        canvas.drawRect(0, 0, getWidth() * animationProgress, getHeight(), mPaint);


        // Frames are requested only while time remains, so the loop stops by itself after the
        // final full-width draw.
        if(currentTime < mDuration)
        {
            postInvalidateOnAnimation();
        }
    }
}
