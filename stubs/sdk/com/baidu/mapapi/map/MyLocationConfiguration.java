// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.MyLocationConfiguration (not served by any
// registry here): how a map shows the user's position; FOLLOWING keeps the map centered on it.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }

    final LocationMode locationMode;
    private final boolean mEnableDirection;
    private final BitmapDescriptor mCustomMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        mEnableDirection = enableDirection;
        mCustomMarker = customMarker;
    }
}
