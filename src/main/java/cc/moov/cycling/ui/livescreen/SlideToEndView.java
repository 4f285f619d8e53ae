/*
 * A slide-to-confirm control: the user drags a circle from its resting place toward the mirrored
 * point on the far side. Releasing at that point, or moving fast enough to reach it, animates the
 * circle to the end and calls OnEndHandler.onEnd. show and hide fade the whole control over 350 ms
 * and optionally dim another view to 0.4 alpha, with mIsAnimating set while a fade runs.
 * scheduleHide posts a hide after 2 s, and any new touch-down cancels it. A drag that is cancelled
 * or falls short, or a finished hide, animates the circle back to translation 0.
 */
package cc.moov.cycling.ui.livescreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class SlideToEndView extends RelativeLayout {
    /**
     * True from the start of a show or hide fade until that fade ends or is cancelled.
     */
    private boolean mIsAnimating = false;

    @BindView(R.id.slide_to_end_circle)
    View mCircle;
    private VelocityTracker mVelocityTracker;
    private boolean mIsHandlingTouch;
    private OnEndHandler mOnEndHandler;
    private View mViewToFade;
    private Handler mHideHandler;
    private Runnable mHideRunnable;

    public SlideToEndView(Context context) {
        super(context);
        init(null, 0);
    }

    public SlideToEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SlideToEndView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates the circle layout into this view itself, so the binding below finds mCircle
        // among its own children.
        View root = inflater.inflate(R.layout.view_cycling_livescreen_slide_to_end, this);
        ButterKnife.bind(this, root);
    }

    public void setOnEndHandler(OnEndHandler onEndHandler) {
        mOnEndHandler = onEndHandler;
    }

    public void show() {
        this.setVisibility(VISIBLE);
        // Visibility is set before the fade starts, so the fade from alpha 0 can be seen.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        fadeAnim.setDuration(350);
        fadeAnim.setInterpolator(new LinearInterpolator());
        fadeAnim.start();
        // start() runs before the listener is attached, so the flag is also set directly here
        // rather than only in onAnimationStart.
        mIsAnimating = true;
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (mViewToFade != null) {
            ObjectAnimator fadeAwayAnim = ObjectAnimator.ofFloat(mViewToFade, "alpha", 1, 0.4f);
            fadeAwayAnim.setDuration(350);
            fadeAwayAnim.setInterpolator(new LinearInterpolator());
            fadeAwayAnim.start();
        }
    }

    public void hide() {
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        fadeAnim.setDuration(350);
        fadeAnim.setInterpolator(new LinearInterpolator());
        fadeAnim.start();
        mIsAnimating = true;
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, the control is hidden and the circle returned to rest, so the
                // next show starts from the resting place.
                setVisibility(View.INVISIBLE);
                circleMoveBack();
                mIsAnimating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(View.INVISIBLE);
                circleMoveBack();
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (mViewToFade != null) {
            ObjectAnimator fadeAwayAnim = ObjectAnimator.ofFloat(mViewToFade, "alpha", 0.4f, 1);
            fadeAwayAnim.setDuration(350);
            fadeAwayAnim.setInterpolator(new LinearInterpolator());
            fadeAwayAnim.start();
        }
    }

    /**
     * Creates one Handler and one Runnable lazily. Removing the Runnable before posting means
     * repeated calls restart the 2 s delay instead of queuing several hides.
     */
    protected void scheduleHide() {
        if (mHideHandler == null) {
            mHideHandler = new Handler();
        }

        if (mHideRunnable == null) {
            mHideRunnable = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };
        }

        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 2000);
    }

    protected void cancelHide() {
        if (mHideHandler != null && mHideRunnable != null)
            mHideHandler.removeCallbacks(mHideRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = this.getWidth();
        // Centre x of the circle at rest, in this view's coordinates. endX mirrors it. Example:
        // width 400 and a circle at left 0 with width 80 give cw 40 and endX 360.
        float cw = (float) (mCircle.getLeft() + mCircle.getWidth() / 2);
        float startX = cw;
        float endX = w - startX;

        float eventX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag is accepted only if it starts left of 2 * cw, 80 px in the example, near
                // the resting circle.
                if (eventX < 2 * cw) {
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }
                    mVelocityTracker.addMovement(event);
                    mIsHandlingTouch = true;
                } else {
                    mIsHandlingTouch = false;
                }
                // Touching stops any pending hide, so the control stays up during a drag.
                cancelHide();
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsHandlingTouch = false;
                circleMoveBack();
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsHandlingTouch) {
                    mVelocityTracker.addMovement(event);
                    float translation;
                    if (eventX < startX) {
                        translation = startX;
                    } else if (eventX > endX) {
                        translation = endX;
                    } else {
                        translation = eventX;
                    }
                    // The circle's centre follows the finger, clamped to [startX, endX]. In the
                    // example, x 200 gives translation 160, and x 380 clamps to 360, giving 320.
                    mCircle.setTranslationX(translation - cw);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsHandlingTouch) {
                    mVelocityTracker.addMovement(event);
                    // 1000 makes getXVelocity report pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Projects the release point 0.02s ahead using velocity. The drag completes if
                    // that point reaches endX. With the example, releasing at 340 while
                    // moving 1200 px/s projects to 364, which passes 360.
                    if (eventX + 0.02 * mVelocityTracker.getXVelocity() >= endX) {
                        circleMoveToEnd();
                        if (mOnEndHandler != null) {
                            mOnEndHandler.onEnd();
                        }
                    } else {
                        circleMoveBack();
                    }
                } else {
                    circleMoveBack();
                }
                mIsHandlingTouch = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    protected void circleMoveBack() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCircle, "translationX", mCircle.getTranslationX(), 0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    protected void circleMoveToEnd() {
        // Translation that puts the circle's centre at width - cw. In the example, 400 - 80 = 320,
        // the same as the largest drag translation.
        float endX = this.getWidth() - (float) (mCircle.getLeft() + mCircle.getWidth() / 2) * 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCircle, "translationX", mCircle.getTranslationX(), endX);
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void restoreCirclePosition() {
        circleMoveBack();
    }

    /**
     * True from an accepted touch-down until the next up or cancel.
     */
    public boolean getIsHandlingTouch() {
        return mIsHandlingTouch;
    }

    public static abstract class OnEndHandler {
        public abstract void onEnd();
    }

    /**
     * The view is read each time show or hide runs: show dims it to 0.4 alpha and hide restores it
     * to 1.
     */
    public void setViewToFade(View viewToFade) {
        mViewToFade = viewToFade;
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }
}
