/*
 * Slide-to-confirm control. The user drags a circle from its rest position on the left toward the
 * right. A release whose projected position reaches the right end animates the circle to the end
 * and calls the OnEndHandler. Touches that start away from the circle's side, cancelled gestures
 * and short releases animate the circle back to zero translation. show and hide fade the control
 * over 350 ms, can dim another view at the same time, and keep mIsAnimating true while the fade
 * runs. scheduleHide calls hide two seconds later, and any new touch cancels that pending hide.
 */
package cc.moov.running.ui.livescreen;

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

public class SlideToEndView extends RelativeLayout
{
    @BindView(R.id.slide_to_end_circle) View mCircle;

    private VelocityTracker mVelocityTracker;
    /**
     * True only while a gesture that began on the circle's side is being tracked; MOVE and UP
     * ignore the finger otherwise.
     */
    private boolean mIsHandlingTouch;
    private Handler mHideHandler;
    /**
     * Created lazily and reused, so removeCallbacks can find the pending hide.
     */
    private Runnable mHideRunnable;
    private OnEndHandler mOnEndHandler;

    /**
     * Optional view dimmed to 0.4 while this control is shown; null means no extra fade.
     */
    private View mViewToFade;
    private boolean mIsAnimating = false;

    public SlideToEndView(Context context)
    {
        super(context);
        init(null, 0);
    }

