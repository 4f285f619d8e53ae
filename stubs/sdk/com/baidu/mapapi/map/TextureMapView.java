// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.TextureMapView (not served by any registry
// here): like the stand-in MapView, a plain FrameLayout that owns one stand-in BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);

    public TextureMapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right > left && bottom > top) mMap.onHostLaidOut();
    }
}
