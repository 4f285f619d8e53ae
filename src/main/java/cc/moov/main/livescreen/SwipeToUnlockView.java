/*
 * Shows a padlock icon and a localized label; the user drags the padlock rightward to unlock.
 * onTouchEvent moves the padlock with the finger. On release, the drag distance plus a short
 * velocity projection decides whether the padlock animates to the far edge and the unlock handler
 * is called, or whether it animates back. A VelocityTracker exists only from touch-down until
 * release or cancel, and mIsHandlingTouch marks a gesture that began with touch-down.
 */
package cc.moov.main.livescreen;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

public class SwipeToUnlockView extends LinearLayout {
    private View mLock;
    private float mDownX;
    private boolean mIsHandlingTouch;
    private OnUnlockHandler mOnUnlockHandler;
    private boolean mIsAnimating = false;
    private VelocityTracker mVelocityTracker;

    public SwipeToUnlockView(Context context) {
        super(context);
        setup();
    }

    public SwipeToUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SwipeToUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        TextView lock = new TextView(getContext());
        lock.setTextColor(getResources().getColor(R.color.MoovWhite));
        lock.setText(SMLParser.parse("{{ic28:padlock_locked}}"));
        addView(lock);

        TextView label = new TextView(getContext());
        label.setTextColor(getResources().getColor(R.color.MoovWhite));
        ApplicationContextReference.applyMoovStyle(label, R.style.Text_T4);
        label.setPadding(ApplicationContextReference.getPixelsOfDp(4), 0, 0, 0);
        label.setText(Localized.get(R.string.android_app_live_common_swipe_to_unlock_all_caps));
        addView(label);

        // Only the padlock is kept in a field, because it is the view that slides while the label
        // stays in place.
        mLock = lock;
    }

    public abstract static class OnUnlockHandler {
        public abstract void onUnlock();
    }

    /**
     * The handler may be null; a successful swipe then still animates but calls nothing.
     */
    public void setOnUnlockHandler(OnUnlockHandler handler) {
        mOnUnlockHandler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mIsHandlingTouch = true;
                // A tracker still present from before is reused but cleared, so velocity from an
                // earlier gesture does not carry into this one.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves without a preceding down are ignored, which also keeps the tracker, null
                // outside a gesture, from being touched.
                if (!mIsHandlingTouch) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float dx = x - mDownX;
                // Only rightward drags move the padlock; dragging left of the start point pins it
                // at its rest position.
                if (dx > 0) {
                    mLock.setTranslationX(dx);
                } else {
                    mLock.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always sends the padlock back, however far it had been
                // dragged.
                mIsHandlingTouch = false;
                lockMoveBack();
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsHandlingTouch) {
                    // Include the release velocity so a quick flick can also unlock.
                    mVelocityTracker.addMovement(event);
                    // A unit of 1000 makes getXVelocity report pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);

                    dx = x - mDownX;
                    // Projects the drag 0.02 seconds ahead at the release velocity and unlocks
                    // once that reaches half the width. In a 600-pixel view the threshold is 300,
                    // so a 250-pixel drag unlocks at 3000 px/s (250 + 60) but not at 1000 px/s
                    // (250 + 20).
                    if (dx + mVelocityTracker.getXVelocity() * .02 >= getWidth() / 2) {
                        lockMoveToEnd();
                        // The handler is called right after the end animation starts, not when the
                        // animation finishes.
                        if (mOnUnlockHandler != null) {
                            mOnUnlockHandler.onUnlock();
                        }
                    } else {
                        lockMoveBack();
                    }
                } else {
                    lockMoveBack();
                }
                mIsHandlingTouch = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        // Returning true for every event, including the down, keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    public void restore() {
        // Resets the padlock instantly with no animation, undoing any offset left by a drag or by
        // lockMoveToEnd.
        mLock.setTranslationX(0);
    }

    protected void lockMoveBack() {
        // The animation starts from the current offset, so the padlock glides back over 300 ms
        // from wherever the drag left it.
        ObjectAnimator slide = ObjectAnimator.ofFloat(mLock, "translationX", mLock.getTranslationX(), 0);
        slide.setDuration(300);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.start();
    }

    protected void lockMoveToEnd() {
        // Translating by the full view width moves the padlock that far right of its layout
        // position, which places it past the view's right edge.
        final float endTranslationX= getWidth();
        ObjectAnimator slide = ObjectAnimator.ofFloat(mLock, "translationX", mLock.getTranslationX(), endTranslationX);
        slide.setDuration(150);
        slide.setInterpolator(new LinearInterpolator());
        slide.start();
    }
}
