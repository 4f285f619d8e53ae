/*
 * Draws a power gauge as two filled bands that share one 246-degree sweep, running from
 * START_ANGLE (-213) to END_ANGLE (33). Each band lies between an outer circle and an inner spiral
 * whose radius shrinks as the angle grows. setPower stores a value that onDraw turns into a split
 * angle: the span before it is filled with the fill paint and the span after it with the empty
 * paint. setIsInactive rebuilds both paints with grey or purple colours. onSizeChanged must run
 * before onDraw, because it sets the centre and the outer rectangle that setPath uses.
 */
package cc.moov.cycling.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class PowerGaugeView extends View {
    private boolean mInactive;

    /**
     * Power that fills the whole sweep; onDraw clamps anything higher to a full gauge.
     */
    private static final float k_max_moov_power = 750;

    private RectF mOuterRect;
    private Path mFillPath;
    private Path mEmptyPath;
    private float oneDp;
    private float mOuterRadius;
    private float mInnerLeftRadius;
    private float mInnerRightRadius;
    private static final float START_ANGLE = -213;
    private static final float END_ANGLE = 33;
    private float mCenterY;
    private float mCenterX;
    private Paint mFillPaint;
    private Paint mEmptyPaint;
    private float mPower;

    public PowerGaugeView(Context context) {
        super(context);
        init();
    }

    public PowerGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPower(float power) {
        mPower = power;
        invalidate();
    }

    public void setIsInactive(boolean isInactive) {
        mInactive = isInactive;
        updatePaint();
        invalidate();
    }

    private void updatePaint() {
        mEmptyPaint = new Paint();
        mEmptyPaint.setAntiAlias(true);
        mEmptyPaint.setStyle(Paint.Style.FILL);
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        if (mInactive) {
            mEmptyPaint.setColor(getResources().getColor(R.color.MoovBlack_200));
            mFillPaint.setColor(getResources().getColor(R.color.MoovBlack_300));
        } else {
            mEmptyPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
            mFillPaint.setColor(getResources().getColor(R.color.MoovPurple));
        }
    }

    private void init() {
        oneDp = getResources().getDimension(R.dimen.dp_1);
        // Sizes are fixed in dp and do not depend on the view size: outer radius 124dp, spiral
        // radius 113dp at the start angle and 84dp at the end angle.
        mOuterRadius = 248 * oneDp / 2;
        mInnerLeftRadius = mOuterRadius - 11 * oneDp;
        mInnerRightRadius = mOuterRadius - 40 * oneDp;
        // The gauge starts grey until setIsInactive(false) is called.
        mInactive = true;
        updatePaint();
        mEmptyPath = new Path();
        mFillPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2.0f;
        // Only the width is used: the centre is horizontally centred, and the top of the outer
        // circle sits 2dp below the view's top edge.
        mCenterY = mOuterRadius + 2 * oneDp;
        mOuterRect = new RectF(mCenterX - mOuterRadius, mCenterY - mOuterRadius, mCenterX + mOuterRadius, mCenterY + mOuterRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: power 375 gives factor 0.5 and angle -213 + 246 * 0.5 = -90, which is straight
        // up; power 1000 is clamped to factor 1 and angle 33.
        float factor = mPower / k_max_moov_power;
        factor = pin(factor, 0, 1);
        float angle = START_ANGLE + (END_ANGLE - START_ANGLE) * factor;

        setPath(mFillPath, START_ANGLE, angle);
        canvas.drawPath(mFillPath, mFillPaint);
        setPath(mEmptyPath, angle, END_ANGLE);
        canvas.drawPath(mEmptyPath, mEmptyPaint);
    }

    /**
     * Builds one closed band. The spiral is walked from endAngle back to startAngle, then a
     * straight line goes out to the outer circle, then the arc runs forward to endAngle, and
     * close() joins the arc's end to the spiral's first point.
     */
    private void setPath(Path path, float startAngle, float endAngle) {

        path.reset();
        addSpiral(path, startAngle, endAngle);
        path.lineTo(
                mCenterX + mOuterRadius * (float) Math.cos(startAngle / 180 * Math.PI),
                mCenterY + mOuterRadius * (float) Math.sin(startAngle / 180 * Math.PI)
        );

        // arcTo param
        float arcStartAngle = startAngle;
        float arcSweepAngle = endAngle - startAngle;

        path.arcTo(mOuterRect, arcStartAngle, arcSweepAngle);

        path.close();
    }


    /**
     * Approximates the spiral with short line segments, because Path has no spiral primitive.
     */
    private void addSpiral(Path path, float startAngle, float endAngle) {
        // angular step in degrees covering about 2px of arc at the inner radius
        float st = 2.0f / mInnerLeftRadius * 180.0f / (float) Math.PI;

        // walk back from endAngle to startAngle
        float angle;
        path.moveTo(spiralX(endAngle), spiralY(endAngle));
        for (angle = endAngle - st; angle > startAngle; angle -= st) {
            path.lineTo(spiralX(angle), spiralY(angle));
        }
        // The loop stops before reaching startAngle, so this line adds the exact endpoint. When
        // both angles are equal, the loop never runs and the path is just a point.
        path.lineTo(spiralX(startAngle), spiralY(startAngle));
    }

    private float spiralX(float angle) {
        // The radius changes linearly with the angle: 113dp at START_ANGLE and 84dp at END_ANGLE,
        // so at -90 degrees it is 113 - 0.5 * 29 = 98.5dp.
        float radius = mInnerLeftRadius - (angle - START_ANGLE)/(END_ANGLE - START_ANGLE) * (mInnerLeftRadius - mInnerRightRadius);
        return radius * (float) Math.cos(angle / 180 * Math.PI) + mCenterX;
    }

    private float spiralY(float angle) {
        float radius = mInnerLeftRadius - (angle - START_ANGLE)/(END_ANGLE - START_ANGLE) * (mInnerLeftRadius - mInnerRightRadius);
        return radius * (float) Math.sin(angle / 180 * Math.PI) + mCenterY;
    }

    private float spiralGradient(float angle) {
        float radius = mInnerLeftRadius - (angle - START_ANGLE)/(END_ANGLE - START_ANGLE) * (mInnerLeftRadius - mInnerRightRadius);
        double dr = -(mInnerLeftRadius - mInnerRightRadius)/(END_ANGLE - START_ANGLE);
        double sin = Math.sin(angle / 180.0 * Math.PI);
        double cos = Math.cos(angle / 180.0 * Math.PI);
        return (float)((dr * sin + radius * cos)/(dr * cos - radius * sin));
    }

    /**
     * Returns the x at which the lines y = m1*x + b1 and y = m2*x + b2 meet; equal slopes make the
     * float division give infinity or NaN.
     */
    private float intersectionX(float m1, float b1, float m2, float b2) {
        return (b1 - b2)/(m2 - m1);
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    private float pin(float value, float floor, float ceil) {
        if (value < floor) {
            return floor;
        } else if (value > ceil) {
            return ceil;
        } else {
            return value;
        }
    }
}
