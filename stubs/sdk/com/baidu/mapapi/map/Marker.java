// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.Marker (not served by any registry here): a
// marker overlay with its position, title, icon and anchor.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng mPosition;
    private final String mTitle;
    private BitmapDescriptor mIcon;
    private float mAnchorX;
    private float mAnchorY;

    Marker(MarkerOptions options) {
        super(options.zIndex);
        mPosition = options.position;
        mTitle = options.title;
        mIcon = options.icon;
        mAnchorX = options.anchorX;
        mAnchorY = options.anchorY;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAnchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
    }
}
