// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.Marker (not served by
// any registry here): a marker kept by a map; equal only to itself.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private BitmapDescriptor mIcon;

    public Marker(MarkerOptions options) {
        mPosition = options.position;
        mTitle = options.title;
        mIcon = options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }
}
