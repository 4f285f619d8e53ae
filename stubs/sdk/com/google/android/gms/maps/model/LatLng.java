// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.LatLng (not served by
// any registry here): a latitude/longitude pair; latitude is clamped to [-90, 90] and longitude
// wrapped into [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        double lng = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        this.longitude = lng;
    }
}
