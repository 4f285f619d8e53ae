/*
 * Draws a live trail of sensor motion for one outlet: velocity samples arrive through sensor
 * pipeline events and are kept as the newest 50 in a queue. Each frame the queue is summed into
 * positions, which are projected onto the view's x/y plane. Velocities that drop off the front of
 * the queue are folded into a starting point, so positions stay continuous as the window slides.
 * Direction hint events for the same outlet set a Z rotation that is applied to every position
 * before drawing. Both handlers are registered only while the view is attached, and drawing starts
 * once the queue is full.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.androidbridge.events.SensorDirectionHintEvent;
import cc.moov.androidbridge.events.SensorPipelineOutputEvent;
import cc.moov.one.R;

import java.util.ArrayDeque;

public class MotionTrail extends View
{

    public MotionTrail(final Context context)
    {
        super(context);
        init();
    }

    public MotionTrail(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MotionTrail(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Size of the sliding velocity window; nothing is drawn until this many samples have arrived,
     * and the bounding box and drawing index back from the end of the 50 positions.
     */
    private static final int MOTION_TRAIL_PARTICLE_COUNT = 50;
    /**
     * The newest 9 positions are drawn as shrinking circles and the next 4 older ones as a line
     * tail, so the bounding box spans 9 + 4 = 13 positions, which must not exceed the window size.
     */
    private static final int MOTION_TRAIL_VISIBLE_PARTICLE_COUNT = 9;
    private static final int MOTION_TRAIL_VISIBLE_LINE_SAMPLE_COUNT = 4;
    private static final int MOTION_TRAIL_BOUNDING_BOX_SAMPLE_COUNT = MOTION_TRAIL_VISIBLE_PARTICLE_COUNT + MOTION_TRAIL_VISIBLE_LINE_SAMPLE_COUNT;

    /**
     * Events whose outlet_index differs are ignored; this defaults to 0 until setOutletIndex is
     * called.
     */
    private int mOutletIndex;
    /**
     * Ordered oldest first, so summing from the front rebuilds positions in time order.
     */
    private ArrayDeque<Vec3> mVelocities = new ArrayDeque<Vec3>(MOTION_TRAIL_PARTICLE_COUNT);
    /**
     * Running sum of every velocity dropped from the queue, which is the position just before the
     * oldest queued sample.
     */
    private Point3D mStartingPoint = new Point3D(0, 0, 0);
    private float mLocalMaximumPointMagnitudeSquared;
    private int mLocalMaximumPointTick;
    private Paint mPaint;
    /**
     * Set to 10dp; it also serves as the margin that keeps circles inside the view edges.
     */
    private float mParticleRadius;
    /**
     * Identity until the first direction hint, then a Z rotation by the latest yaw for this
     * outlet.
     */
    private Matrix44 mAlignmentRotation = new Matrix44();

    private void init()
    {
        mLocalMaximumPointMagnitudeSquared = 0.0f;
        mLocalMaximumPointTick = 0;

        mSensorPipelineHandler = new SensorPipelineOutputEvent.Handler()
        {
            @Override
            public void onEvent(final SensorPipelineOutputEvent.Parameter parameter)
            {
                if (parameter.outlet_index == mOutletIndex)
                {
                    // When the queue is full, the oldest velocity is about to be removed, so it is
                    // added into the starting point first. With 50 queued, the 51st sample is
                    // appended and the first removed, leaving 50 with the trail unbroken.
                    if(mVelocities.size() >= MOTION_TRAIL_PARTICLE_COUNT)
                    {
                        mStartingPoint.add(mVelocities.peekFirst());
                    }

                    mVelocities.addLast(new Vec3(parameter.vel_x, parameter.vel_y, parameter.vel_z));

                    if(mVelocities.size() > MOTION_TRAIL_PARTICLE_COUNT)
                    {
                        mVelocities.removeFirst();
                    }

                    if(mVelocities.size() > 1)
                    {
                        float magnitude = mVelocities.getLast().magnitudeSquared();
                        if(magnitude > mLocalMaximumPointMagnitudeSquared)
                        {
                            mLocalMaximumPointMagnitudeSquared = magnitude;
                            mLocalMaximumPointTick = (int) (parameter.microsecond_tick / 1000L);
                        }
                    }
                }
            }
        };

        mSensorDirectionHandler = new SensorDirectionHintEvent.Handler()
        {
            @Override
            public void onEvent(final SensorDirectionHintEvent.Parameter parameter)
            {
                if(parameter.outlet_index == mOutletIndex)
                {
                    // The yaw goes through Math.sin and Math.cos, so it is taken in radians; only
                    // the latest hint is kept.
                    mAlignmentRotation.setToRotationZ(parameter.yaw);
                }
            }
        };

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.MoovWhite));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);

        mParticleRadius = getResources().getDisplayMetrics().density * 10;
    }

    private SensorPipelineOutputEvent.Handler mSensorPipelineHandler;
    private SensorDirectionHintEvent.Handler mSensorDirectionHandler;

    /**
     * Changing the outlet clears the queue and starting point so samples from the old outlet are
     * not mixed in; drawing pauses until 50 new samples arrive.
     */
    public void setOutletIndex(int outletIndex)
    {
        mOutletIndex = outletIndex;
        reset();
    }

    private void reset()
    {
        mVelocities.clear();
        mLocalMaximumPointTick = 0;
        mLocalMaximumPointMagnitudeSquared = 0;
        mStartingPoint.reset();
    }

    private boolean isReady()
    {
        return mVelocities.size() >= MOTION_TRAIL_PARTICLE_COUNT;
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        if(isReady())
        {
            // getPositions returns new Point3D objects, so the in-place rotation below does not
            // change mStartingPoint or the queued velocities.
            Point3D[] positions = getPositions();

            for(Point3D point : positions)
            {
                // The vector is multiplied as a column, giving x' = x·cos − y·sin and y' = x·sin +
                // y·cos; z does not affect drawing.
                point.multiply(mAlignmentRotation);
            }

            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;

            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;

            // The bounding box covers only the newest 13 positions, which sit at the end of the
            // array.
            for (int i = 0; i < MOTION_TRAIL_BOUNDING_BOX_SAMPLE_COUNT; i++)
            {
                Point3D point = positions[positions.length - i - 1];

                if (point.x < minX)
                {
                    minX = point.x;
                }

                if (point.x > maxX)
                {
                    maxX = point.x;
                }

                if (point.y < minY)
                {
                    minY = point.y;
                }

                if (point.y > maxY)
                {
                    maxY = point.y;
                }
            }

            final float BoundsExpansion = 1 * 0.00001f;

            final float centerX = (minX + maxX) / 2;
            final float centerY = (minY + maxY) / 2;
            final float scalingRange = Math.max((maxX - minX) + BoundsExpansion, (maxY - minY) + BoundsExpansion);
            final float boundingBoxSize = 20;

            // The scale is at least 20, so small motions stay small on screen instead of being
            // blown up. For example, if the newest points span 5 in x and 8 in y, scaling is 20;
            // if they span 40 and 10, scaling is about 40, and points fall within ±0.5 after
            // normalising.
            float scaling = Math.max(scalingRange, boundingBoxSize);

            float centerScreenX = getWidth() / 2;
            float centerScreenY = getHeight() / 2;
            // Both axes share one scale but are stretched to the view's own width and height, each
            // inset by one particle diameter, so a ±0.5 normalised point lands one radius from the
            // edge.
            float rangeX = getWidth() - mParticleRadius * 2;
            float rangeY = getHeight() - mParticleRadius * 2;

            float previousX = 0.0f;
            float previousY = 0.0f;

            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < MOTION_TRAIL_VISIBLE_PARTICLE_COUNT; i++)
            {
                Point3D point = positions[positions.length - i - 1];
                float normalizedX = (point.x - centerX) / scaling;
                float normalizedY = (point.y - centerY) / scaling;

                // The negated range flips both axes: a larger x is drawn further left, and a
                // larger y is drawn higher, against the downward screen y axis.
                float screenX = (normalizedX * -rangeX) + centerScreenX;
                float screenY = (normalizedY * -rangeY) + centerScreenY;

                // the line part of the trail continues from the oldest visible particle
                previousX = screenX;
                previousY = screenY;

                // Index 0 is the newest position, drawn at full radius, and the radius shrinks
                // linearly to radius/9 for the 9th newest.
                canvas.drawCircle(screenX, screenY, mParticleRadius * (MOTION_TRAIL_VISIBLE_PARTICLE_COUNT - i) / MOTION_TRAIL_VISIBLE_PARTICLE_COUNT, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            for(int i = 0; i < MOTION_TRAIL_VISIBLE_LINE_SAMPLE_COUNT; i++)
            {
                // With 50 positions, this walks indices 40 down to 37, continuing the path past
                // the last circle at index 41.
                Point3D point = positions[positions.length - MOTION_TRAIL_VISIBLE_PARTICLE_COUNT - i - 1];
                float normalizedX = (point.x - centerX) / scaling;
                float normalizedY = (point.y - centerY) / scaling;

                float screenX = (normalizedX * -rangeX) + centerScreenX;
                float screenY = (normalizedY * -rangeY) + centerScreenY;

                canvas.drawLine(previousX, previousY, screenX, screenY, mPaint);
                previousX = screenX;
                previousY = screenY;
            }
        }

        // Frames are requested on every draw, even before the queue fills, so the trail appears as
        // soon as it is ready and follows new samples without an explicit invalidate.
        postInvalidateOnAnimation();
    }

    /**
     * Each result is a new Point3D equal to the starting point plus every velocity up to and
     * including that index. For example, with start (1,0) and velocities (1,0) and (0,2), the
     * results are (2,0) and (2,2).
     */
    private Point3D[] getPositions()
    {
        Point3D[] results = new Point3D[mVelocities.size()];

        Point3D runningPosition = mStartingPoint;

        int i = 0;
        for(Vec3 velocity : mVelocities)
        {
            runningPosition = Point3D.add(runningPosition, velocity);
            results[i] = runningPosition;
            i++;
        }

        return results;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Handlers are paired with unregistration on detach, so a detached view stops receiving
        // samples but keeps its current trail.
        SensorPipelineOutputEvent.registerHandler(mSensorPipelineHandler);
        SensorDirectionHintEvent.registerHandler(mSensorDirectionHandler);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        SensorPipelineOutputEvent.unregisterHandler(mSensorPipelineHandler);
        SensorDirectionHintEvent.unregisterHandler(mSensorDirectionHandler);
    }

    /**
     * Row-major 4×4 matrix that starts as identity; in this view only setToRotationZ fills it.
     */
    private static class Matrix44
    {
        float m11 = 1;
        float m12 = 0;
        float m13 = 0;
        float m14 = 0;

        float m21 = 0;
        float m22 = 1;
        float m23 = 0;
        float m24 = 0;

        float m31 = 0;
        float m32 = 0;
        float m33 = 1;
        float m34 = 0;

        float m41 = 0;
        float m42 = 0;
        float m43 = 0;
        float m44 = 1;

        public void setToRotationZ(float angle)
        {
            float sin = (float) Math.sin(angle);
            // The chained assignment also stores the cosine in m11, which the rows below leave in
            // place.
            float cos = m11 = (float) Math.cos(angle);

            m12 = -sin;
            m13 = 0;
            m14 = 0;

            m21 = sin;
            m22 = cos;
            m23 = 0;
            m24 = 0;

            m31 = 0;
            m32 = 0;
            m33 = 1;
            m34 = 0;

            m41 = 0;
            m42 = 0;
            m43 = 0;
            m44 = 1;
        }
    }

    private static class Vec4
    {
        public float x, y, z, w;

        public Vec4(float x, float y, float z, float w)
        {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
        }

        public Vec4(Vec4 other)
        {
            this.x = other.x;
            this.y = other.y;
            this.z = other.z;
            this.w = other.w;
        }

        public void add(Vec4 other)
        {
            this.x += other.x;
            this.y += other.y;
            this.z += other.z;
            this.w += other.w;
        }

        /**
         * Treats this vector as a column multiplied on the right, so row n of the matrix produces
         * component n.
         */
        public void multiply(Matrix44 rightMatrix)
        {
            float newX = this.x * rightMatrix.m11 + this.y * rightMatrix.m12 + this.z * rightMatrix.m13 + this.w * rightMatrix.m14;
            float newY = this.x * rightMatrix.m21 + this.y * rightMatrix.m22 + this.z * rightMatrix.m23 + this.w * rightMatrix.m24;
            float newZ = this.x * rightMatrix.m31 + this.y * rightMatrix.m32 + this.z * rightMatrix.m33 + this.w * rightMatrix.m34;
            float newW = this.x * rightMatrix.m41 + this.y * rightMatrix.m42 + this.z * rightMatrix.m43 + this.w * rightMatrix.m44;

            this.x = newX;
            this.y = newY;
            this.z = newZ;
            this.w = newW;
        }

        public void reset()
        {
            x = y = z = w = 0.0f;
        }
    }

    /**
     * w is fixed at 0, so the matrix's fourth column never moves a point.
     */
    private static class Point3D extends Vec4
    {
        public Point3D(float x, float y, float z)
        {
            super(x, y, z, 0);
        }

        public Point3D(Vec4 other)
        {
            super(other);
        }

        /**
         * Returns a new point and leaves both arguments unchanged, which lets getPositions chain
         * sums without mutating the stored starting point.
         */
        public static Point3D add(Vec4 a, Vec4 b)
        {
            Point3D p = new Point3D(a);
            p.add(b);
            return p;
        }
    }

    private static class Vec3 extends Vec4
    {
        public Vec3(float x, float y, float z)
        {
            super(x, y, z, 0);
        }

        public float magnitudeSquared()
        {
            return x*x+y*y+z*z;
        }
    }
}
