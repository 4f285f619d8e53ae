// Stand-in for the Baidu Location SDK com.baidu.location.BDLocation (not served by any registry
// here): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;

    BDLocation(double latitude, double longitude, float radius) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy in meters. */
    public float getRadius() {
        return mRadius;
    }
}
