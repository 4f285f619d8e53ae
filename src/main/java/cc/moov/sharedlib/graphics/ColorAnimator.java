/*
 * Interpolates an ARGB color over time between a start and an end color, using wall-clock
 * milliseconds. The constructor splits both colors into channels and turns the duration into
 * milliseconds. startAnimation records the start time, and getColor and isInAnimation each work
 * out the elapsed time from it on every call. Before startAnimation is called, or once the total
 * time has passed, getColor returns the start color.
 */
package cc.moov.sharedlib.graphics;

import android.graphics.Color;

public class ColorAnimator {
    private int startAlpha, startRed, startGreen, startBlue;
    private int endAlpha, endRed, endGreen, endBlue;
    private long mDurationTick;
    private boolean mAutoreverses;
    private int mRepeatCount;

    private long mStartTick;

    //create ColorAnimator with start and end color, duration of one animation, whether to autoreverse, repeat count.
    public ColorAnimator(int startColor, int endColor, float durationInSeconds, boolean autoreverses, int repeatCount) {
        startAlpha = Color.alpha(startColor);
        startRed = Color.red(startColor);
        startGreen = Color.green(startColor);
        startBlue = Color.blue(startColor);

        endAlpha = Color.alpha(endColor);
        endRed = Color.red(endColor);
        endGreen = Color.green(endColor);
        endBlue = Color.blue(endColor);

        // Seconds become whole milliseconds, so 1.5 becomes 1500; any fraction of a millisecond is
        // cut off by the cast.
        this.mDurationTick = (long)(durationInSeconds * 1000);
        this.mAutoreverses = autoreverses;
        this.mRepeatCount = repeatCount;

        // A negative start tick means startAnimation has not been called yet.
        this.mStartTick = -1;
    }

    //start animation
    public void startAnimation() {
        this.mStartTick = System.currentTimeMillis();
    }

    //return true if animation is running.
    public boolean isInAnimation(){
        if(this.mStartTick < 0){
            return false;
        }

        final long elapseTicks = System.currentTimeMillis() - this.mStartTick;
        // The total covers every repeat and doubles when autoreversing, so 1000 ms, 3 repeats and
        // autoreverse give 6000 ms; a repeat count of 0 gives 0, so it is never in animation.
        final long totalTicks = this.mDurationTick * this.mRepeatCount * (this.mAutoreverses ? 2L : 1L);
        return elapseTicks < totalTicks;
    }

    //before the animation starts and after it ends, the start color is returned.
    public int getColor() {

        int ret = 0;

        if(this.mStartTick < 0){
            ret = Color.argb(startAlpha, startRed, startGreen, startBlue);
        } else {
            final long elapseTicks = System.currentTimeMillis() - this.mStartTick;

            final long totalTicks = this.mDurationTick * this.mRepeatCount * (this.mAutoreverses ? 2L : 1L);
            if(elapseTicks > totalTicks){
                ret = Color.argb(startAlpha, startRed, startGreen, startBlue);
            } else {

                // With a 1000 ms duration and 2500 ms elapsed, this is loop 2 and 500 ms into it;
                // when autoreversing, odd loops run from the end color back to the start color.
                final int loopCount = (int)(elapseTicks / this.mDurationTick);
                final long curLoopTicks = elapseTicks % this.mDurationTick;

                boolean reverse = (this.mAutoreverses && (loopCount % 2 == 1));

                float ratio = (float)curLoopTicks / (float)this.mDurationTick;
                if(reverse){
                    ratio = 1f - ratio;
                }
                // Each channel is start + (end - start) * ratio, truncated toward zero, so 0 to
                // 255 at ratio 0.5 gives 127.
                int alpha = (int)(startAlpha + (endAlpha - startAlpha) * ratio);
                int red = (int)(startRed + (endRed - startRed) * ratio);
                int green = (int) (startGreen + (endGreen - startGreen) * ratio);
                int blue = (int)(startBlue + (endBlue - startBlue) * ratio);

                ret = Color.argb(alpha, red, green, blue);
            }
        }
        return ret;
    }
}
