// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.OnMapReadyCallback (not
// served by any registry here): told when a map view's GoogleMap can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
