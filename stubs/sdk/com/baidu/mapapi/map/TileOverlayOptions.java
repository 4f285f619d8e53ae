// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.TileOverlayOptions (not served by any
// registry here): the tile provider of a tile layer and the box it covers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class TileOverlayOptions {
    private FileTileProvider mTileProvider;
    private LatLngBounds mBounds;

    public TileOverlayOptions tileProvider(FileTileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions setPositionFromBounds(LatLngBounds bounds) {
        mBounds = bounds;
        return this;
    }
}
