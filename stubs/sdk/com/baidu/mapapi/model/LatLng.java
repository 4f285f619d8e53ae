// Stand-in for the Baidu Map SDK com.baidu.mapapi.model.LatLng (not served by any registry here): a
// latitude/longitude pair.
package com.baidu.mapapi.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
