// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.MapStatus (not served by any registry here):
// where a map looks and at which zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
