// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.TileOverlayOptions
// (not served by any registry here): the provider and settings of a tile overlay.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    float zIndex;
    TileProvider tileProvider;
    boolean fadeIn = true;

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }
}
