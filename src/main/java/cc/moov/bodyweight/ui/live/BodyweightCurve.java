/*
 * Draws a filled centre circle and four concentric green arcs whose sweep follows a smoothed,
 * peak-held forward reach angle during a workout. A nested State object is stored in
 * BodyweightWorkoutManager under the class name and registers handlers for state change, signal
 * and user exception events. On each event, and whenever a view attaches, it copies its values
 * into the view's fields. onDraw reads only those copied fields, smooths the curve point and plays
 * a grow, spin and shrink animation after the workout state leaves 5. It reschedules itself every
 * frame, so the view redraws continuously while attached.
 */
package cc.moov.bodyweight.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.bodyweight.events.BodyweightWorkoutSignalEvent;
import cc.moov.bodyweight.events.BodyweightWorkoutStateChangedEvent;
import cc.moov.bodyweight.events.BodyweightWorkoutUserExceptionDetectedEvent;
import cc.moov.bodyweight.program.BodyweightWorkoutManager;
import cc.moov.one.R;
import cc.moov.sharedlib.graphics.ColorAnimator;

/** Green arcs that follow the forward reach signal in real-time

 Keeps its state in {@link BodyweightWorkoutManager} for the lifetime of a workout.
 */
public class BodyweightCurve extends View {
    /**
     * Radius in dp, scaled by display density when drawn; at density 2 the centre circle is 48 px.
     */
    private static final int SOLID_CIRCLE_RADIUS = 24;
    /**
     * Arc radii in dp, innermost first; index i matches mArcRectF[i], angle_(i+1) and the per-arc
     * sweep factors in onDraw.
     */
    private static final int[] ARC_CIRCLE_RADIUS = {30, 40, 50, 60};
    private static final int ARC_STROKE_WIDTH = 8;
    // Indexed by workout type
    private static final float[] AMPLITUDE_MAGNIFIER = {
            1.0f,
            1.0f,
            1.0f,
            5.0f,
            4.0f,
            1.0f,
            4.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            5.0f,
            4.0f,
            5.0f
    };

    // Current width and height.
    private int mWidth = 0;
    private int mHeight = 0;

    // Pre-computed draw regions
    private RectF[] mArcRectF;

    /**
     * One paint serves both the fill and the stroke draws, so each draw sets colour and style
     * before it is used.
     */
    private Paint mPaint;

    // Smoothed curve point
    private float mCurrentCurvePoint;

    // Synced states
    private float mAmplitudeTarget;
    /**
     * These fields are written only by State.syncStateWithView and read by onDraw; they keep their
     * last values while the view is detached.
     */
    private boolean mIsWorkingOut;
    private float mMaximumForwardReach;
    private boolean mFinishingAnimation;
    private long mFinishingAnimationStartTick;

    /**
     * Keyed by class name, so every BodyweightCurve created during the same workout shares this
     * State and its event handlers.
     */
    private State mState;

    public BodyweightCurve(Context context) {
        super(context);
        init(context);
    }

