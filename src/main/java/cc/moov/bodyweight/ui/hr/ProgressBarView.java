/*
 * Draws a horizontal bar filled from the left to a fraction of its width, ending in a pointed tip,
 * and drives that fraction and the fill color with animators. setTotalTime gives the full run
 * time, and setPercentage jumps to a fraction and, when a refresh is pending, animates the fill on
 * to full over the remaining share of that time. Color changes fade through an ARGB evaluator, and
 * a separate endless animator can blink the whole view's alpha. mNeedRefresh decides whether a
 * setPercentage call restarts the fill animation; that call clears it, and stopAnimation,
 * setNeedRefresh and the end of a target animation set it again.
 */
package cc.moov.bodyweight.ui.hr;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class ProgressBarView extends View {

    private Path mPath;
    private Paint mPaint;
    /**
     * Animates mPercentage; its values and duration are set again before every start, so one
     * instance serves both setPercentage and startTargetAnimation.
     */
    private ValueAnimator mPercentAnimator;
    private ValueAnimator mColorAnimator;
    private ValueAnimator mFlashAnimator;
    private float mPercentage;
    /**
     * When true, the next setPercentage call starts a fresh fill animation and then clears this
     * flag.
     */
    private boolean mNeedRefresh;
    /**
     * Color on the paint or being faded to; 0 is treated as no color set yet.
     */
    private int mCurrentColor;

    /**
     * Full run time in milliseconds, converted from seconds in setTotalTime.
     */
    private long mTotalTime;

    private static final long ANIMATION_DURATION = 400;

    /**
     * Width in pixels of the pointed tip drawn past the fill edge.
     */
    @BindDimen(R.dimen.dp_8) int dp_8;

    public ProgressBarView(Context context) {
        super(context);
        init();
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Binding fills dp_8, which onDraw needs for the tip.
        ButterKnife.bind(this);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        mColorAnimator = new ValueAnimator();
        mColorAnimator.setEvaluator(new ArgbEvaluator());
        mColorAnimator.setDuration(ANIMATION_DURATION);
        mColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame writes the blended color straight to the paint and redraws.
                mPaint.setColor(((Integer)animator.getAnimatedValue()).intValue());
                invalidate();
            }
        });

        mPercentAnimator = ValueAnimator.ofFloat();
        mPercentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mPercentage = (float)animator.getAnimatedValue();
                invalidate();
            }
        });


        // One-second blink cycle: alpha drops from 1 to 0 in the first 20%, is back at 1 by 40%
        // and holds there; the animator has no target, so the listener applies the value with
        // setAlpha.
        mFlashAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 1),
                Keyframe.ofFloat(.2f, 0),
                Keyframe.ofFloat(.4f, 1),
                Keyframe.ofFloat(1.0f, 1)));
        mFlashAnimator.setDuration(1000);
        mFlashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setAlpha((float) animator.getAnimatedValue());
            }
        });

        mNeedRefresh = true;
        mCurrentColor = 0;
    }

    public void setTotalTime(float time) {
        // Example: 30.5 s becomes 30500 ms.
        mTotalTime = (long)(time * 1000);
    }

    public void setNeedRefresh() {
        mNeedRefresh = true;
    }

    public void setColorWithAnimation(int color) {
        // With no color yet, the first color is applied at once instead of fading from 0.
        if (mCurrentColor == 0) {
            setColor(color);
        } else if (mCurrentColor != color) {
            // Cancelling first lets the new fade start from the last target color instead of
            // running on beside the old one.
            if (mColorAnimator.isStarted()) {
                mColorAnimator.cancel();
            }
            mColorAnimator.setIntValues(mCurrentColor, color);
            mColorAnimator.start();
            // Stored right away, so a later call compares against the target, not the color on
            // screen.
            mCurrentColor = color;
        }
    }

    public void setColor(int color) {
        if (mCurrentColor != color) {
            mPaint.setColor(color);
            mCurrentColor = color;
            invalidate();
        }
    }

    public void setPercentage(float percentage) {
        // Values under 0.01 snap to 0 and values of 1 or more clamp to 1.
        if (percentage < 0.01f) {
            mPercentage = 0;
        } else if (percentage >= 1.0f) {
            mPercentage = 1.0f;
        } else {
            mPercentage = percentage;
        }
        invalidate();

        if (mNeedRefresh) {
            // Only the unfilled share is timed: with mTotalTime 30000 and a fraction of 0.25, the
            // fill animates from 0.25 to 1 over 22500 ms.
            long duration = (long)(mTotalTime * (1.0 - mPercentage));

            if (mPercentAnimator.isStarted()) {
                mPercentAnimator.cancel();
            }
            mPercentAnimator.setFloatValues(mPercentage, 1.0f);
            mPercentAnimator.setDuration(duration);
            mPercentAnimator.start();
            mNeedRefresh = false;
        }
    }

    public float getPercentage(){
        return mPercentage;
    }

    public void startFlashIfNeeded() {
        if (!mFlashAnimator.isStarted()) {
            mFlashAnimator.start();
        }
    }

    public void stopFlashIfNeeded() {
        if (mFlashAnimator.isStarted()) {
            // end() jumps to the last keyframe, leaving alpha at 1.
            mFlashAnimator.end();
        }
    }

    /**
     * On end or cancel this re-arms the refresh flag and detaches the Animator listeners, so it
     * fires once per target animation; the update listener stays attached.
     */
    private Animator.AnimatorListener mFinishListener = new Animator.AnimatorListener() {
        void animationFinished (Animator animator) {
            mNeedRefresh = true;
            animator.removeAllListeners();
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animationFinished(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animationFinished(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void startTargetAnimation() {
        // One step is 1/mTotalTime, so with mTotalTime 30000 the target is the current fraction
        // plus 1/30000.
        float percentageStep = 1.0f / mTotalTime;
        float target = mPercentage + percentageStep;
        // end() pushes the previous run's final value through the update listener before the new
        // one-second run from 0 to the target starts.
        mPercentAnimator.end();
        mPercentAnimator.setFloatValues(0.0f, target);
        mPercentAnimator.setDuration((long)(1.0f * 1000));
        mPercentAnimator.start();
        // Added after start, so it receives this run's end or cancel and then removes itself.
        mPercentAnimator.addListener(mFinishListener);
    }

    public void stopAnimation() {
        // Cancelling leaves mPercentage at its current value.
        mPercentAnimator.cancel();
        if (mColorAnimator.isStarted()) {
            // Ending rather than cancelling lets the paint settle on the target color.
            mColorAnimator.end();
        }
        mNeedRefresh = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        // The path traces the fill from the left edge to width times the fraction, with a point
        // dp_8 beyond it at half height; at 0 only the triangular tip shows.
        mPath.reset();
        mPath.moveTo(0,0);
        mPath.lineTo(width * mPercentage, 0);
        mPath.lineTo(width * mPercentage + dp_8, height / 2.0f);
        mPath.lineTo(width * mPercentage, height);
        mPath.lineTo(0, height);
        mPath.close();

        canvas.drawPath(mPath, mPaint);
    }
}
