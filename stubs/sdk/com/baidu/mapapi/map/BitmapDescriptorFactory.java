// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BitmapDescriptorFactory (not served by any
// registry here): wraps a bitmap as a marker image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
