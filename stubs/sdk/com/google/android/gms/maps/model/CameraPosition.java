// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.CameraPosition (not
// served by any registry here): where the camera of a map looks and at which zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
