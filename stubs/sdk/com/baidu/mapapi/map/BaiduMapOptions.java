// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BaiduMapOptions (not served by any registry
// here): start settings of a map fragment. The stand-in map view has no zoom controls to show.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