    public BodyweightCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BodyweightCurve(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint() {{
            setAntiAlias(true);
            setFilterBitmap(true);
        }};

        mIsWorkingOut = false;
        mCurrentCurvePoint = 0;
        mFinishingAnimation = false;
        mFinishingAnimationStartTick = 0;

        // The first instance in a workout creates and registers the State; later instances reuse
        // it, keeping the peak-held reach and the animation timing.
        mState = (State)BodyweightWorkoutManager.getInstance().getPreservedObject(getClass().getName());
        if (mState == null) {
            mState = new State(context);
            BodyweightWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(getClass().getName(), mState);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attaching and then syncing lets a newly shown view pick up values that events set while
        // no view was attached.
        mState.setView(this);
        mState.syncStateWithView();

        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // With the view cleared, later events update only the State until a view attaches again.
        mState.setView(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        // Compute Pixel Density
        float pixDensity = getResources().getDisplayMetrics().density;

        // Prepare Arc RectFs
        mArcRectF = new RectF[4];
        // Each rect is a square centred in the view with side 2 × radius × density; for a 100×100
        // px view at density 2, radius 30 gives (-10, -10, 110, 110).
        mArcRectF[0] = new RectF(mWidth / 2 - ARC_CIRCLE_RADIUS[0] * pixDensity, mHeight / 2 - ARC_CIRCLE_RADIUS[0] * pixDensity,
                mWidth / 2 + ARC_CIRCLE_RADIUS[0] * pixDensity, mHeight / 2 + ARC_CIRCLE_RADIUS[0] * pixDensity);
        mArcRectF[1] = new RectF(mWidth / 2 - ARC_CIRCLE_RADIUS[1] * pixDensity, mHeight / 2 - ARC_CIRCLE_RADIUS[1] * pixDensity,
                mWidth / 2 + ARC_CIRCLE_RADIUS[1] * pixDensity, mHeight / 2 + ARC_CIRCLE_RADIUS[1] * pixDensity);
        mArcRectF[2] = new RectF(mWidth / 2 - ARC_CIRCLE_RADIUS[2] * pixDensity, mHeight / 2 - ARC_CIRCLE_RADIUS[2] * pixDensity,
                mWidth / 2 + ARC_CIRCLE_RADIUS[2] * pixDensity, mHeight / 2 + ARC_CIRCLE_RADIUS[2] * pixDensity);
        mArcRectF[3] = new RectF(mWidth / 2 - ARC_CIRCLE_RADIUS[3] * pixDensity, mHeight / 2 - ARC_CIRCLE_RADIUS[3] * pixDensity,
                mWidth / 2 + ARC_CIRCLE_RADIUS[3] * pixDensity, mHeight / 2 + ARC_CIRCLE_RADIUS[3] * pixDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Compute Pixel Density
        float pixDensity = getResources().getDisplayMetrics().density;

        // Draw circles
        {
            // Draw a Solid Circle In the Center
            {
                // The colour comes from the State's ColorAnimator, which displayException starts
                // when a user exception is detected.
                mPaint.setColor(mState.getColor());
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mWidth / 2, mHeight / 2, SOLID_CIRCLE_RADIUS * pixDensity, mPaint);
            }

            // Determine Current Curve Progress
            float targetCurvePoint = mMaximumForwardReach * mAmplitudeTarget;
            // Exponential smoothing: while working out, 60% of the target is mixed in per frame,
            // so target 1 from 0 gives 0.6, then 0.84. Otherwise only 1% is mixed in, so the arcs
            // drift slowly.
            if (mIsWorkingOut)
                mCurrentCurvePoint = 0.6f * targetCurvePoint + 0.4f * mCurrentCurvePoint;
            else
                mCurrentCurvePoint = 0.01f * targetCurvePoint + 0.99f * mCurrentCurvePoint;
            // The floor keeps the curve point positive, so arc sweeps derived from it are never
            // zero or negative.
            mCurrentCurvePoint = Math.max(1e-5f, mCurrentCurvePoint);

            // Draw Progress Circle
            float min_radius = (float)Math.toDegrees(1e-5f);
            // Default sweeps are 1e-5 rad in degrees, a tiny non-zero angle, so outside the
            // finishing animation the curve point alone sets each arc.
            float angle_1 = min_radius, angle_2 = min_radius, angle_3 = min_radius, angle_4 = min_radius;
            float alphaInAnimation = 0;
            // With t seconds since the finish, alphaInAnimation rises from 0 at t = 0.5 to 1 at t
            // = 1.0, which spins the start angle through one full turn.
            if (mFinishingAnimation)
            {
                // Prepare Animation Parameters
                float elapsedTimeFromFinish = (System.currentTimeMillis() - mFinishingAnimationStartTick) / 1000.0f,
                        animationInPeriod = 0.5f,
                        animationOutPeriod = 0.5f;

                alphaInAnimation = pin((elapsedTimeFromFinish - animationInPeriod) / animationOutPeriod, 0, 1);

                // For the first 0.5 s all arcs grow together. The eased input runs from 0.4 at t =
                // 0 to 0.7 at t = 0.5, giving about 0.097 × 270 ≈ 26° and then about 267°.
                if (elapsedTimeFromFinish < animationInPeriod)
                {
                    float animationDuration = 0.6f,
                            smootherRadius = easeInterpolation(pin(1 - animationDuration * (1 - elapsedTimeFromFinish), 0, 1), 5.5f);
                    float targetAngle = smootherRadius * 270;
                    angle_1 = angle_2 = angle_3 = angle_4 = targetAngle;
                }
                else
                {
                    // Outer arcs shrink first
                    angle_1 = 270 * easeInterpolation(pin(1 - 1.0f * (elapsedTimeFromFinish - 1.1f), 0, 1), 2.5f);
                    // Each arc shrinks from 270° to 0 over one second. The outermost (angle_4)
                    // starts at t = 0.8 and the innermost (angle_1) at t = 1.1, 0.1 s apart.
                    angle_2 = 270 * easeInterpolation(pin(1 - 1.0f * (elapsedTimeFromFinish - 1.0f), 0, 1), 2.5f);
                    angle_3 = 270 * easeInterpolation(pin(1 - 1.0f * (elapsedTimeFromFinish - 0.9f), 0, 1), 2.5f);
                    angle_4 = 270 * easeInterpolation(pin(1 - 1.0f * (elapsedTimeFromFinish - 0.8f), 0, 1), 2.5f);
                }
            }

            // Start angle of the arcs, spinning one turn during the finishing animation
            float startAngle = 45 + 360 * alphaInAnimation;

            // Draw 4 arcs
            {
                // Arcs are drawn in the fixed green; only the centre circle takes the animated
                // colour.
                mPaint.setColor(getResources().getColor(R.color.MoovGreen));
                mPaint.setStrokeWidth(ARC_STROKE_WIDTH * pixDensity);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeCap(Paint.Cap.ROUND);

                // Sweep is the larger of the animation angle and the curve point in degrees times
                // 1.0, 1.5, 2.0 or 2.5, capped at 270. A curve point of 1 rad gives about 57°,
                // 86°, 115° and 143°, and the outer arc reaches the cap at about 1.89 rad.
                canvas.drawArc(mArcRectF[0], startAngle, Math.max(angle_1, (float)Math.min(270, Math.toDegrees(mCurrentCurvePoint * 1.0f))), false, mPaint);
                canvas.drawArc(mArcRectF[1], startAngle, Math.max(angle_2, (float)Math.min(270, Math.toDegrees(mCurrentCurvePoint * 1.5f))), false, mPaint);
                canvas.drawArc(mArcRectF[2], startAngle, Math.max(angle_3, (float)Math.min(270, Math.toDegrees(mCurrentCurvePoint * 2.0f))), false, mPaint);
                canvas.drawArc(mArcRectF[3], startAngle, Math.max(angle_4, (float)Math.min(270, Math.toDegrees(mCurrentCurvePoint * 2.5f))), false, mPaint);
            }
        }

        // Paint more frames
        postInvalidateOnAnimation();
    }

    /**
     * S-shaped easing x^p / (x^p + (1-x)^p), which maps 0 to 0, 0.5 to 0.5 and 1 to 1; a larger
     * power gives a steeper middle.
     */
    private float easeInterpolation(float x, float power)
    {
        return (float)((Math.pow(x, power)) / (Math.pow(x, power) + Math.pow((1 - x), power)));
    }

    /**
     * Clamps x into [min, max].
     */
    private float pin(float x, float min, float max)
    {
        return Math.min(Math.max(x, min), max);
    }

    /**
     * Holds event-derived values for the whole workout, independent of any view, and pushes them
     * into whichever view is currently attached.
     */
    private static class State implements BodyweightWorkoutManager.OnFinishCallback{
        private ColorAnimator mColorAnimator;

        private BodyweightWorkoutStateChangedEvent.Handler mStateChangedHandler;

        private BodyweightWorkoutSignalEvent.Handler mSignalHandler;

        private BodyweightWorkoutUserExceptionDetectedEvent.Handler mUserExceptionHandler;

        private BodyweightCurve mView;

        private float mMaximumForwardReach;
        private float mAmplitudeTarget;
        private boolean mIsWorkingOut;
        private boolean mFinishingAnimation;
        private long mFinishingAnimationStartTick;

        State(Context context)
        {
            // Colour animation between the app green and a red; displayException starts it and
            // getColor samples it on each frame.
            mColorAnimator = new ColorAnimator(context.getResources().getColor(R.color.MoovGreen), Color.argb(255, 251, 65, 46), 0.3f, true, 2);

            mStateChangedHandler = new BodyweightWorkoutStateChangedEvent.Handler() {
                @Override
                public void onEvent(BodyweightWorkoutStateChangedEvent.Parameter parameter) {
                    // State 5 is working out
                    mFinishingAnimation = parameter.previous_state == 5;
                    // Stamped on every state change, but onDraw uses it only when
                    // mFinishingAnimation is set.
                    mFinishingAnimationStartTick = System.currentTimeMillis();

                    // States 5 and 0 take the per-type magnifier, with workout_type indexing the
                    // 14-entry table; every other state uses 0.2 for smaller arcs.
                    mIsWorkingOut = parameter.current_state == 5 ||
                            parameter.current_state == 0;
                    if (mIsWorkingOut)
                        mAmplitudeTarget = AMPLITUDE_MAGNIFIER[parameter.workout_type];
                    else
                        mAmplitudeTarget = 0.2f;

                    syncStateWithView();
                }
            };
            BodyweightWorkoutStateChangedEvent.registerHandler(mStateChangedHandler);

            mSignalHandler = new BodyweightWorkoutSignalEvent.Handler()
            {
                @Override
                public void onEvent(BodyweightWorkoutSignalEvent.Parameter parameter) {
                    // Peak hold with decay: each signal scales the held maximum by 0.93 unless the
                    // new angle is larger, so 1.0 followed by zero signals gives 0.93, then about
                    // 0.865.
                    mMaximumForwardReach = Math.max(mMaximumForwardReach * 0.93f, parameter.angle_1);
                    syncStateWithView();
                }
            };
            BodyweightWorkoutSignalEvent.registerHandler(mSignalHandler);

            mUserExceptionHandler = new BodyweightWorkoutUserExceptionDetectedEvent.Handler() {
                @Override
                public void onEvent(BodyweightWorkoutUserExceptionDetectedEvent.Parameter parameter) {
                    // Displays the exception and then syncs, so the view sees the same state
                    // fields; the colour itself is read through getColor.
                    displayException();
                    syncStateWithView();
                }
            };
            BodyweightWorkoutUserExceptionDetectedEvent.registerHandler(mUserExceptionHandler);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Removing the handlers here as well as in onFinish ensures the event sources stop
            // calling a State that is being collected.
            onFinish();
        }

        @Override
        public void onFinish() {
            if (mStateChangedHandler != null)
                BodyweightWorkoutStateChangedEvent.unregisterHandler(mStateChangedHandler);

            if (mSignalHandler != null)
                BodyweightWorkoutSignalEvent.unregisterHandler(mSignalHandler);

            if (mUserExceptionHandler != null)
                BodyweightWorkoutUserExceptionDetectedEvent.unregisterHandler(mUserExceptionHandler);
        }

        void setView(BodyweightCurve view)
        {
            mView = view;
        }

        /**
         * Copies fields without invalidating; onDraw reschedules itself, so the next frame shows
         * the new values.
         */
        void syncStateWithView()
        {
            // Ignore if there is no view
            if (mView != null) {
                mView.mFinishingAnimation = mFinishingAnimation;
                mView.mFinishingAnimationStartTick = mFinishingAnimationStartTick;
                mView.mIsWorkingOut = mIsWorkingOut;
                mView.mAmplitudeTarget = mAmplitudeTarget;
                mView.mMaximumForwardReach = mMaximumForwardReach;
            }
        }

        int getColor()
        {
            return mColorAnimator.getColor();
        }

        void displayException()
        {
            // Runs only while working out, and a flash already in progress is not restarted by
            // repeated exceptions.
            if (mIsWorkingOut && !mColorAnimator.isInAnimation())
                mColorAnimator.startAnimation();
        }
    }
}
