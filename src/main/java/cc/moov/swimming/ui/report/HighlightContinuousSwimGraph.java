/*
 * Turns the stroke timestamps of an inclusive range of laps into a filled wave shape. Each stroke
 * interval is split into finer cumulative time points, then converted to a windowed stroke rate,
 * smoothed by a running mean and normalised to 0..1. The normalised rate modulates a cosine wave
 * that spans the view width. setData and onSizeChanged both rebuild the cached path because it
 * depends on the view size, while onDraw only fills it.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class HighlightContinuousSwimGraph extends View {
    private Paint mPaint;
    private Path mPath;
    private SwimmingReportDataBuilder.LapResult[] mLaps;
    private int mStartIndex;
    private int mEndIndex;

    public HighlightContinuousSwimGraph(Context context) {
        super(context);
        init();
    }

    public HighlightContinuousSwimGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightContinuousSwimGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.MoovBlue));
        mPaint.setAntiAlias(true);

        mPath = new Path();
    }

    public void setData(SwimmingReportDataBuilder.LapResult[] lapResults, int startIndex, int endIndex){
        mLaps = lapResults;
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        // Built with the current size, which is zero before layout; onSizeChanged rebuilds the
        // path once a real size is known.
        drawPath();
        invalidate();
    }

    private void drawPath(){
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        mPath.reset();
        int nbStrokes = 0;
        // Each lap adds strokes-1 intervals, and the loop below walks stroke_time.length-1, so the
        // two counts must agree. The range needs at least one interval, since nbStrokes is a
        // divisor next.
        for (int ii = mStartIndex; ii<=mEndIndex; ++ii) nbStrokes += mLaps[ii].strokes-1;
        int neededStrokes = 150;
        // Subdivides short runs up to at least 150 samples; for example, 40 intervals give
        // 150/40+1 = 4, so 160 samples, while 200 intervals give 1.
        int nbStrokesSplit = (nbStrokes<neededStrokes) ? ((neededStrokes/nbStrokes)+1) : 1;
        int datasize = nbStrokes*nbStrokesSplit;
        float[] strokeDurations = new float[datasize];
        float totalDuration = 0f;
        int strokeIndex = 0;
        for (int ii = mStartIndex; ii<=mEndIndex; ++ii){
            for (int jj = 0; jj<mLaps[ii].stroke_time.length-1; ++jj){
                float strokeDuration = mLaps[ii].stroke_time[jj+1] - mLaps[ii].stroke_time[jj];
                for (int kk = 1; kk<=nbStrokesSplit; ++kk){
                    // Stores cumulative times at evenly spaced points inside each interval; for
                    // example, a 1.2 s interval split 4 ways adds +0.3, +0.6, +0.9 and +1.2 to the
                    // running total.
                    strokeDurations[strokeIndex] = totalDuration+((float)kk*strokeDuration/(float)nbStrokesSplit);
                    strokeIndex++;
                }
                totalDuration+=strokeDuration;
            }
        }

        int movingAverageWidth = datasize/7;
        int newDatasize = datasize-movingAverageWidth;
        float[] strokeFrequencies = new float[newDatasize];
        for (int ii = 0; ii<newDatasize; ++ii){
            // Each value is 1 over the time spanned by movingAverageWidth samples; for example,
            // 160 samples give a window of 22 and 138 values.
            strokeFrequencies[ii] = 1f/(strokeDurations[ii+movingAverageWidth]-strokeDurations[ii]);
        }

        // Continuing the example, 138/6 gives a radius of 23, leaving 115 smoothed points.
        int smoothRadius = newDatasize /6;
        newDatasize = newDatasize -smoothRadius;
        // Float.MIN_VALUE is the smallest positive float, which every positive rate exceeds.
        float maxSmoothedFreq = Float.MIN_VALUE;
        int maxSmoothedFreqIndex = 0;
        float minSmoothedFreq = Float.MAX_VALUE;
        int minSmoothedFreqIndex = 0;
        float smoothedTotal = 0f;
        float smoothedValue;
        // Seeds the running sum with the first smoothRadius rates; each step then reads the mean
        // and slides the window by one. The smoothed values overwrite the front of
        // strokeDurations.
        for (int ii = 0; ii<smoothRadius; ++ii) smoothedTotal+=strokeFrequencies[ii];
        for (int ii = 0; ii< newDatasize; ++ii){
            smoothedValue = smoothedTotal/(float)smoothRadius;
            strokeDurations[ii] = smoothedValue;
            smoothedTotal += strokeFrequencies[ii+smoothRadius]-strokeFrequencies[ii];
            if (smoothedValue>maxSmoothedFreq){
                maxSmoothedFreq = smoothedValue;
                maxSmoothedFreqIndex = ii;
            }
            if (smoothedValue<minSmoothedFreq){
                minSmoothedFreq = smoothedValue;
                minSmoothedFreqIndex = ii;
            }
        }

        // Normalize
        for (int ii = 0; ii<newDatasize; ++ii){
            // Maps the minimum to 0 and the maximum to 1.
            strokeDurations[ii] = (strokeDurations[ii]-minSmoothedFreq)/(maxSmoothedFreq-minSmoothedFreq);
        }
        // A signed fraction of the points between the minimum and the maximum, used below to scale
        // the envelope cosine's period.
        float maxSmoothedFreqTimePercent = (float)(maxSmoothedFreqIndex-minSmoothedFreqIndex)/(float)newDatasize;

        // Starts below the bottom edge so the fill closes under the curve.
        mPath.moveTo(0,viewHeight+1);
        float valueTimePosition;
        float envValue;
        for (int ii = 0; ii<newDatasize; ++ii){
            float value = strokeDurations[ii];

            //                                    we want the graph to take the full width
            valueTimePosition = (float)ii/(float)(newDatasize-2);
            //                                       make wave at 7-9 freq
            double data = Math.cos((Math.PI*(7+(2*(newDatasize%3)))*ii)/(float)(newDatasize-1));

            // Scales the value by 0.5 plus or minus 0.2, giving the most weight where ii equals
            // maxSmoothedFreqIndex.
            envValue = value*(float)(0.5+Math.cos(Math.PI/maxSmoothedFreqTimePercent*(ii-maxSmoothedFreqIndex)/(float)(newDatasize-1))*0.2);
            // Adds a small offset of 0.15 times the same envelope cosine to the modulated wave.
            data = data*envValue + Math.cos(Math.PI/maxSmoothedFreqTimePercent*(ii-maxSmoothedFreqIndex)/(float)(newDatasize-1))*0.15;
            //                    Progressively increase the strength of the curve
            data = (0.7f+0.3f*valueTimePosition)*data;
            //                                 Map to view coordinates
            data = data*viewHeight/2+viewHeight/2;
            mPath.lineTo(valueTimePosition*viewWidth, (float)data);
        }
        // Drops below the bottom right corner so close() seals the filled area.
        mPath.lineTo(viewWidth,viewHeight+1);
        mPath.close();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before setData there are no laps, so no path is built.
        if (mLaps != null) drawPath();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }
}
