/*
 * Smooths a changing number for display by holding the shown value until enough ticks pass or a
 * new value differs enough; a tick of 0 or less falls back to the media time tick.
 */
package cc.moov.running.program;

import cc.moov.androidbridge.AndroidBridge;

public class NumberDisplayHelper {

    public NumberDisplayHelper(float ratio, float constant, int interval) {
        mRatio = ratio;
        mConstant = constant;
        mInterval = interval;
    }

    public NumberDisplayHelper push(float value) {
        return push(value, 0);
    }

    public NumberDisplayHelper push(float value, int tick) {
        if (tick <= 0) {
            tick = AndroidBridge.getMediaTimeTick();
        }
        // Example with ratio 0.1, constant 1 and a shown value of 50: pushing 54 is held because 4
        // is not above 6, while 57 is taken; any value is taken once more than mInterval ticks
        // have passed.
        if (tick - mLastUpdateTick > mInterval || Math.abs(value - mValue) > mValue * mRatio + mConstant) {
            mValue = value;
            mLastUpdateTick = tick;
        }

        return this;
    }

    public float value() {
        return mValue;
    }

    private float mRatio;
    private float mConstant;
    private int mInterval;

    private float mValue;
    private int mLastUpdateTick;
}
