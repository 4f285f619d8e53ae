/*
 * Draws a rounded, stadium-shaped track: the full outline in yellow, then a black overlay along a
 * share of its length set by setProgress. The length is walked clockwise from the top centre:
 * right half of the top straight, right arc, bottom straight, left arc, then the left half of the
 * top back to the centre. onSizeChanged fits the two arc rectangles to the view. drawProgress
 * derives the width, radius and segment lengths from them on every draw.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class TimerTrack extends View
{

    protected final float PI = 3.14159f;
    private Paint mPaint;
    /**
     * Insets the arc rectangles by half the stroke so the stroke stays inside the view bounds.
     */
    private float mHalfStrokeWidth;
    private int mColorYellow;
    private int mColorBlack;
    private float mProgress;
    private RectF mRectLeftArc;
    private RectF mRectRightArc;

    public TimerTrack(Context context)
    {
        super(context);
        init(null,0);
    }

    public TimerTrack(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public TimerTrack(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) 
    {
        mHalfStrokeWidth = getResources().getDimension(R.dimen.dp_8);

        mColorYellow = getResources().getColor(R.color.MoovYellow);
        mColorBlack = getResources().getColor(R.color.MoovBlack);

        mPaint = new Paint();
        mPaint.setColor(mColorYellow);
        mPaint.setStrokeWidth(mHalfStrokeWidth * 2.f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        // Sized from getHeight and getWidth at construction; onSizeChanged sets both rectangles
        // again from the real dimensions.
        mRectLeftArc = new RectF(mHalfStrokeWidth, mHalfStrokeWidth, this.getHeight()-mHalfStrokeWidth,this.getHeight()-mHalfStrokeWidth);
        mRectRightArc = new RectF(this.getWidth() - mHalfStrokeWidth , mHalfStrokeWidth,
            this.getWidth() - (this.getHeight()-mHalfStrokeWidth) , this.getHeight()-mHalfStrokeWidth);
    }

    public void setProgress(float progress)
    {
        // Clamps to [0, 1], so out-of-range ratios from the fragment draw as empty or full;
        // invalidate then schedules onDraw.
        mProgress = progress < 0 ? 0 : progress;
        mProgress = (mProgress > 1)? 1: mProgress;
        invalidate();
    }

    public float getProgress()
    {
        return mProgress;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draw the whole track in yellow, then the progress in black on top
        mPaint.setColor(mColorYellow);
        drawProgress(canvas, mPaint, 1);

        mPaint.setColor(mColorBlack);
        drawProgress(canvas, mPaint, mProgress);
    }

    protected void drawProgress(Canvas canvas, Paint paint, float progress)
    {
        // With the onSizeChanged rectangles, width is w and height is h, each minus one full
        // stroke width.
        float width = (mRectRightArc.right - mRectLeftArc.left);
        float halfWidth = width / 2.f;
        float height = mRectLeftArc.height();
        float radius = height / 2.f;

        float left = mRectLeftArc.left;
        float top = mRectLeftArc.top;
        // Perimeter is two half circles plus two straights. For width 300 and height 100: radius
        // 50, each straight 200, length about 314.16 + 400 = 714.16.
        float length = 2.0f * PI * radius  +  (width - height) * 2;
        if(length <= 0) return; // Nothing to draw on a degenerate track

        // Sweep in degrees for each end arc, centred on 0 degrees for the right arc and 180 for
        // the left.
        float angle = 182;
        float half = (width - height) / 2;
        float arcHalf = radius * PI;
        float full = width - height;

        // Distance to cover along the track; each branch draws a finished segment in full and
        // subtracts its length. In the example, progress 0.5 gives 357.08: 100 for the top right,
        // 157.08 for the right arc, leaving 100 of the 200-long bottom straight.
        float part = progress * length;

        if(part < half)
            canvas.drawLine(left+halfWidth, top, left+halfWidth+part, top, paint);
        else
        {
            canvas.drawLine(left+halfWidth, top, left+width-radius, top, paint);

            part -= half;

            // A partial arc scales the sweep, drawing part/arcHalf of the 182 degrees.
            if(part < arcHalf)
                canvas.drawArc(mRectRightArc, 360-angle/2, part*angle/arcHalf, false, mPaint);
            else
            {
                canvas.drawArc(mRectRightArc, 360-angle/2, angle, false, mPaint);
                part = part - arcHalf;

                if(part < full)
                    canvas.drawLine(left+width-radius, top+height, left+width-radius-part, top+height, paint);
                else
                {
                    canvas.drawLine(left+width-radius, top+height, left+radius, top+height, paint);
                    part = part - full;

                    if(part < arcHalf)
                        canvas.drawArc(mRectLeftArc, 180-angle/2, part*angle/arcHalf, false, mPaint);
                    else
                    {
                        canvas.drawArc(mRectLeftArc,180-angle/2, angle, false, mPaint);
                        part = part - arcHalf;

                        if(part < half)
                            canvas.drawLine(left+radius, top, left+radius+part, top, paint);
                        else
                            canvas.drawLine(left+radius, top, left+halfWidth, top, paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Each arc occupies an h-sided square at its own edge of the view, inset by half the
        // stroke.
        mRectLeftArc.set(mHalfStrokeWidth, mHalfStrokeWidth, h-mHalfStrokeWidth,h-mHalfStrokeWidth);
        mRectRightArc.set(w - (h-mHalfStrokeWidth) , mHalfStrokeWidth, w - mHalfStrokeWidth, h-mHalfStrokeWidth);
    }
}
