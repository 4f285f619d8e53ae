/*
 * An animator that is its own update listener: each frame it sets the view's left edge to the
 * animated value. It turns the view half a circle between 30% and 65% of the elapsed fraction.
 */
package cc.moov.sharedlib.ui.animations;

import android.animation.ValueAnimator;
import android.view.View;

public class ArrowRotateAndTranslateAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    public static final float ROTATE_FROM_FRACTION = 0.3f;
    public static final float ROTATE_TO_FRACTION = 0.65f;
    private final View view;

    public ArrowRotateAndTranslateAnimator(final View view, final float... values) {
        super();
        setFloatValues(values);
        this.view = view;
        // The pivot uses the view's size at construction, so a view not yet laid out gets pivot 0.
        this.view.setPivotX(this.view.getWidth() / 2);
        this.view.setPivotY(this.view.getHeight() / 2);
        addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        float fraction = animation.getAnimatedFraction();
        if (fraction >= ROTATE_FROM_FRACTION && fraction <= ROTATE_TO_FRACTION) {
            // The divisor is negative, so rotation runs from 0 down to -180: at fraction 0.475 it
            // is 180 * 0.175 / -0.35 = -90. Past 0.65 it snaps to 180, which looks the same as
            // -180.
            float rotation = 180 * (fraction - ROTATE_FROM_FRACTION) / (ROTATE_FROM_FRACTION - ROTATE_TO_FRACTION);
            view.setRotation(rotation);
        } else if (fraction < ROTATE_FROM_FRACTION) {
            view.setRotation(0);
        } else if (fraction > ROTATE_TO_FRACTION) {
            view.setRotation(180);
        }
        view.setLeft((int) value);
    }
}
