// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.Circle (not served by
// any registry here): a circle kept by a map, made from CircleOptions.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions mOptions;
    private boolean mVisible = true;

    public Circle(CircleOptions options) {
        mOptions = options;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
