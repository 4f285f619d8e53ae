// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.MapStatusUpdate (not served by any registry
// here): a change of a map's status, worked out against the map's size when it is applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;

    /** target or zoom may be null / NaN to keep the current one. */
    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }

    /** A box is centered and, once the map has a size, zoomed to fit it (256 dp world tiles). */
    MapStatus apply(MapStatus current, int width, int height, float density) {
        if (mBounds != null) {
            float zoom = current.zoom;
            if (width > 0 && height > 0) {
                double xFraction = (mBounds.northeast.longitude - mBounds.southwest.longitude) / 360.0;
                double yFraction = mercatorY(mBounds.southwest.latitude) - mercatorY(mBounds.northeast.latitude);
                double tile = 256.0 * density;
                double zoomX = xFraction > 0 ? log2(width / (tile * xFraction)) : MAX_ZOOM;
                double zoomY = yFraction > 0 ? log2(height / (tile * yFraction)) : MAX_ZOOM;
                zoom = clamp((float) Math.min(zoomX, zoomY));
            }
            return new MapStatus(mBounds.getCenter(), zoom);
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : clamp(mZoom);
        return new MapStatus(target, zoom);
    }

    /** 0 at the top of the world map, 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
