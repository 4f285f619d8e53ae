// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.PolylineOptions (not served by any registry
// here): the points, colors, width and z-index of a polyline to add to a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private final List<Integer> mColors = new ArrayList<Integer>();
    private final List<Integer> mTextureIndex = new ArrayList<Integer>();
    private int mWidth = 5;
    private int mColor = 0xff000000;

    public PolylineOptions points(List<LatLng> points) {
        mPoints.clear();
        mPoints.addAll(points);
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> indexes) {
        mTextureIndex.clear();
        mTextureIndex.addAll(indexes);
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay(zIndex);
    }
}
