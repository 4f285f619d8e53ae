// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.Overlay (not served by any registry here): an
// overlay kept by a stand-in BaiduMap until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    private int mZIndex;

    Overlay(int zIndex) {
        mZIndex = zIndex;
    }

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }
}
