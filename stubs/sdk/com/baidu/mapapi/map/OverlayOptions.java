// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.OverlayOptions (not served by any registry
// here): the settings of an overlay (marker, polyline, circle) to add to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    int zIndex;

    /** Makes the overlay that BaiduMap.addOverlay keeps. */
    abstract Overlay createOverlay();
}
