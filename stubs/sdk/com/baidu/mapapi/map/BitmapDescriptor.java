// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BitmapDescriptor (not served by any registry
// here): an image for a marker.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