    public SlideToEndView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        init(attrs, 0);
    }

    public SlideToEndView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_livescreen_slide_to_end, this));
    }

    public void setOnEndHandler(OnEndHandler handler)
    {
        mOnEndHandler = handler;
    }

    public void show()
    {
        setVisibility(View.VISIBLE);

        // Fading from an explicit 0 means a show called during a hide restarts from fully
        // transparent.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(350);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.start();
        // The flag is raised right away and cleared by the listener when the fade ends or is
        // cancelled.
        mIsAnimating = true;
        fadeIn.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        if( mViewToFade != null )
        {
            ObjectAnimator ofFade = ObjectAnimator.ofFloat(mViewToFade, "alpha", 1.0f, 0.4f);
            ofFade.setDuration(350);
            ofFade.setInterpolator(new LinearInterpolator());
            ofFade.start();
        }
    }

    public void hide()
    {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeIn.setDuration(350);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.start();
        mIsAnimating = true;
        fadeIn.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Once the control is fully transparent it becomes invisible and the circle
                // returns to rest, ready for the next show.
                setVisibility(View.INVISIBLE);
                circleMoveBack();
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                setVisibility(View.INVISIBLE);
                circleMoveBack();
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        if( mViewToFade != null )
        {
            ObjectAnimator ofFade = ObjectAnimator.ofFloat(mViewToFade, "alpha", 0.4f, 1.0f);
            ofFade.setDuration(350);
            ofFade.setInterpolator(new LinearInterpolator());
            ofFade.start();
        }
    }

    /**
     * Calling again restarts the two-second countdown, because any pending hide is removed before
     * reposting.
     */
    protected void scheduleHide()
    {
        if( mHideHandler == null )
        {
            mHideHandler = new Handler();
        }

        if( mHideRunnable == null )
        {
            mHideRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    hide();
                }
            };
        }

        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 2000);
    }

    protected void cancelHide()
    {
        // Nothing to cancel if scheduleHide has never run.
        if( mHideHandler != null && mHideRunnable != null )
        {
            mHideHandler.removeCallbacks(mHideRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Circle centre at rest in this view's coordinates, with rightPadding mirroring it from
        // the right edge. Example: a circle with left 20 and width 40 gives leftPadding 40, and in
        // a 300-wide view rightPadding is 260.
        float leftPadding = mCircle.getLeft() + mCircle.getWidth()/2;
        float rightPadding = getWidth() - leftPadding;
        float x = event.getX();

        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Only start tracking when the touch begins near the circle
                if( x < leftPadding*2 )
                {
                    // With leftPadding 40, only a down below x = 80 reaches here. The tracker is
                    // reused across gestures and cleared rather than obtained again.
                    if( mVelocityTracker == null ) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    else {
                        mVelocityTracker.clear();
                    }
                    mVelocityTracker.addMovement(event);
                    mIsHandlingTouch = true;
                }
                else
                {
                    mIsHandlingTouch = false;
                }

                // Any touch, tracked or not, stops a pending auto-hide.
                cancelHide();

                break;

            case MotionEvent.ACTION_MOVE:
                if( mIsHandlingTouch ) {
                    mVelocityTracker.addMovement(event);

                    // Move the circle along
                    if( x < leftPadding )
                    {
                        x = leftPadding;
                    }
                    else if( x > rightPadding )
                    {
                        x = rightPadding;
                    }

                    // x is clamped between the two centres, so translation runs from 0 to
                    // rightPadding - leftPadding, which is 220 in the example above.
                    mCircle.setTranslationX(x - leftPadding);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never calls the end handler; the circle springs back and the
                // tracker is released.
                mIsHandlingTouch = false;
                circleMoveBack();
                if( mVelocityTracker != null )
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if( mIsHandlingTouch ) {
                    mVelocityTracker.addMovement(event);

                    // where would the tip of the finger extrapolate to, given the initial velocity
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // After computeCurrentVelocity(1000) the velocity is in px per second, so
                    // 0.020 projects the finger 20 ms ahead. Example: with rightPadding 260,
                    // releasing at x = 240 while moving right at 1500 px/s projects to 270 and
                    // completes the slide.
                    double nextX = x + mVelocityTracker.getXVelocity()*0.020;
                    // The projected finger x is compared against the circle's centre at the right
                    // end (270 in the example), so 250 does not yet complete the slide.
                    if( nextX >= rightPadding )
                    {
                        // We made it, extrapolated
                        circleMoveToEnd();

                        // The handler is optional; without one the circle still animates to the
                        // end.
                        if( mOnEndHandler != null )
                        {
                            mOnEndHandler.onEnd();
                        }
                    }
                    else
                    {
                        // Nope, drop it back to zero
                        circleMoveBack();
                    }
                }
                else
                {
                    circleMoveBack();
                }

                // Reset on every release, so a later gesture must start with a new down.
                mIsHandlingTouch = false;
                if( mVelocityTracker != null )
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        return true;
    }

    protected void circleMoveBack()
    {
        // Starting from the current translation lets a partly slid circle return smoothly over 300
        // ms.
        ObjectAnimator ofCircleBack = ObjectAnimator.ofFloat( mCircle, "translationX", mCircle.getTranslationX(), 0.0f );
        ofCircleBack.setDuration(300);
        ofCircleBack.setInterpolator(new DecelerateInterpolator());
        ofCircleBack.start();
    }

    protected void circleMoveToEnd()
    {
        // Recomputes the same centres as onTouchEvent, so the end position matches the clamp used
        // while dragging.
        float leftPadding = mCircle.getLeft() + mCircle.getWidth()/2;
        float rightPadding = getWidth() - leftPadding;

        ObjectAnimator ofCircleToEnd = ObjectAnimator.ofFloat( mCircle, "translationX", mCircle.getTranslationX(), rightPadding - leftPadding );
        // At 150 ms this is faster than the 300 ms return, so a completed slide snaps to the end.
        ofCircleToEnd.setDuration(150);
        ofCircleToEnd.setInterpolator(new LinearInterpolator());
        ofCircleToEnd.start();
    }

    public void restoreCirclePosition()
    {
        circleMoveBack();
    }

    public boolean getIsHandlingTouch() {return mIsHandlingTouch;}

    public void setViewToFade( View view )
    {
        mViewToFade = view;
    }

    public boolean isAnimating()
    {
        return mIsAnimating;
    }

    /**
     * Subclasses implement onEnd, which runs from inside onTouchEvent when a slide completes.
     */
    public static abstract class OnEndHandler
    {
        public abstract void onEnd();
    }
}
