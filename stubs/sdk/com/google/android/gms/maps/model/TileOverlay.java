// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.TileOverlay (not
// served by any registry here): a tile overlay kept by a map. The stand-in map draws no tiles, so
// it holds no tile cache.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions mOptions;
    private boolean mVisible = true;

    public TileOverlay(TileOverlayOptions options) {
        mOptions = options;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void clearTileCache() {
        // No tiles are fetched, so there is nothing cached to drop.
    }
}
