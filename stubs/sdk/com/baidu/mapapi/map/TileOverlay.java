// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.TileOverlay (not served by any registry
// here): a tile layer kept by a stand-in BaiduMap (which draws no tiles).
package com.baidu.mapapi.map;

public final class TileOverlay {
    private BaiduMap mMap;

    TileOverlay(BaiduMap map) {
        mMap = map;
    }

    public void removeTileOverlay() {
        if (mMap != null) mMap.removeTileOverlay(this);
        mMap = null;
    }
}
