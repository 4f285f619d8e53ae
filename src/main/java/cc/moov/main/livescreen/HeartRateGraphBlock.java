/*
 * A heart-rate graph view whose data is pushed through a native-backed Driver. The constructor
 * registers a callback on the driver. Each callback call replaces the graph's heart-rate and plan
 * series, target band and time window on HeartRateGraph, then requests a redraw. Driver wraps a
 * native handle; its constructor is private, so instances come only from the static factory.
 */
package cc.moov.main.livescreen;

import android.content.Context;

import cc.moov.sharedlib.ui.HeartRateGraph;

public class HeartRateGraphBlock extends HeartRateGraph {

    /**
     * Kept as a field so the view holds a Java reference to the same callback object it gave to
     * the driver.
     */
    private Driver.Callback mCallback;

    public HeartRateGraphBlock(Context context, final Driver driver) {
        super(context);
        setup(driver);
    }

    private void setup(final Driver driver) {
        mCallback = new Driver.Callback() {
            @Override
            public void dataSetter(float[] heartRatePercentages,
                                   double[] heartRateTimes,
                                   float[] workoutPlanPercentages,
                                   double[] workoutPlanTimes,
                                   float targetPercentageMin,
                                   float targetPercentageMax,
                                   double startOfGraphTime,
                                   double endOfGraphTime) {
                // All eight values are set before invalidate, so the next draw sees one matching
                // set of series, band and window.
                mHeartRatePercentages = heartRatePercentages;
                mHeartRateTimes = heartRateTimes;
                mWorkoutPlanPercentages = workoutPlanPercentages;
                mWorkoutPlanTimes = workoutPlanTimes;
                mTargetPercentageMin = targetPercentageMin;
                mTargetPercentageMax = targetPercentageMax;
                mStartOfGraphTime = startOfGraphTime;
                mEndOfGraphTime = endOfGraphTime;

                // Only schedules a redraw; the drawing itself uses the fields just assigned.
                invalidate();
            }
        };
        driver.setCallback(mCallback);
    }


    public static class Driver extends LiveScreenDriver.BlockDriver {

        /**
         * The native handle is fixed at creation and is not released anywhere in this class.
         */
        private final long mCppInstance;

        private Driver(long ptr) {
            mCppInstance = ptr;
        }

        public void setCallback(Callback callback) {
            // The callback goes to native code together with this driver's handle.
            nativeSetCallback(mCppInstance, callback);
        }

        private static native void nativeSetCallback(long cppInstance, Callback callback);

        private static Driver fromNativeCreateWithCppInstance(long ptr) {
            return new Driver(ptr);
        }

        public static abstract class Callback {

            public abstract void dataSetter(float[] heartRatePercentages,
                                            double[] heartRateTimes,
                                            float[] workoutPlanPercentages,
                                            double[] workoutPlanTimes,
                                            float targetPercentageMin,
                                            float targetPercentageMax,
                                            double startOfGraphTime,
                                            double endOfGraphTime);

        }

    }


}
