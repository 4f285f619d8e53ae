// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.CameraUpdate (not served by
// any registry here): a camera move, worked out against the map's size when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    /** target or zoom may be null / NaN to keep the current one; bounds fit into width x height. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
        if (mBounds != null) {
            int w = mWidth > 0 ? mWidth : mapWidth;
            int h = mHeight > 0 ? mHeight : mapHeight;
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("the map view has not been laid out yet");
            }
            return new CameraPosition(mBounds.getCenter(), fitZoom(mBounds, w - 2 * mPadding, h - 2 * mPadding, density));
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : clamp(mZoom);
        return new CameraPosition(target, zoom);
    }

    /** Largest zoom at which the box fits the given pixels, with 256 dp wide world tiles. */
    private static float fitZoom(LatLngBounds bounds, int width, int height, float density) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360.0;
        double xFraction = lngSpan / 360.0;
        double yFraction = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double tile = 256.0 * density;
        double zoomX = xFraction > 0 ? log2(Math.max(width, 1) / (tile * xFraction)) : MAX_ZOOM;
        double zoomY = yFraction > 0 ? log2(Math.max(height, 1) / (tile * yFraction)) : MAX_ZOOM;
        return clamp((float) Math.min(zoomX, zoomY));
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
